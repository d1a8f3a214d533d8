package com.zalvabex.kuaileshua.fragment.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.PictureRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.MainSHActivity;
import com.zalvabex.kuaileshua.activity.RecallYSActivity;
import com.zalvabex.kuaileshua.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.DeviceInfoStore;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainPicSettingFragmentTest {

    /**
     * Clicks the row, follows to the activity it started within 10 s, requires a WebViewActivity
     * and returns the URL its WebView last loaded.
     */
    private static String opened(Activity from, View row) throws Exception {
        PictureRun.click(row);
        Activity page = AppRun.follow(from, 10000).get();
        assertTrue(page instanceof WebViewActivity);
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void minePageShowsUserAndVersionOpensTheAgreementsAndWithdrawsConsent() throws Exception {
        BackendServer server = AppRun.backend();
        MainSHActivity main = PictureRun.start(server).get();

        PictureRun.tab(main, "我的").performClick();
        View mine = PictureRun.page(main, 2).getView();
        String userCode = DeviceInfoStore.getInstance().getUserCode();
        // A non-empty code keeps the name check meaningful, since with an empty code the expected
        // name would be the prefix alone.
        assertFalse(userCode.isEmpty());
        assertEquals("游客" + userCode, ((TextView) mine.findViewById(R.id.setting_main_username_tv)).getText().toString());
        assertEquals(DeviceInfoStore.getInstance().getVersionName(), ((TextView) mine.findViewById(R.id.setting_version_tv)).getText().toString());

        // The agreement pages the backend named at the start.
        String base = DeviceInfoStore.getInstance().getSharedPreferences().getString("sp_app_interface_domain", "");
        // Base plus path is compared in full, so a link on the wrong domain fails here and not
        // only a wrong path.
        assertEquals(base + "/page/user", opened(main, mine.findViewById(R.id.setting_main_user_agreement)));
        assertEquals(base + "/page/privacy", opened(main, mine.findViewById(R.id.setting_main_privacy_policy)));

        // Withdrawing the consent given earlier clears it and closes the app.
        DeviceInfoStore.getInstance().setAgreePrivacy(true);
        PictureRun.click(mine.findViewById(R.id.setting_back_ys_rl));
        // The recall screen is followed from main, since the mine tab is a page of that activity.
        Activity recall = AppRun.follow(main, 10000).get();
        assertTrue(recall instanceof RecallYSActivity);
        PictureRun.click(recall.findViewById(R.id.tv_recall_ys_confirm));
        assertFalse(DeviceInfoStore.getInstance().isAgreePrivacy());
        assertTrue(main.isFinishing());
        assertTrue(recall.isFinishing());
    }
}
