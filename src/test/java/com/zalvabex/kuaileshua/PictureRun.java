package com.zalvabex.kuaileshua;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalvabex.kuaileshua.activity.MainSHActivity;
import com.zalvabex.kuaileshua.activity.RTSplashActivity;
import com.zalvabex.kuaileshua.base.BaseFragmentAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Predicate;

import backend.BackendServer;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/** The audit-mode start into MainSHActivity, and the views of its picture pages. */
public final class PictureRun {

    private PictureRun() {
    }

    /** The program's first start with the backend in audit mode: splash, then the picture main. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainSHActivity> start(BackendServer server) throws Exception {
        server.setAskConsent(false);
        server.setAudit(true);
        ActivityController<RTSplashActivity> splash = Robolectric.buildActivity(RTSplashActivity.class).setup();
        ActivityController<? extends Activity> main = AppRun.follow(splash.get(), 30000);
        assertTrue(String.valueOf(main == null ? null : main.get()), main != null && main.get() instanceof MainSHActivity);
        // The pager adds its pages on its first layout.
        AppRun.until(() -> page((MainSHActivity) main.get(), 2).getView() != null, 10000);
        return (ActivityController<MainSHActivity>) main;
    }

    public static Fragment page(MainSHActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.main_vp);
        return ((BaseFragmentAdapter) pager.getAdapter()).getItem(position);
    }

    /** The first view under root that the test accepts, or null. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The MagicIndicator title of the main screen's tab with this text. */
    public static View tab(Activity main, String title) {
        View text = find(main.findViewById(R.id.main_tab), v -> v.getId() == R.id.main_tab_text
                && title.contentEquals(((TextView) v).getText()));
        while (!(text instanceof CommonPagerTitleView)) text = (View) text.getParent();
        return text;
    }

    /** The picture grid of the page at position in a picture tab fragment's ViewPager2, or null. */
    public static RecyclerView grid(Fragment tabs, int position) {
        View pager = tabs.getView().findViewById(R.id.vp_pic_content);
        RecyclerView pages = (RecyclerView) ((ViewGroup) pager).getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.rc_pic_content_list);
    }

    public static int count(RecyclerView grid) {
        return grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }

    /** Taps an xUtils @Event view: xUtils drops a click within 300 ms (wall clock) of the last one. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(320);
        view.performClick();
    }

    /** Taps the picture at position of a grid (it opens the detail screen). */
    public static void tap(RecyclerView grid, int position) {
        AppRun.until(() -> grid.findViewHolderForAdapterPosition(position) != null, 5000);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_picture).performClick();
    }
}
