// Stand-in for the AnyThink SDK's reward video. A load fills the placement's cache (shared by
// every ATRewardVideoAd of that placement id) when the SDK is inited; show plays the cached ad:
// start, PLAY_MILLIS later end, reward and close, to the listener of the showing object.
// Tests can set noFill (no ad to give) or call closeNow (the viewer closes the ad before its end).
package com.anythink.rewardvideo.api;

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

public class ATRewardVideoAd {
    public static final long PLAY_MILLIS = 15000;
    private static final Map<String, ATAdInfo> ready = new HashMap<>();
    private static final Set<String> loading = new HashSet<>();
    /** While set, loads fail and a cached ad fails to play. */
    public static boolean noFill;
    private static Runnable closing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final ATRewardVideoListener l = listener;
        loading.add(placementId);
        handler.post(() -> {
            loading.remove(placementId);
            if (noFill || !ATSDK.isInited() || placementId == null || placementId.isEmpty()) {
                if (l != null) l.onRewardedVideoAdFailed(new AdError("2002", "SDK not inited or no placement"));
                return;
            }
            if (!ready.containsKey(placementId)) ready.put(placementId, new ATAdInfo(placementId));
            if (l != null) l.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready.containsKey(placementId);
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading.contains(placementId), ready.get(placementId));
    }

    public void show(Activity activity) {
        final ATRewardVideoListener l = listener;
        final ATAdInfo info = ready.remove(placementId);
        if (l == null) return;
        if (info == null || noFill) {
            handler.post(() -> l.onRewardedVideoAdPlayFailed(new AdError("4001", "No ad is ready to show"), null));
            return;
        }
        handler.post(() -> l.onRewardedVideoAdPlayStart(info));
        Runnable end = () -> {
            closing = null;
            l.onRewardedVideoAdPlayEnd(info);
            l.onReward(info);
            l.onRewardedVideoAdClosed(info);
        };
        closing = () -> {
            closing = null;
            handler.removeCallbacks(end);
            l.onRewardedVideoAdClosed(info);
        };
        handler.postDelayed(end, PLAY_MILLIS);
    }

    /** Closes the ad that is playing, without its end and reward. */
    public static void closeNow() {
        if (closing != null) closing.run();
    }
}
