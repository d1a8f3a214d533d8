package com.zalvabex.kuaileshua.fragment.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.PictureRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.MainSHActivity;
import com.zalvabex.kuaileshua.adapter.PictureListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PicContentListFragmentTest {

    @Test
    public void homeAndCategoryTabsPageThePicturesToTheEndAndRefreshFromPageOne() throws Exception {
        BackendServer server = AppRun.backend();
        MainSHActivity main = PictureRun.start(server).get();

        // Home: the two fixed tabs, each listing its first page.
        MainPicHomeFragment home = (MainPicHomeFragment) PictureRun.page(main, 0);
        TabLayout homeTabs = home.getView().findViewById(R.id.tab_pic_top);
        assertEquals("推荐", homeTabs.getTabAt(0).getText());
        assertEquals("最新", homeTabs.getTabAt(1).getText());
        // Each home tab's first page holds 6 pictures; the first picture id of each grid tells the
        // two lists apart.
        assertTrue(AppRun.until(() -> PictureRun.count(PictureRun.grid(home, 0)) == 6, 30000));
        assertEquals("1-1", ((PictureListAdapter) PictureRun.grid(home, 0).getAdapter()).getData().get(0).getImg_id());
        assertTrue(AppRun.until(() -> PictureRun.count(PictureRun.grid(home, 1)) == 6, 30000));
        assertEquals("3-10", ((PictureListAdapter) PictureRun.grid(home, 1).getAdapter()).getData().get(0).getImg_id());
        // Its view made again (detached, then attached) keeps the two tabs.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(2, ((TabLayout) home.getView().findViewById(R.id.tab_pic_top)).getTabCount());

        // Categories: tabs from /video/image/types; the first one's pictures page by page.
        PictureRun.tab(main, "分类").performClick();
        MainPicCateFragment cate = (MainPicCateFragment) PictureRun.page(main, 1);
        // The category tabs are counted only after the first grid has filled.
        assertTrue(AppRun.until(() -> PictureRun.count(PictureRun.grid(cate, 0)) == 6, 30000));
        TabLayout cateTabs = cate.getView().findViewById(R.id.tab_pic_top);
        assertEquals(3, cateTabs.getTabCount());
        assertEquals("风景", cateTabs.getTabAt(0).getText());
        RecyclerView grid = PictureRun.grid(cate, 0);

        // One long scroll reaches the end and loads the next page, taking the list from 6 to 10
        // pictures; the second scroll asks for page 3, which adds none and brings the no-more
        // toast, so the count stays 10.
        grid.smoothScrollBy(0, 10000);
        assertTrue(AppRun.until(() -> PictureRun.count(grid) == 10, 30000));
        grid.smoothScrollBy(0, 10000);
        assertTrue(AppRun.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(10, PictureRun.count(grid));
        List<JsonObject> pages = server.requests("/video/image/images");
        // The last request is the one that found no more data: the first category, page 3.
        JsonObject last = pages.get(pages.size() - 1);
        assertEquals("风景", last.get("type_name").getAsString());
        assertEquals(3, last.get("pageno").getAsInt());

        // Pulling the grid down loads page 1 again, which replaces the list.
        grid.scrollToPosition(0);
        // The short wait lets the scroll to the top take effect, since the refresh layout starts a
        // pull only when its grid cannot scroll further up.
        AppRun.until(() -> false, 200);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) grid.getParent();
        pull(layout);
        assertTrue(layout.isRefreshing());
        settle(layout);
        // A count back at 6 rather than 16 shows page 1 replaced the list instead of being
        // appended, and the flag must be cleared by then.
        assertTrue(AppRun.until(() -> PictureRun.count(grid) == 6 && !layout.isRefreshing(), 30000));
        pages = server.requests("/video/image/images");
        assertEquals(1, pages.get(pages.size() - 1).get("pageno").getAsInt());
    }

    @Test
    public void afterProcessDeathTheRestoredPicturePagesListTheirOwnCategories() throws Exception {
        BackendServer server = AppRun.backend();
        ActivityController<MainSHActivity> first = PictureRun.start(server);
        Bundle saved = new Bundle();
        // State is saved after stop and before destroy; the new activity gets only this bundle and
        // the first one's intent.
        first.pause().stop().saveInstanceState(saved).destroy();

        // A page without its category would get no pictures (the backend answers 分类不存在).
        MainSHActivity main = Robolectric.buildActivity(MainSHActivity.class, first.getIntent()).setup(saved).get();
        MainPicHomeFragment home = (MainPicHomeFragment) PictureRun.page(main, 0);
        // The restored home page must list the same first picture as a fresh start, which it can
        // only do if its category came back with it.
        assertTrue(AppRun.until(() -> PictureRun.count(PictureRun.grid(home, 0)) == 6, 30000));
        assertEquals("1-1", ((PictureListAdapter) PictureRun.grid(home, 0).getAdapter()).getData().get(0).getImg_id());
    }

    /**
     * Nothing draws under Robolectric, so the spinner's settle animation, at whose end the layout
     * calls its refresh listener, never ends: call the listener the fragment set, as it would.
     */
    private static void settle(SwipeRefreshLayout layout) throws Exception {
        // The listener is a private field of SwipeRefreshLayout, read by reflection; if the
        // library renames it, this throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A finger drawn down the grid's refresh layout. */
    private static void pull(View layout) {
        // Every event shares one down time t, and each move's event time is t plus its y, so the
        // whole gesture spans 420 ms.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Nineteen moves, from y 40 to 400 in 20 px steps, draw the finger 380 px below the down
        // at y 20.
        for (int y = 40; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The release at the last move's position ends the gesture; the caller then checks the
        // layout took it as a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
