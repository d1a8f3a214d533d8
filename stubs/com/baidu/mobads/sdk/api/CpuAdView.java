// Stand-in for the Baidu content (CPU) feed view: requestData lays out a feed of content items with
// an ad every fifth item and reports each impression; taps report clicks (a content tap also opens
// its landing page status).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CpuAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appsid;
    private final int channelId;
    private final CpuAdViewInternalStatusListener listener;

    public CpuAdView(Context context, String appsid, int channelId, CpuAdViewInternalStatusListener listener) {
        super(context);
        this.appsid = appsid;
        this.channelId = channelId;
        this.listener = listener;
    }

    /**
     * This stub builds twenty local items and makes no network request. The Baidu SDK loads its
     * content feed from its servers. The only failure this stub reports is an empty appsid.
     */
    public void requestData() {
        if (appsid == null || appsid.isEmpty()) {
            handler.post(() -> {
                if (listener != null) listener.loadDataError("appsid is empty");
            });
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 1; i <= 20; i++) {
            final boolean ad = i % 5 == 0;
            final String id = (ad ? "ad_" : "news_") + channelId + "_" + i;
            TextView item = new TextView(getContext());
            item.setText(ad ? "广告 " + i : "资讯 " + i);
            item.setTextColor(Color.BLACK);
            item.setBackgroundColor(ad ? Color.rgb(0xFF, 0xF3, 0xE0) : Color.WHITE);
            item.setPadding(30, 40, 30, 40);
            item.setOnClickListener(v -> {
                if (listener == null) return;
                if (ad) {
                    listener.onAdClick();
                } else {
                    listener.onContentClick();
                    Map<String, Object> status = new HashMap<>();
                    status.put("type", "news");
                    status.put("id", id);
                    listener.onLpContentStatus(status);
                }
            });
            list.addView(item);
            handler.post(() -> {
                if (listener == null) return;
                if (ad) listener.onAdImpression(id);
                else listener.onContentImpression(id);
            });
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        removeAllViews();
        addView(scroll);
    }

    public interface CpuAdViewInternalStatusListener {
        void onLpContentStatus(Map<String, Object> map);

        void loadDataError(String msg);

        void onAdClick();

        void onAdImpression(String msg);

        void onContentClick();

        void onContentImpression(String msg);
    }
}
