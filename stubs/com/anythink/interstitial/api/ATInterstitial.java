// Stand-in for the AnyThink SDK's interstitial (also full-screen video). A load fills the
// placement's cache when the SDK is inited; show plays the cached ad: show and video start,
// PLAY_MILLIS later video end and close, to the listener of the showing object.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A static cache of filled ads, keyed by placement id, is shared by every instance. So a load on
 * one object readies a show on another, and playback runs on a fixed PLAY_MILLIS timer.
 */
public class ATInterstitial {
    public static final long PLAY_MILLIS = 15000;
    private static final Map<String, ATAdInfo> ready = new HashMap<>();
    private static final Set<String> loading = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final ATInterstitialListener l = listener;
        loading.add(placementId);
        handler.post(() -> {
            loading.remove(placementId);
            if (!ATSDK.isInited() || placementId == null || placementId.isEmpty()) {
                if (l != null) l.onInterstitialAdLoadFail(new AdError("2002", "SDK not inited or no placement"));
                return;
            }
            if (!ready.containsKey(placementId)) ready.put(placementId, new ATAdInfo(placementId));
            if (l != null) l.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready.containsKey(placementId);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading.contains(placementId), ready.get(placementId));
    }

    public void show(Activity activity) {
        final ATInterstitialListener l = listener;
        final ATAdInfo info = ready.remove(placementId);
        if (l == null) return;
        if (info == null) {
            handler.post(() -> l.onInterstitialAdVideoError(new AdError("4001", "No ad is ready to show")));
            return;
        }
        handler.post(() -> {
            l.onInterstitialAdShow(info);
            l.onInterstitialAdVideoStart(info);
        });
        handler.postDelayed(() -> {
            l.onInterstitialAdVideoEnd(info);
            l.onInterstitialAdClose(info);
        }, PLAY_MILLIS);
    }
}
