// Stand-in for the Pangle (CSJ) SDK's express (SDK-rendered) feed ad. render builds the ad view at
// the requested width and reports it rendered; the view reports its show once it is on screen,
// a tap is a click, and its "×" opens the app's dislike dialog (or tells the dislike callback).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Render here builds a local placeholder view from the slot at once and posts success, never
 * onRenderFail, unlike the Pangle SDK, whose render lays out a served ad and can fail.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;
    private FrameLayout view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored; the Pangle SDK uses it to show its own dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        int width = Math.round(slot.expressWidth * density);
        int height = Math.round((slot.expressHeight > 0 ? slot.expressHeight : slot.expressWidth * 9 / 16) * density);
        view = new FrameLayout(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        TextView title = new TextView(context);
        title.setText("信息流广告 " + slot.codeId);
        title.setTextColor(Color.WHITE);
        view.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(20, 10, 20, 10);
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 1);
        });
        close.setOnClickListener(v -> {
            if (dislikeDialog != null) {
                dislikeDialog.show();
            } else if (dislikeCallback != null) {
                dislikeCallback.onShow();
                // Always reports the first reason, not the user's pick as the SDK does.
                dislikeCallback.onSelected(0, "不感兴趣", false);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) listener.onAdShow(v, 1);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        final View rendered = view;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRenderSuccess(rendered, slot.expressWidth, rendered.getLayoutParams().height / density);
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}
