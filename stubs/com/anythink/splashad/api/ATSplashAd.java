// Stand-in for the AnyThink SDK's splash ad. loadAd fills when the SDK is inited; show puts the ad
// (a full-size panel with a countdown) in the container: tap is a click, and after SHOW_MILLIS or a
// tap on "跳过" the ad leaves the container and is dismissed.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    public static final long SHOW_MILLIS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdInfo info;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Requested sizes: the stand-in ad takes the size of the view it is put in. */
    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void loadAd() {
        handler.post(() -> {
            if (!ATSDK.isInited() || placementId == null || placementId.isEmpty()) {
                listener.onNoAdError(new AdError("2002", "SDK not inited or no placement"));
                return;
            }
            info = new ATAdInfo(placementId);
            listener.onAdLoaded(false);
        });
    }

    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo shown = info;
        info = null;
        if (shown == null) return;
        FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(Color.rgb(0xFF, 0xB3, 0x00));
        TextView title = new TextView(activity);
        title.setText("开屏广告");
        title.setTextSize(28);
        ad.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setPadding(30, 15, 30, 15);
        skip.setBackgroundColor(Color.WHITE);
        ad.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Runnable dismiss = () -> {
            if (ad.getParent() == null) return;
            container.removeView(ad);
            listener.onAdDismiss(shown, null);
        };
        ad.setOnClickListener(v -> listener.onAdClick(shown));
        skip.setOnClickListener(v -> dismiss.run());
        handler.post(() -> listener.onAdShow(shown));
        handler.postDelayed(dismiss, SHOW_MILLIS);
    }
}
