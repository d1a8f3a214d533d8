package com.zenreren.adsdk.model;

// Seed until the ad layer's own XzAdCallbackModel is merged: the type AdEventListener names.
public class XzAdCallbackModel {
}
