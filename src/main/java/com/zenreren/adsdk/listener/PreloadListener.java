package com.zenreren.adsdk.listener;

import com.zenreren.adsdk.core.XzAdError;
import com.zenreren.adsdk.model.XzAdCallbackModel;

/**
 * A preload: the ad is loaded and cached for a later show, or the load failed.
 */
public interface PreloadListener {

    void preloadSuccess(XzAdCallbackModel model);

    void onAdFailed(XzAdError error);
}
