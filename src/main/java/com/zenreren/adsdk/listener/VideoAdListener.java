package com.zenreren.adsdk.listener;

import com.zenreren.adsdk.model.XzAdCallbackModel;

/**
 * Reward video and full-screen video: adds the end of play and the reward.
 */
public interface VideoAdListener extends BaseListener {

    void onVideoComplete();

    void onRewardVerify(XzAdCallbackModel model);
}
