package com.zenreren.adsdk.callback;

import com.zenreren.adsdk.core.AdBrige;

/**
 * How a factory tells the manager that a request got its ad, or failed (adBrige.adError says why).
 */
public interface IXzAdRequestCallback {

    void requestSuccess(AdBrige adBrige);

    void requestFailed(AdBrige adBrige);
}
