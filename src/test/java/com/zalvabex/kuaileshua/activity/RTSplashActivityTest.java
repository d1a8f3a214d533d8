/*
 * Launches the splash screen of a fresh install many times against the test backend and checks
 * what it stores, reports and opens. Each test builds splash activities with launch, then waits
 * with helpers. next waits for the screen the splash starts, newDialog for a dialog other than the
 * one before, and loadedPrivacyDialog for the consent dialog once its page is marked finished.
 * Server records are read back through requests, payloads and events, with small helpers that pick
 * fields by name and sort event names so order does not matter. After each test AppRun.newProcess
 * drops the app's static state, so the next test starts as a new install.
 */
package com.zalvabex.kuaileshua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.application.AdInitHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.device.DeviceInfoStore;
import app.dialog.CheckVersionDialog2;
import app.dialog.NoNetDialog;
import app.dialog.PrivacyDialog;
import app.dialog.UpdateDialog;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RTSplashActivityTest {

    /**
     * Each test is a fresh install, but the app keeps its preferences object, the equipment id and
     * the DP init flag in static fields, which outlive a Robolectric test: drop them as a new
     * process would.
     */
    @After
    public void newProcess() throws Exception {
        AppRun.newProcess();
    }

    /**
     * Device preferences held by DeviceInfoStore: the equipment id, consent flag, interface domain
     * and page URLs read below.
     */
    private static SharedPreferences store() {
        return DeviceInfoStore.getInstance().getSharedPreferences();
    }

    /**
     * The app's own preference file, laolaikan_sp, opened in private mode (0). The A/B group,
     * preload flags and new-user amounts are read from here.
     */
    private static SharedPreferences appPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("laolaikan_sp", 0);
    }

    private static RTSplashActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), RTSplashActivity.class));
    }

    private static RTSplashActivity launch(Intent intent) {
        // setup() runs create, start, post-create, resume and makes the activity visible, so the
        // splash begins its work at once.
        return Robolectric.buildActivity(RTSplashActivity.class, intent).setup().get();
    }

    /** Waits until the splash starts the next screen and names it. */
    private static String next(RTSplashActivity splash) {
        // A one-slot array lets the lambda hand out the intent it found. getNextStartedActivity
        // removes the intent it returns, so a later call sees only later starts.
        Intent[] next = new Intent[1];
        assertTrue(AppRun.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 20000));
        return next[0].getComponent().getClassName();
    }

    private static Dialog newDialog(Dialog before) {
        // A dialog counts as new only if it differs from before and is showing. Passing the
        // previous dialog is what lets a second dialog of the same class be found, and null
        // accepts any.
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 20000));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Back as the window delivers it, once the dialog's window is laid out (frames follow the clock). */
    private static void pressBack(Dialog dialog) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Both key down and key up are sent, since a dialog acts on back at key up only after it
        // saw the down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static View withText(View view, String text) {
        // Depth-first search for the first TextView whose text equals text, children in index
        // order. It returns null when nothing matches, which skipSplashAd polls on.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition doubles as the type check: for a view that is not a group it runs
        // zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        // A missing key reads as the empty string, so events without a page or name still compare
        // and sort.
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** The events logged on page, by name ("" for none), in any order. */
    private static List<String> events(BackendServer server, String page) {
        List<String> names = new ArrayList<>();
        for (JsonObject e : server.events()) {
            if (page.equals(str(e, "page"))) {
                names.add(str(e, "event"));
            }
        }
        // Sorting with null uses natural String order, which puts an empty name first, as the last
        // check of openEventsAreLoggedOnceATokenIsStored expects.
        names.sort(null);
        return names;
    }

    private static Object field(Object o, String name) {
        try {
            // Only the object's own class is searched, not its superclasses. A missing field fails
            // the test as an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The privacy dialog is built when /app/info asks for consent and shows once its page has loaded. */
    private static PrivacyDialog loadedPrivacyDialog(RTSplashActivity splash) {
        // The field is polled until the reply builds the dialog. It must exist yet stay hidden
        // until its page loads.
        assertTrue(AppRun.until(() -> field(splash, "agreementDialog") != null, 10000));
        PrivacyDialog dialog = (PrivacyDialog) field(splash, "agreementDialog");
        assertFalse(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.privacy_webview);
        // Only the path end is checked, not the domain in front of it.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/service"));
        // Robolectric's WebView loads nothing: its client is told the page has finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstOpenAsksConsentAndAgreeGoesOnToSdkInitAndOaid() throws Exception {
        BackendServer server = AppRun.backend();
        RTSplashActivity splash = launch();
        PrivacyDialog dialog = loadedPrivacyDialog(splash);
        // Back must not dismiss the consent dialog. Six seconds on the clock must not start the
        // device report without consent.
        pressBack(dialog);
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(server.requests("/userinfo/equipment").isEmpty());

        dialog.findViewById(R.id.agree_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(DeviceInfoStore.getInstance().isAgreePrivacy());
        // After agreeing, the device report is awaited. DP init must be done, and the OAID stored
        // under msa_oaid must match the report's oaid field.
        assertTrue(AppRun.until(() -> !server.requests("/userinfo/equipment").isEmpty(), 10000));
        assertTrue(AdInitHelper.dpInitComplete);
        String oaid = RuntimeEnvironment.getApplication().getSharedPreferences("msa_oaid", 0).getString("oaid", null);
        assertNotNull(oaid);
        assertEquals(oaid, str(server.requests("/userinfo/equipment").get(0), "oaid"));
        // next takes the splash's start of the next screen before the second launch.
        next(splash);

        // Consent given before: the server asks again (first open), the splash goes straight on.
        RTSplashActivity again = launch();
        // Exactly 2 reports show the second launch reported the device once more. The null field
        // shows no consent dialog was even built.
        assertTrue(AppRun.until(() -> server.requests("/userinfo/equipment").size() == 2, 10000));
        assertNull(field(again, "agreementDialog"));
    }

    @Test
    public void closingThePrivacyDialogStoresRefusalAndEndsTheSplash() throws Exception {
        BackendServer server = AppRun.backend();
        RTSplashActivity splash = launch();
        PrivacyDialog dialog = loadedPrivacyDialog(splash);
        // Close refuses consent: the splash finishes, and AGREE_PRIVACY is stored as false rather
        // than left absent.
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertTrue(store().contains("AGREE_PRIVACY"));
        assertFalse(DeviceInfoStore.getInstance().isAgreePrivacy());
        // past the OAID and device-id timeouts: nothing goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The condition is never true, so this lets background work run for 500 ms before checking
        // that nothing was sent.
        AppRun.until(() -> false, 500);
        assertTrue(server.requests("/userinfo/equipment").isEmpty());
        assertFalse(AdInitHelper.dpInitComplete);
    }

    @Test
    public void deviceReportStoresConfigStartsAdLayerThenSplashAdFromSecondLaunch() throws Exception {
        BackendServer server = AppRun.backend();
        server.setAskConsent(false);
        RTSplashActivity first = launch();
        assertEquals(MainActivity.class.getName(), next(first));
        assertEquals(1, server.requests("/userinfo/equipment").size());
        // The equipment id stored from the device report must be the one login sends.
        String id = store().getString("equipmentid", "");
        assertFalse(id.isEmpty());
        assertEquals(id, str(server.requests("/login/token").get(0), "equipmentid"));
        String base = store().getString("sp_app_interface_domain", "");
        // Both page URLs are the stored interface domain plus a fixed path.
        assertEquals(base + "/page/privacy", store().getString("SP_URL_PRIVACY", ""));
        assertEquals(base + "/page/user", store().getString("SP_URL_AGREEMENT", ""));
        assertFalse(store().getString("SP_URL_USERPIC", "").isEmpty());
        assertFalse(store().getBoolean("SP_IS_ANALYZE", true));
        // The ad layer asks for its config with the base info: the same id, register time and ab value.
        JsonObject adConfig = server.requests("/equipment/initadv").stream()
                .filter(r -> !r.has("adv_requestid")).findFirst().orElseThrow();
        assertEquals(id, str(adConfig, "userId"));
        assertFalse(adConfig.get("analyze").getAsBoolean());
        assertTrue(store().getLong("registerTime", 0) > 0);
        assertEquals(store().getLong("registerTime", 0), adConfig.get("registerTime").getAsLong());
        // abTest is the A/B group. It must be stored as the calendar group, and
        // SP_IS_SHOW_ATTENTION must be true exactly in group 1. Its default is the opposite of the
        // expected value, so a missing key fails.
        int group = adConfig.get("abTest").getAsInt();
        assertEquals(group, appPrefs().getInt("SP_AB_CALENDAR_GROUP_ID", -1));
        assertEquals(group == 1, appPrefs().getBoolean("SP_IS_SHOW_ATTENTION", group != 1));
        // no splash ad on the very first launch
        ViewGroup container = first.findViewById(R.id.rtsplash_container);
        assertEquals(0, container.getChildCount());
        assertTrue(userShows(server).isEmpty());

        // From the second launch on a splash ad shows, with one user_show named splash. Login runs
        // only after the skip, taking /login/token from 1 to 2 requests.
        RTSplashActivity second = launch();
        ViewGroup ad = second.findViewById(R.id.rtsplash_container);
        assertTrue(AppRun.until(() -> ad.getChildCount() > 0 && userShows(server).size() == 1, 20000));
        assertEquals(Arrays.asList("splash"), userShows(server));
        assertEquals(1, server.requests("/login/token").size());
        assertEquals(MainActivity.class.getName(), next(skipSplashAd(second)));
        assertEquals(2, server.requests("/login/token").size());
    }

    @Test
    public void aNewerPublishedVersionIsOfferedBeforeTheSplashAd() throws Exception {
        BackendServer server = AppRun.backend();
        server.setAskConsent(false);
        // Publishing the installed version code offers nothing; vc + 1 is newer. As the checks
        // show, the last argument decides whether back can dismiss the dialog (true keeps it).
        int vc = DeviceInfoStore.getInstance().getVersionCode();
        server.publish(vc, "1.0.0", "当前版本", false);
        assertEquals(MainActivity.class.getName(), next(launch()));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof UpdateDialog));

        server.publish(vc + 1, "2.0.0", "修复了一些问题", true);
        launch();
        Dialog forced = newDialog(null);
        assertTrue(forced instanceof UpdateDialog);
        assertEquals("修复了一些问题", text(forced, R.id.tv_update_content));
        pressBack(forced);
        assertTrue(forced.isShowing());

        server.publish(vc + 1, "2.0.0", "体验更流畅", false);
        RTSplashActivity splash = launch();
        // Passing the forced dialog makes the wait skip it, as it can still be the latest showing
        // dialog.
        Dialog offer = newDialog(forced);
        assertEquals("体验更流畅", text(offer, R.id.tv_update_content));
        // No ad report while the offer is open: the splash ad comes only after the dialog is
        // dismissed.
        assertTrue(userShows(server).isEmpty());
        pressBack(offer);
        assertFalse(offer.isShowing());
        assertEquals(MainActivity.class.getName(), next(skipSplashAd(splash)));
        assertEquals(Arrays.asList("splash"), userShows(server));
    }

    /** Taps the splash ad's skip once it shows (it leaves by itself 5 s later). */
    private static RTSplashActivity skipSplashAd(RTSplashActivity splash) {
        ViewGroup container = splash.findViewById(R.id.rtsplash_container);
        // The skip label is searched anywhere under the container, so the check does not depend on
        // how the ad layer nests its views.
        assertTrue(AppRun.until(() -> withText(container, "跳过") != null, 20000));
        withText(container, "跳过").performClick();
        return splash;
    }

    /**
     * Collects the msg of each user_show ad report in request order. Unlike events, the list is
     * not sorted.
     */
    private static List<String> userShows(BackendServer server) {
        List<String> shows = new ArrayList<>();
        for (JsonObject r : server.requests("/adv/report")) {
            if ("user_show".equals(str(r, "event"))) {
                shows.add(str(r, "msg"));
            }
        }
        return shows;
    }

    @Test
    public void loginStoresTokenAndNewUserAmountsPreloadsVideosAndOpensMainOrPictureMainInAudit() throws Exception {
        BackendServer server = AppRun.backend();
        server.setAskConsent(false);
        RTSplashActivity splash = launch();
        assertEquals(MainActivity.class.getName(), next(splash));
        // The token, user code 100001 and the new-user amounts are read after the splash has moved
        // on, so login has stored them by then.
        String token = DeviceInfoStore.getInstance().getToken();
        assertFalse(token.isEmpty());
        assertEquals("100001", DeviceInfoStore.getInstance().getUserCode());
        assertTrue(appPrefs().getBoolean("SP_IS_SHOW_NEW_USER", false));
        assertEquals("0.30元", appPrefs().getString("SP_NEW_USER_AMOUNT", ""));
        assertEquals("100元宝", appPrefs().getString("SP_NEW_USER_COIN_AMOUNT", ""));
        assertFalse(appPrefs().getString("SP_NEW_USER_COIN_TIPS", "").isEmpty());
        // Each of the two reward videos, once preloaded, is reported with the token and the payload key.
        assertTrue(AppRun.until(() -> server.payloads("/equipment/initadv").size() == 2, 10000));
        assertTrue(appPrefs().getBoolean("SP_FLOAT_BALL_AD_IS_PRELOAD", false));
        assertTrue(appPrefs().getBoolean("SP_BOX_AD_IS_PRELOAD", false));

        // In audit mode a later launch shows no splash ad and opens the picture main screen.
        server.setAudit(true);
        RTSplashActivity audit = launch();
        assertEquals(MainSHActivity.class.getName(), next(audit));
        assertTrue(DeviceInfoStore.getInstance().isAnalyze());
        assertTrue(userShows(server).isEmpty());
        assertFalse(token.equals(DeviceInfoStore.getInstance().getToken()));
        // no longer a new user: the coin amount saved before stays
        assertFalse(appPrefs().getBoolean("SP_IS_SHOW_NEW_USER", true));
        assertEquals("100元宝", appPrefs().getString("SP_NEW_USER_COIN_AMOUNT", ""));
    }

    @Test
    public void retActionsOfDeviceReportAndLogin() throws Exception {
        BackendServer server = AppRun.backend();
        server.setAskConsent(false);

        // login: a dialog whose button closes the splash
        server.failNext("/login/token", "login", "登录已失效");
        RTSplashActivity splash = launch();
        Dialog dialog = newDialog(null);
        assertTrue(dialog instanceof NoNetDialog);
        assertEquals("登录已失效", text(dialog, R.id.tv_msg));
        assertEquals("确定", text(dialog, R.id.tv_btn_sure));
        dialog.findViewById(R.id.close_app_but).performClick();
        assertTrue(splash.isFinishing());

        // restart: the button starts the splash again in a new task
        server.failNext("/login/token", "restart", "请重启应用");
        splash = launch();
        // Passing the previous dialog makes the wait pick the new NoNetDialog instead of the
        // earlier one.
        dialog = newDialog(dialog);
        assertEquals("请重启应用", text(dialog, R.id.tv_msg));
        dialog.findViewById(R.id.close_app_but).performClick();
        // peek reads the restart intent without taking it. FLAG_ACTIVITY_CLEAR_TASK means the old
        // task is cleared when the splash starts again.
        Intent restart = shadowOf(splash).peekNextStartedActivity();
        assertEquals(RTSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // fenghao: the ban dialog, whose button ends the app
        server.failNext("/userinfo/equipment", "fenghao", "设备已禁用");
        splash = launch();
        dialog = newDialog(dialog);
        assertTrue(dialog instanceof CheckVersionDialog2);
        assertEquals("设备已禁用", text(dialog, R.id.tv_tips));
        dialog.findViewById(R.id.btn_update_now).performClick();
        // Idling runs the work posted by the click, so the dismiss and the finish can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());

        // quick: the splash closes
        server.failNext("/userinfo/equipment", "quick", "");
        RTSplashActivity quick = launch();
        // The finish follows the reply, so it is polled rather than read once.
        assertTrue(AppRun.until(quick::isFinishing, 20000));

        // toast: the message as a toast, and the splash stays; with no message, the error dialog
        server.failNext("/userinfo/equipment", "toast", "请稍后再试");
        RTSplashActivity toast = launch();
        assertTrue(AppRun.until(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(toast.isFinishing());
        // With an empty message the toast action falls back to the network error dialog instead of
        // an empty toast.
        server.failNext("/userinfo/equipment", "toast", "");
        launch();
        dialog = newDialog(dialog);
        assertTrue(dialog instanceof NoNetDialog);
        assertEquals("网络连接失败，请检查网络设置", text(dialog, R.id.tv_msg));
    }

    /**
     * The dialog's button calls finish() and then System.exit(0), which would end the test JVM, so
     * the test stops at the button: it is there, wired, and the dialog can't be left another way.
     */
    @Test
    public void failedLoginShowsTheNoNetworkDialog() throws Exception {
        BackendServer server = AppRun.backend();
        server.setAskConsent(false);
        // An HTTP 500 on login, not a ret action, shows the dialog with the exit text on its
        // button.
        server.failNextHttp("/login/token", 500);
        RTSplashActivity splash = launch();
        Dialog dialog = newDialog(null);
        assertTrue(dialog instanceof NoNetDialog);
        assertEquals("网络连接失败，请检查网络设置", text(dialog, R.id.tv_msg));
        assertEquals("退出应用", text(dialog, R.id.tv_btn_sure));
        pressBack(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.close_app_but).hasOnClickListeners());
        // No screen was started: the dialog holds the splash where it is.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void openEventsAreLoggedOnceATokenIsStored() throws Exception {
        BackendServer server = AppRun.backend();
        server.setAskConsent(false);
        // The first launch logs a single arrive under page app_open.
        next(launch());
        assertEquals(Arrays.asList("arrive"), events(server, "app_open"));

        // The notifyClick and shortcut_type extras add notify_click and sign_in next to this
        // launch's arrive.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), RTSplashActivity.class)
                .putExtra("notifyClick", "1").putExtra("shortcut_type", "sign_in");
        next(skipSplashAd(launch(notification)));
        // Events are counted up to 4 before comparing, as they can reach the server after the next
        // screen starts.
        assertTrue(AppRun.until(() -> events(server, "app_open").size() == 4, 10000));
        assertEquals(Arrays.asList("arrive", "arrive", "notify_click", "sign_in"), events(server, "app_open"));

        next(skipSplashAd(launch()));
        assertTrue(AppRun.until(() -> events(server, "app_open").size() == 7, 10000));
        // A plain third launch adds arrive and icon_click. The empty name is an app_open event
        // without an event field, which str reads as "".
        assertEquals(Arrays.asList("", "arrive", "arrive", "arrive", "icon_click", "notify_click", "sign_in"),
                events(server, "app_open"));
    }
}
