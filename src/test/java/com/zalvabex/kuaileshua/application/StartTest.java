package com.zalvabex.kuaileshua.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.MainActivity;
import com.zalvabex.kuaileshua.activity.MainSHActivity;
import com.zalvabex.kuaileshua.activity.RTSplashActivity;
import com.zalvabex.kuaileshua.fragment.MainBaiDuFragment;
import com.zalvabex.kuaileshua.fragment.MainSettingFragment;
import com.zalvabex.kuaileshua.fragment.MainVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.device.DeviceInfoStore;
import backend.BackendServer;

/**
 * The program's start: MainApplication, then the splash, against the backend stand-in.
 *
 * A start is a new process, but Robolectric runs every test in one JVM and gives each a new
 * Application only: statics of earlier tests live on. MainApplication is therefore created lazily
 * (on first use), after the two statics its start reads are cleared: DeviceInfoStore's cached
 * preferences (else it reads an earlier test's file, token and server) and xUtils' application
 * (x.Ext.init keeps the first one it is given, so an earlier test's would hide a start that
 * never sets xUtils up).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Before
    public void newProcess() throws Exception {
        AppRun.newProcess();
    }

    private static Activity start(BackendServer server) throws Exception {
        server.setAskConsent(false);
        ActivityController<RTSplashActivity> splash = Robolectric.buildActivity(RTSplashActivity.class).setup();
        ActivityController<? extends Activity> next = AppRun.follow(splash.get(), 20000);
        return next == null ? null : next.get();
    }

    @Test
    public void firstStartReachesMainWithTokenAndThreePages() throws Exception {
        BackendServer server = AppRun.backend();
        Activity main = start(server);

        assertTrue(main instanceof MainActivity);
        assertEquals(1, server.requests("/login/token").size());
        assertFalse(DeviceInfoStore.getInstance().getToken().isEmpty());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_view_pager)).getAdapter();
        List<Class<?>> types = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            Fragment page = pages.getItem(i);
            assertTrue(AppRun.until(() -> page.isAdded() && page.getView() != null, 5000));
            types.add(page.getClass());
        }
        assertEquals(Arrays.asList(MainVideoFragment.class, MainBaiDuFragment.class, MainSettingFragment.class), types);
    }

    @Test
    public void auditStartReachesPictureApp() throws Exception {
        BackendServer server = AppRun.backend();
        server.setAudit(true);

        assertTrue(start(server) instanceof MainSHActivity);
    }

    @Test
    public void secondStartWithStoredTokenStillReachesBackend() throws Exception {
        // A test can't start a second process or re-create its Application, so this test begins
        // where a second process does: the preferences file a first start left on disk. It is
        // written where Robolectric will put the app's data (checked below) before MainApplication
        // is created, whose onCreate then finds the token and runs AppInitializer.init instead of
        // its own xUtils setup.
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.zalvabex.kuaileshua-dataDir");
        Files.createDirectories(dataDir.resolve("shared_prefs"));
        Files.writeString(dataDir.resolve("shared_prefs/kuaileshua_db.xml"),
                "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map><string name=\"token\">t-first</string></map>\n");

        BackendServer server = AppRun.backend();
        assertEquals(dataDir.toFile(), RuntimeEnvironment.getApplication().getDataDir());
        Activity main = start(server);

        assertTrue(main instanceof MainActivity);
        boolean opened = false;
        for (JsonObject e : server.events()) {
            opened |= e.has("event") && "icon_click".equals(e.get("event").getAsString())
                    && "t-first".equals(e.get("token").getAsString());
        }
        assertTrue(opened);
    }

    @Test
    public void miniAppProcessGetsItsOwnWebViewDataDirectory() throws Exception {
        // A mini-app process starts the same Application: its onCreate, under that process's name.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        String name = app.getPackageName() + ":miniapp0";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null)));
        app.onCreate();

        assertEquals(name, ReflectionHelpers.callStaticMethod(Class.forName("android.webkit.WebViewFactory"), "getDataDirectorySuffix"));
    }
}
