/*
 * Robolectric tests for helper classes and widgets: PermissionHelper with HttpPoster, the lock
 * notification, BaseWebView's scroll and touch callbacks, AdsorptionView's drag and reward, and
 * BaseRecyclerAdapter's header and footer. Widgets that are never attached to a window are sized
 * with layout() and fed touches with drag(), which sends a MotionEvent straight to the view.
 * Asynchronous results from the server or the main looper are awaited with AppRun.until or
 * idleFor.
 */
package com.zalvabex.kuaileshua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.Screens;
import com.zalvabex.kuaileshua.base.BaseRecyclerAdapter;
import com.zalvabex.kuaileshua.base.IViewHolder;
import com.zalvabex.kuaileshua.base.ViewHolderImp;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.request.BaseRequestData;
import com.zalvabex.kuaileshua.widget.AdsorptionView;
import com.zalvabex.kuaileshua.widget.BaseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.android.common.utils.JsonUtil;

import app.device.HttpPoster;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** PermissionHelper asks the server first: the system request once, then the settings hint; a failed call reports back. HttpPoster posts and answers "" on an HTTP error. */
    @Test
    public void permissionHelperAndHttpPoster() throws Exception {
        BackendServer server = AppRun.backend();
        // The main screen runs against the server, so PermissionHelper's server call has somewhere
        // to go.
        Activity main = Screens.start(server);
        String[] perms = {Manifest.permission.READ_CALENDAR};
        // A one-element counter that the failure callback, a lambda, can increase.
        int[] failed = {0};
        PermissionHelper.requestPermissions(main, PermissionHelper.REQUEST_CODE, perms, "calendar", () -> failed[0]++);
        // Polls for up to 15 s, because the system request follows the server's answer; until then
        // the last requested permission may be null.
        assertTrue(AppRun.until(() -> Manifest.permission.READ_CALENDAR.equals(shadowOf(main).getLastRequestedPermission() == null
                ? null : shadowOf(main).getLastRequestedPermission().requestedPermissions[0]), 15000));
        // The request code given to requestPermissions is passed unchanged to the system request.
        assertEquals(PermissionHelper.REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
        // Asking a second time for the same permission shows the settings hint toast instead of a
        // new system request.
        PermissionHelper.requestPermissions(main, PermissionHelper.REQUEST_CODE, perms, "calendar", () -> failed[0]++);
        assertTrue(AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请前往设置->应用->"), 15000));
        // Only the next call to /userinfo/mbpri gets a 500, so the third request below fails and
        // runs its callback once.
        server.failNextHttp("/userinfo/mbpri", 500);
        PermissionHelper.requestPermissions(main, PermissionHelper.REQUEST_CODE, perms, "calendar", () -> failed[0]++);
        assertTrue(AppRun.until(() -> failed[0] == 1, 15000));

        BaseRequestData request = new BaseRequestData();
        // The body and its signature come from the same BaseRequestData, so the server accepts the
        // post.
        String json = JsonUtil.getInstance().toJson(request), sign = RequestSigner.signBaseRequest(request, null);
        String answer = new HttpPoster().post(AppURL.getHOST() + AppURL.VIDEO_CLOCK_LIST, json, sign);
        // The clock-in list of a fresh user reports zero days.
        assertTrue(answer.contains("\"clockin_days\":0"));
        // The 503 applies to the next call on this path, which is the post on the line after.
        server.failNextHttp(AppURL.VIDEO_CLOCK_LIST, 503);
        assertEquals("", new HttpPoster().post(AppURL.getHOST() + AppURL.VIDEO_CLOCK_LIST, json, sign));
    }

    /** The ongoing notification shows the balances and opens the splash. */
    @Test
    public void lockNotification() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationHelper.showLockNotification(app, "0.30元", "100");
        // 17 is the notification id under which showLockNotification posts it.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(17);
        // The ongoing flag is one bit in flags, so it is masked rather than compared for equality.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The RemoteViews are inflated into a real view so that their texts and click targets can
        // be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("0.30元", ((TextView) view.findViewById(R.id.tv_notify_red_amount)).getText().toString());
        assertEquals("100", ((TextView) view.findViewById(R.id.tv_notify_coin_amount)).getText().toString());
        view.findViewById(R.id.rl_lock_notify).performClick();
        // The click starts an activity whose intent carries the extra "notifyClick" with the same
        // text as its value.
        assertEquals("notifyClick", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("notifyClick"));
    }

    /** BaseWebView reports top, bottom and scrolling with deltas, presses near the top, and the scroll between press and release. */
    @Test
    public void webViewScrollAndTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The overrides give a content height and scale; nothing here lays the view out, so its
        // own height stays 0.
        BaseWebView web = new BaseWebView(activity) {
            // A loaded page 1000 px high at scale 1 (the host's WebView has no page and no size).
            @Override
            public int getContentHeight() {
                return 1000;
            }

            @Override
            public float getScale() {
                return 1;
            }
        };
        // All callbacks append to one list, so the single assert at the end checks their order as
        // well as their content.
        List<String> seen = new ArrayList<>();
        web.setOnScrollChangeListener(new BaseWebView.OnScrollChangeListener() {
            @Override
            public void onReachTop(int l, int t, int oldl, int oldt) {
                seen.add("top");
            }

            @Override
            public void onReachBottom(int l, int t, int oldl, int oldt) {
                seen.add("bottom");
            }

            @Override
            public void onScrolling(int l, int t, int oldl, int oldt) {
                seen.add("scrolling");
            }
        });
        web.setmOnScrollChangeCallback(new BaseWebView.OnScrollChangeCallback() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // The last argument printed here is the change in position, not the old one: going
                // from 1000 to 0 records "by -1000".
                seen.add("scroll " + t + " by " + oldt);
            }

            @Override
            public void onScrollEnd(int y0, int y1) {
                seen.add("end " + y0 + "->" + y1);
            }
        });
        web.setTouchVideoListener(() -> seen.add("video"));
        web.setTouchBigImgListener(() -> seen.add("image"));
        // 0 to 250 is neither end, so it gives "scrolling", then the callback's "scroll 250 by
        // 250".
        web.scrollTo(0, 250);
        // 1000 equals the 1000 px page (height times scale 1), so this reports "bottom" instead of
        // "scrolling".
        web.scrollTo(0, 1000);
        web.scrollTo(0, 0);
        // A press at y 50 gives both "video" and "image"; the press at y 300 further down gives
        // only "image".
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        // A scroll between the press and the release is reported like any other: "scrolling", then
        // "scroll 120 by 120".
        web.scrollTo(0, 120);
        // The release reports the scroll position at the press and at the release: "end 0->120".
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 50, 0));
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        assertEquals(Arrays.asList("scrolling", "scroll 250 by 250", "bottom", "scroll 1000 by 750", "top", "scroll 0 by -1000",
                "video", "image", "scrolling", "scroll 120 by 120", "end 0->120", "image"), seen);
    }

    /** The ball follows the finger, then on release slides to the nearer side, hiding 10 dp past it; a reward shows its text; updateMargins moves the ball, not the view. */
    @Test
    public void adsorptionViewDragAndReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsorptionView view = new AdsorptionView(activity);
        // The view is never attached to a window, so it is measured and placed at 320 by 470 by
        // hand.
        layout(view, 320, 470);
        View ball = view.findViewById(R.id.ll_home_ball);
        int left = ball.getLeft(), top = ball.getTop();
        drag(ball, MotionEvent.ACTION_DOWN, 20, 20);
        // Moving from (20, 20) to (40, 50) moves the ball by the finger's delta, 20 right and 30
        // down.
        drag(ball, MotionEvent.ACTION_MOVE, 40, 50);
        assertEquals(left + 20, ball.getLeft());
        assertEquals(top + 30, ball.getTop());
        drag(ball, MotionEvent.ACTION_UP, 40, 50);
        // 600 ms of main looper time lets the slide to the side run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Released in the left half, the ball ends at left -10, 10 px past the left edge at the
        // density this test runs with.
        assertEquals(-10, ball.getLeft());
        drag(ball, MotionEvent.ACTION_DOWN, 0, 0);
        // A 250 px drag to the right puts the ball nearer the right side, so it slides there and
        // ends with its right at 320 + 10.
        drag(ball, MotionEvent.ACTION_MOVE, 250, 0);
        drag(ball, MotionEvent.ACTION_UP, 250, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(320 + 10, ball.getRight());

        view.showReward("+0.01元");
        TextView reward = view.findViewById(R.id.tv_ball_reward);
        assertEquals("+0.01元", reward.getText().toString());
        assertEquals(View.VISIBLE, reward.getVisibility());
        // The reward text hides again within 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, reward.getVisibility());

        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view);
        // updateMargins places the ball at (50, 100) inside the view; the view itself stays at the
        // parent's left edge.
        view.updateMargins(50, 100);
        layout(parent, 320, 470);
        assertEquals(0, view.getLeft());
        assertEquals(50, ball.getLeft());
        assertEquals(100, ball.getTop());
    }

    /** Header, items and footer in order; a click reports the item's place in the list. */
    @Test
    public void recyclerAdapterHeaderAndFooter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>() {
            @Override
            protected IViewHolder<String> createViewHolder(int viewType) {
                return new ViewHolderImp<String>() {
                    @Override
                    protected int getItemLayoutId() {
                        return android.R.layout.simple_list_item_1;
                    }

                    @Override
                    public void initView() {
                    }

                    @Override
                    public void onBind(String s, int position) {
                        ((TextView) findById(android.R.id.text1)).setText(s);
                    }
                };
            }
        };
        // The items are added before the header and footer, yet the header still comes first in
        // the list.
        adapter.addItems(Arrays.asList("a", "b", "c"));
        adapter.addHeaderView(item("header"));
        adapter.addFooterView(item("footer"));
        List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((v, pos) -> clicks.add(pos));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measured by hand so that the RecyclerView lays out its rows, which the loop below reads
        // one child at a time.
        layout(list, 320, 470);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        assertEquals(Arrays.asList("header", "a", "b", "c", "footer"), rows);
        // Child 3 is "c" (header, a, b, c); the click reports 2, its index among the items without
        // the header.
        Screens.tap(list.getChildAt(3));
        assertEquals(Arrays.asList(2), clicks);
    }

    /**
     * A header or footer row: a simple_list_item_1 inflated into the list, with the text set on
     * bind.
     */
    private static BaseRecyclerAdapter.ItemView item(String text) {
        return new BaseRecyclerAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            @Override
            public void onBindView(View view) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(text);
            }
        };
    }

    private static void drag(View ball, int action, float dx, float dy) {
        // Down and event time are both 0; x and y are relative to the ball, and dispatchTouchEvent
        // runs the ball's own touch handling.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, dx, dy, 0));
    }

    private static void layout(View view, int width, int height) {
        // Both sides are EXACTLY, so the view takes the given size whatever its layout asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
