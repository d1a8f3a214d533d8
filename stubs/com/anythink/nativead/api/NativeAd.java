// Stand-in for the AnyThink SDK's native ad: the renderer builds its view, prepare makes the
// click views clickable and reports the impression.
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    private final ATAdInfo info;
    private ATNativeEventExListener eventListener;

    NativeAd(ATAdInfo info) {
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        this.eventListener = listener;
    }

    /** The stand-in ad has no close button, so this listener is never called. */
    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        View content = renderer.createView(view.getContext(), 0);
        renderer.renderAdView(content, new CustomNativeAd("推荐内容 " + info.getNetworkPlacementId()));
        view.removeAllViews();
        view.addView(content);
    }

    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        for (View v : clickViews) {
            v.setOnClickListener(c -> {
                if (eventListener != null) eventListener.onAdClicked(view, info);
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventListener != null) eventListener.onAdImpressed(view, info);
        });
    }
}
