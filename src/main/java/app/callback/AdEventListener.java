/*
 * Receives an ad's outcomes; two callbacks carry the ad SDK's callback model, the rest carry
 * nothing.
 */
package app.callback;

import com.zenreren.adsdk.model.XzAdCallbackModel;

public interface AdEventListener {
    void onAdEvent(String requestId, XzAdCallbackModel model);

    void onAdFailed();

    void onAdClicked();

    void onAdClosed();

    void onAdClosedBeforeReward(XzAdCallbackModel model);
}
