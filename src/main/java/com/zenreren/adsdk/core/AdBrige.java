package com.zenreren.adsdk.core;

import android.content.Context;
import android.view.ViewGroup;

import com.zenreren.adsdk.core.builder.XzAdSlot;
import com.zenreren.adsdk.net.response.AdSourceBean;

/**
 * One ad request as the manager hands it to a factory: where it shows, which source serves it,
 * the slot's listener (cast by the factory to the listener type of the request) and, after a
 * failure, the error.
 */
public class AdBrige {
    public Context context;
    public XzAdSlot adSlot;
    public AdSourceBean.SourceInfoListBean currentSourceInfoListBean;
    public String sourceType;
    public Object listener;
    public ViewGroup adContainer;
    public XzAdError adError;
}
