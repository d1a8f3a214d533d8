/*
 * Implements the TopOn renderer in two steps: createView builds a vertical layout of three text
 * views and keeps them in fields, and renderAdView fills them from the ad and refills the click
 * list. Because the fields are shared between the two calls, renderAdView must follow createView
 * on the same instance. A later createView replaces the views that the next render fills.
 * getClickView returns the live list, not a copy.
 */
package com.zenreren.adsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a TopOn self-rendered native ad: title, description and call-to-action button, all of
 * them clickable.
 */
public class TopOnNativeRender implements ATNativeAdRenderer<CustomNativeAd> {
    private final Context context;
    /**
     * Cleared and refilled on every render, so it holds only the current ad's three views.
     */
    private final List<View> clickViews = new ArrayList<>();
    private boolean downloadConfirm;
    private TextView titleView;
    private TextView descView;
    private TextView ctaView;

    public TopOnNativeRender(Context context) {
        this.context = context;
    }

    /** Whether a download ad asks before it downloads; the stand-in SDK has no downloads. */
    public void setWhetherSettingDownloadConfirmListener(boolean downloadConfirm) {
        this.downloadConfirm = downloadConfirm;
    }

    public List<View> getClickView() {
        return clickViews;
    }

    @Override
    public View createView(Context ctx, int networkFirmId) {
        // Builds from the context given to the constructor, not from ctx. The layout is the same
        // for every networkFirmId.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        descView = new TextView(context);
        descView.setTextColor(Color.DKGRAY);
        ctaView = new TextView(context);
        ctaView.setGravity(Gravity.CENTER);
        ctaView.setTextColor(Color.WHITE);
        ctaView.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
        root.addView(titleView);
        root.addView(descView);
        root.addView(ctaView);
        return root;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        titleView.setText(ad.getTitle());
        descView.setText(ad.getDescriptionText());
        ctaView.setText(ad.getCallToActionText());
        clickViews.clear();
        clickViews.add(titleView);
        clickViews.add(descView);
        clickViews.add(ctaView);
    }
}
