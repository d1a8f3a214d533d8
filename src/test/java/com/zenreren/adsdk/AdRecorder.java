/*
 * Records each callback as a short event name, in the order it arrives, so tests can compare whole
 * sequences. It also keeps the model of each event that carries one, and the last error. Callbacks
 * posted to the Robolectric main looper only run when it is pumped, so tests call await with a
 * condition on the recorded events.
 */
package com.zenreren.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenreren.adsdk.core.XzAdError;
import com.zenreren.adsdk.listener.NativeAdListener;
import com.zenreren.adsdk.listener.PreloadListener;
import com.zenreren.adsdk.listener.SplashAdListener;
import com.zenreren.adsdk.listener.VideoAdListener;
import com.zenreren.adsdk.model.XzAdCallbackModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test listener of every slot kind: the events in order, with the model or error of each. */
public class AdRecorder implements VideoAdListener, SplashAdListener, NativeAdListener, PreloadListener {
    public final List<String> events = new ArrayList<>();
    /**
     * Keyed by event name, so a repeated event keeps only its latest model; LinkedHashMap keeps
     * the position of a key's first insertion.
     */
    public final Map<String, XzAdCallbackModel> models = new LinkedHashMap<>();
    /**
     * Set only by onAdFailed, and overwritten by a later failure; it stays null when no failure
     * arrived.
     */
    public XzAdError error;

    /** Runs the main looper until the condition holds, for at most 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds returns
        // without idling. On timeout the loop just ends without throwing, so callers must assert
        // the condition themselves.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // idle() runs the tasks already due on the paused main looper. The sleep gives other
            // threads, such as the HTTP server's, time to post more work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void on(String event, XzAdCallbackModel model) {
        events.add(event);
        // Events without a model (loaded, clicked, failed, etc.) are listed but get no entry, so
        // models.get gives null for them; a null model passed to a model-carrying callback is not
        // stored either.
        if (model != null) {
            models.put(event, model);
        }
    }

    @Override public void onAdLoaded() { on("loaded", null); }
    @Override public void onAdPresent(XzAdCallbackModel model) { on("present", model); }
    @Override public void onAdClicked() { on("clicked", null); }
    @Override public void onAdSkip() { on("skip", null); }
    @Override public void onAdClose(XzAdCallbackModel model) { on("close", model); }
    @Override public void onAdCached() { on("cached", null); }
    @Override public void onVideoComplete() { on("complete", null); }
    @Override public void onRewardVerify(XzAdCallbackModel model) { on("reward", model); }
    @Override public void preloadSuccess(XzAdCallbackModel model) { on("preloaded", model); }

    @Override
    public void onAdFailed(XzAdError error) {
        // The error is stored before the event is listed, so a test that waits for "failed" always
        // finds error already set.
        this.error = error;
        on("failed", null);
    }
}
