/*
 * Drives the app under Robolectric to check the collection list end to end. Two home-grid pictures
 * are collected from their detail screens, and the mine page's collection row then opens a list
 * holding exactly those two. Uncollecting from the list's own detail screen removes entries, but
 * only once the list activity is restarted and resumed. AppRun and PictureRun helpers start the
 * main activity, wait on conditions, tap items and follow the next launched activity, so each step
 * relies on the previous screen having been driven to completion.
 */
package com.zalvabex.kuaileshua.activity.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.PictureRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.MainSHActivity;
import com.zalvabex.kuaileshua.adapter.PictureListAdapter;
import com.zalvabex.kuaileshua.net.response.picture.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyCollectListActivityTest {

    /**
     * Reads the adapter's backing data rather than the visible children; the cast requires the
     * view's adapter to be a PictureListAdapter, which holds for both the home grid and the
     * collection list.
     */
    private static List<ImageInfo> pictures(RecyclerView grid) {
        return ((PictureListAdapter) grid.getAdapter()).getData();
    }

    @Test
    public void collectedPicturesAreListedAndAnUncollectedOneLeavesOnResume() throws Exception {
        BackendServer server = AppRun.backend();
        MainSHActivity main = PictureRun.start(server).get();
        RecyclerView grid = PictureRun.grid(PictureRun.page(main, 0), 0);
        // Waits up to 30 seconds for six pictures, since the loop below taps items 0 and 1 and
        // later reads their ids.
        assertTrue(AppRun.until(() -> PictureRun.count(grid) == 6, 30000));
        for (int i = 0; i < 2; i++) {
            PictureRun.tap(grid, i);
            ActivityController<? extends Activity> detail = AppRun.follow(main, 10000);
            PictureRun.click(detail.get().findViewById(R.id.rl_preview_collect));
            PictureRun.click(detail.get().findViewById(R.id.iv_back));
            // The detail screen is fully torn down before the next pass taps another picture.
            detail.pause().stop().destroy();
        }

        // The mine page's collection row opens the list of both.
        PictureRun.tab(main, "我的").performClick();
        PictureRun.click(PictureRun.page(main, 2).getView().findViewById(R.id.setting_collect_rl));
        ActivityController<? extends Activity> collection = AppRun.follow(main, 10000);
        RecyclerView list = collection.get().findViewById(R.id.rc_my_collect);
        // Compared as sets because the collection list's order is not checked; only the first two
        // entries of each side take part.
        assertEquals(new HashSet<>(Arrays.asList(pictures(grid).get(0).getImg_id(), pictures(grid).get(1).getImg_id())),
                new HashSet<>(Arrays.asList(pictures(list).get(0).getImg_id(), pictures(list).get(1).getImg_id())));

        // One of them uncollected on its detail screen is gone from the list when it shows again.
        PictureRun.tap(list, 0);
        ActivityController<? extends Activity> detail = AppRun.follow(collection.get(), 10000);
        // Stopping the list while the detail runs means the later restart().resume() replays its
        // resume path, which is where the removal has to show.
        collection.pause().stop();
        String gone = detail.get().getIntent().getStringExtra("pictureId");
        // An item opened from the collection list starts in the selected, collected state.
        assertTrue(detail.get().findViewById(R.id.iv_preview_collect).isSelected());
        PictureRun.click(detail.get().findViewById(R.id.rl_preview_collect));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        PictureRun.click(detail.get().findViewById(R.id.iv_back));
        detail.pause().stop().destroy();
        collection.restart().resume();
        assertEquals(1, PictureRun.count(list));
        // The one remaining entry must differ from the pictureId extra of the picture just
        // uncollected.
        assertNotEquals(gone, pictures(list).get(0).getImg_id());

        // The last one uncollected leaves the list empty.
        PictureRun.tap(list, 0);
        detail = AppRun.follow(collection.get(), 10000);
        collection.pause().stop();
        PictureRun.click(detail.get().findViewById(R.id.rl_preview_collect));
        PictureRun.click(detail.get().findViewById(R.id.iv_back));
        detail.pause().stop().destroy();
        collection.restart().resume();
        assertEquals(0, PictureRun.count(list));
    }
}
