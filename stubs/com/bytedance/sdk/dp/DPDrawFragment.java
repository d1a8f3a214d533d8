// Stand-in for the DP (Douyin content) SDK's draw feed page: requests a feed of stand-in videos,
// plays them one after another (VIDEO_MILLIS each) with a feed ad on every fourth page, and drives
// IDPDrawListener and IDPAdListener as it plays, pauses, hides and shows. A tap pauses or continues
// a video and clicks an ad.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPDrawFragment extends Fragment {
    public static final long VIDEO_MILLIS = 10000;
    private static final int PAGE_SIZE = 6;
    DPWidgetDrawParams params = DPWidgetDrawParams.obtain();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::playNext;
    private final List<Map<String, Object>> feed = new ArrayList<>();
    private TextView page;
    private Map<String, Object> current;
    private int position = -1;
    private int videos;
    private boolean playing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = new TextView(requireContext());
        page.setBackgroundColor(Color.BLACK);
        page.setTextColor(Color.WHITE);
        page.setTextSize(22);
        page.setGravity(Gravity.CENTER);
        page.setOnClickListener(v -> {
            if (isAd(current)) {
                params.adListener.onDPAdClicked(current);
            } else if (playing) {
                pause();
            } else {
                resume();
            }
        });
        playNext();
        return page;
    }

    private static boolean isAd(Map<String, Object> item) {
        return item != null && item.containsKey("ad_id");
    }

    /**
     * Pages here turn only when the VIDEO_MILLIS timer runs out. This stub has no swipe and plays
     * no real video, unlike the DP SDK's draw feed, which the user swipes from one video to the
     * next.
     */
    private void playNext() {
        handler.removeCallbacks(next);
        if (isAd(current)) {
            params.adListener.onDPAdPlayComplete(current);
        } else if (current != null) {
            params.listener.onDPVideoCompletion(current);
            params.listener.onDPVideoOver(current);
        }
        position++;
        if (position % 4 == 3) {
            current = new HashMap<>();
            current.put("ad_id", "dp_ad_" + position);
            params.adListener.onDPAdRequest(current);
            params.adListener.onDPAdRequestSuccess(current);
        } else {
            if (videos == feed.size()) {
                requestFeed();
            }
            current = feed.get(videos++);
        }
        params.listener.onDPPageChange(position);
        params.listener.onDPPageChange(position, current);
        page.setText(isAd(current) ? "广告 " + current.get("ad_id") : String.valueOf(current.get("title")));
        if (isAd(current)) {
            params.adListener.onDPAdShow(current);
            params.adListener.onDPAdPlayStart(current);
        } else {
            params.listener.onDPVideoPlay(current);
        }
        playing = true;
        handler.postDelayed(next, VIDEO_MILLIS);
    }

    /**
     * Six numbered items are made at once without a network request, so onDPRequestFail is never
     * called here. The DP SDK fetches its feed from its servers.
     */
    private void requestFeed() {
        params.listener.onDPRequestStart(null);
        List<Map<String, Object>> more = new ArrayList<>();
        for (int i = 0; i < PAGE_SIZE; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("group_id", (long) feed.size() + i + 1);
            item.put("title", "短视频 " + (feed.size() + i + 1));
            more.add(item);
        }
        feed.addAll(more);
        params.listener.onDPRequestSuccess(more);
    }

    private void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(next);
        if (isAd(current)) {
            params.adListener.onDPAdPlayPause(current);
        } else {
            params.listener.onDPVideoPause(current);
        }
    }

    private void resume() {
        if (playing || current == null || !isResumed() || isHidden() || !getUserVisibleHint()) {
            return;
        }
        playing = true;
        if (isAd(current)) {
            params.adListener.onDPAdPlayContinue(current);
        } else {
            params.listener.onDPVideoContinue(current);
        }
        handler.postDelayed(next, VIDEO_MILLIS);
    }

    @Override
    public void onResume() {
        super.onResume();
        params.listener.onDPPageStateChanged(DPPageState.ON_RESUME);
        resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        params.listener.onDPPageStateChanged(DPPageState.ON_PAUSE);
        pause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pause();
        } else {
            resume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            resume();
        } else {
            pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(next);
        playing = false;
    }
}
