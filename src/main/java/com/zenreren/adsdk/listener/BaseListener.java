package com.zenreren.adsdk.listener;

import com.zenreren.adsdk.core.XzAdError;
import com.zenreren.adsdk.model.XzAdCallbackModel;

/**
 * Callbacks every ad slot gets: loaded, shown, clicked, skipped, cached, closed or failed.
 */
public interface BaseListener {

    void onAdLoaded();

    void onAdPresent(XzAdCallbackModel model);

    void onAdClicked();

    void onAdSkip();

    void onAdFailed(XzAdError error);

    void onAdClose(XzAdCallbackModel model);

    void onAdCached();
}
