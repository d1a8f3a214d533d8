/*
 * Drives the app's dialogs under Robolectric on a plain Activity, tapping views through Screens
 * and reading their text by view id. Tests that touch the network start the local backend through
 * AppRun. Reports and downloads finish on other threads, so these tests poll the backend's
 * recorded events or payloads with AppRun.until. The helpers read a TextView's text, send a full
 * back-key press, and take the URL of the next started WebViewActivity. The tests check what a
 * dialog shows and what its buttons hand to a listener, to the backend or to the next started
 * activity.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.JsonUtil;
import com.android.common.utils.PathUtil;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.Screens;
import com.zalvabex.kuaileshua.activity.WebViewActivity;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.request.video.VideoBallRoundProfitRequest;
import com.zalvabex.kuaileshua.net.response.AnswerTaskInfo;
import com.zalvabex.kuaileshua.net.response.EquipmentResponse;
import com.zalvabex.kuaileshua.net.response.video.VideoBoxInfoResponse;
import com.zalvabex.kuaileshua.utils.PrefsHelper;
import com.zalvabex.kuaileshua.utils.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.device.HttpPoster;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** The box dialogs show the box and hand its result id on; the login dialog checks consent and opens the agreements. */
    @Test
    public void boxAndLoginDialogs() throws Exception {
        BackendServer server = AppRun.backend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON uses unquoted keys and single quotes, which the parser accepts. pop_desc
        // carries HTML bold markup that the dialog must show as plain text.
        VideoBoxInfoResponse box = JsonUtil.getInstance().fromJson(
                "{ret_code:1,pop_desc:'今日还可领<b>3</b>次',resultid:'box-1',coin_amount:'200'}", VideoBoxInfoResponse.class);
        List<String> rewards = new ArrayList<>();
        HomeBoxDialog boxDialog = new HomeBoxDialog(activity, box, rewards::add);
        boxDialog.show();
        // 125999 ms is 125 whole seconds, that is 2 minutes 5 seconds, so the countdown reads
        // 02:05; the leftover 999 ms is dropped.
        boxDialog.updateCountdown(125999);
        assertEquals("今日还可领3次", text(boxDialog, R.id.tv_dialog_reward_times));
        assertEquals("02:05", text(boxDialog, R.id.tv_dialog_reward_count));
        // The reward button passes the box's resultid to the listener but leaves the dialog open;
        // only the close image dismisses it.
        Screens.tap(boxDialog.findViewById(R.id.rl_dialog_btn));
        assertEquals("[box-1]", rewards.toString());
        assertTrue(boxDialog.isShowing());
        Screens.tap(boxDialog.findViewById(R.id.img_dialog_close));
        assertFalse(boxDialog.isShowing());
        // The second box dialog shows coin_amount in the count field and passes on the same
        // resultid, so rewards then holds it twice.
        HomeBoxNewDialog newBox = new HomeBoxNewDialog(activity, box, rewards::add);
        newBox.show();
        assertEquals("200", text(newBox, R.id.tv_dialog_reward_count));
        Screens.tap(newBox.findViewById(R.id.rl_dialog_btn));
        assertEquals("[box-1, box-1]", rewards.toString());
        // Reports are sent off the test thread, so this polls for up to 15 seconds until one close
        // event and exactly two video-reward events have arrived.
        assertTrue(AppRun.until(() -> server.events().toString().contains("gold_video_dialog_close")
                && server.events().stream().filter(e -> e.toString().contains("gold_video_dialog_videoreward")).count() == 2, 15000));

        List<String> answers = new ArrayList<>();
        LoginDialog.LoginListener listener = new LoginDialog.LoginListener() {
            @Override
            public void onAgree() {
                answers.add("agree");
            }

            @Override
            public void onDisagree() {
                answers.add("disagree");
            }
        };
        // The first dialog is confirmed with the consent box left unchecked, and the listener
        // receives that as disagree. Either way the dialog closes.
        LoginDialog login = new LoginDialog(activity, listener);
        login.show();
        // Each agreement link starts WebViewActivity with a URL built from the host and the
        // sysname.
        Screens.tap(login.findViewById(R.id.login_user_agreement));
        assertEquals("http://toolapi.example/agreement/userAgreement?sysname=sampleapp", webUrl(activity));
        Screens.tap(login.findViewById(R.id.login_privacy_policy));
        assertEquals("http://toolapi.example/agreement/privacy?sysname=sampleapp", webUrl(activity));
        Screens.tap(login.findViewById(R.id.rl_dialog_btn));
        assertFalse(login.isShowing());
        // A fresh dialog is used because the first one is closed. This time the box is checked
        // before confirming, which gives agree.
        login = new LoginDialog(activity, listener);
        login.show();
        ((CheckBox) login.findViewById(R.id.login_confirm_cb)).setChecked(true);
        Screens.tap(login.findViewById(R.id.rl_dialog_btn));
        assertFalse(login.isShowing());
        assertEquals("[disagree, agree]", answers.toString());
        // Both confirm taps report wx_login_click, whether or not consent was given.
        assertTrue(AppRun.until(() -> server.events().stream().filter(e -> e.toString().contains("wx_login_click")).count() == 2, 15000));
    }

    /** Notices and tips: their texts, and what each button and the back key do. */
    @Test
    public void noticeDialogs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With an empty message the dialog shows a fixed notice and hides the update-content view.
        CheckVersionDialog banned = new CheckVersionDialog(activity, "");
        banned.show();
        assertEquals("由于您的非法操作，该设备已被禁用", text(banned, R.id.tv_tips));
        assertEquals(View.GONE, banned.findViewById(R.id.tv_update_content).getVisibility());
        // The back key leaves it open; only its button closes it.
        back(banned);
        assertTrue(banned.isShowing());
        Screens.tap(banned.findViewById(R.id.btn_update_now));
        assertFalse(banned.isShowing());

        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        // The loading dialog also stays open on back.
        back(loading);
        assertTrue(loading.isShowing());
        FirstEnterDialog first = new FirstEnterDialog(activity);
        first.show();
        Screens.tap(first.findViewById(R.id.first_start_btn));
        assertFalse(first.isShowing());

        List<String> clicks = new ArrayList<>();
        // Both network dialogs are driven the same way: back does not close them, and the
        // close_app_but tap runs the given listener while the dialog stays showing.
        Dialog[] net = {new NetLessDialog(activity, "网络不佳", "重试", v -> clicks.add("less")),
                new NoNetDialog(activity, "没有网络", v -> clicks.add("none"))};
        for (Dialog d : net) {
            d.show();
            back(d);
            Screens.tap(d.findViewById(R.id.close_app_but));
            assertTrue(d.isShowing());
        }
        assertEquals("[less, none]", clicks.toString());
        // NetLessDialog shows the button text it was given. NoNetDialog puts its argument in the
        // message and keeps its own button text.
        assertEquals("重试", text(net[0], R.id.tv_btn_sure));
        assertEquals("没有网络", text(net[1], R.id.tv_msg));
        assertEquals("退出应用", text(net[1], R.id.tv_btn_sure));

        WithdrawTipsDialog.WithdrawTipsListener tipsListener = new WithdrawTipsDialog.WithdrawTipsListener() {
            @Override
            public void onConfirm() {
                clicks.add("confirm");
            }

            @Override
            public void onCancel() {
                clicks.add("cancel");
            }
        };
        // The type number picks the reward icon: 1 gives the red icon and 2 the other one. The
        // amount text is shown as given, and each tap below calls the listener once and closes the
        // dialog.
        WithdrawTipsDialog tips = new WithdrawTipsDialog(activity, 1, "0.30元已到账", tipsListener);
        tips.show();
        assertEquals("0.30元已到账", text(tips, R.id.img_dialog_clock_reward));
        assertEquals(R.mipmap.icon_toast_reward_red,
                shadowOf(((ImageView) tips.findViewById(R.id.img_clock_reward)).getDrawable()).getCreatedFromResId());
        Screens.tap(tips.findViewById(R.id.img_dialog_close));
        assertFalse(tips.isShowing());
        tips = new WithdrawTipsDialog(activity, 2, "100元宝", tipsListener);
        tips.show();
        assertEquals(R.mipmap.icon_toast_reward_yb,
                shadowOf(((ImageView) tips.findViewById(R.id.img_clock_reward)).getDrawable()).getCreatedFromResId());
        Screens.tap(tips.findViewById(R.id.rl_dialog_btn));
        assertFalse(tips.isShowing());
        // The success dialog runs its Runnable when the close image is tapped.
        WithdrawSuccessDialog success = new WithdrawSuccessDialog(activity, () -> clicks.add("close"));
        success.show();
        Screens.tap(success.findViewById(R.id.img_wd_close));
        assertFalse(success.isShowing());
        // The one list gathers every listener call in order across the network, tips and success
        // dialogs.
        assertEquals("[less, none, confirm, cancel, close]", clicks.toString());
    }

    /** The update dialog hands the link to the browser without storage permission, else downloads it and installs. */
    @Test
    public void updateDialog() throws Exception {
        AppRun.backend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The downloaded file is checked below as this path repeated 1024 times, so the backend's
        // answer for this URL must keep that form.
        String url = AppURL.getHOST() + "/download/kuaileshua-2.1.1.apk";
        EquipmentResponse.AppUpYM info = JsonUtil.getInstance().fromJson(
                "{isforce:1,installdesc:'修复已知问题',downType:0,installurl:'" + url + "'}", EquipmentResponse.AppUpYM.class);
        UpdateDialog update = new UpdateDialog(activity, info);
        update.show();
        assertEquals("修复已知问题", text(update, R.id.tv_update_content));
        // With this info the back key leaves the dialog showing.
        back(update);
        assertTrue(update.isShowing());
        // Without storage permission the tap starts an ACTION_VIEW intent on the URL instead of
        // downloading.
        Screens.tap(update.findViewById(R.id.btn_update_now));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        // Once the permission is granted, the same tap downloads the file in the background, and
        // the test polls until the install intent has been started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.tap(update.findViewById(R.id.btn_update_now));
        Intent[] install = new Intent[1];
        assertTrue(AppRun.until(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null, 15000));
        // The install intent carries the APK MIME type and a content URI rather than a file URI.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        assertEquals("开始安装apk", ShadowToast.getTextOfLatestToast());
        byte[] apk = Files.readAllBytes(new File(PathUtil.getStoragePath() + "llk-update-mobile.apk").toPath());
        assertEquals("/download/kuaileshua-2.1.1.apk".repeat(1024), new String(apk, "UTF-8"));
        assertFalse("the progress dialog goes when the download ends", ShadowDialog.getLatestDialog().isShowing());

        // A failed download says so and takes its progress dialog away; the update can be tried again.
        UpdateDialog failed = new UpdateDialog(activity, JsonUtil.getInstance().fromJson(
                "{isforce:1,downType:0,installurl:'" + AppURL.getHOST() + "/missing.apk'}", EquipmentResponse.AppUpYM.class));
        failed.show();
        // The missing path makes the download fail, which is then awaited through the toast.
        Screens.tap(failed.findViewById(R.id.btn_update_now));
        assertTrue(AppRun.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(failed.isShowing());
    }

    /** The new-user package reports the reward as taken only through its confirm button, whatever the amounts. */
    @Test
    public void newUserPackageDialog() throws Exception {
        AppRun.backend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both amounts come from preferences rather than from the constructor; only the coin
        // amount is checked on screen.
        PrefsHelper.putString(activity, "SP_NEW_USER_AMOUNT", "0.30元");
        PrefsHelper.putString(activity, "SP_NEW_USER_COIN_AMOUNT", "8");
        List<Boolean> results = new ArrayList<>();
        NewUserPackageDialog closed = new NewUserPackageDialog(activity, "").setResultListener((rewarded, extra) -> results.add(rewarded));
        closed.show();
        assertEquals("8", text(closed, R.id.pkg_value_yb_tv));
        // Closing reports false to the result listener.
        Screens.tap(closed.findViewById(R.id.img_pkg_close));
        NewUserPackageDialog confirmed = new NewUserPackageDialog(activity, "").setResultListener((rewarded, extra) -> results.add(rewarded));
        confirmed.show();
        // Confirming reports true, so the results read false and then true.
        Screens.tap(confirmed.findViewById(R.id.pkg_confirm_btn));
        assertEquals("[false, true]", results.toString());
    }

    /** The task reward dialog's close button claims the task's result id and reports the amount. */
    @Test
    public void taskRewardDialog() throws Exception {
        BackendServer server = AppRun.backend();
        Screens.start(server);
        // Three ball laps issue a plain reward id, which /answer/task/profit pays once.
        String round = null;
        for (int lap = 0; lap < 3; lap++) {
            VideoBallRoundProfitRequest request = new VideoBallRoundProfitRequest();
            request.setCur_lap(lap);
            // Each lap is posted signed, and only the third lap's answer is kept. Its
            // general_resultid is the id the dialog will claim.
            round = new HttpPoster().post(AppURL.getHOST() + "/video/ball/round", JsonUtil.getInstance().toJson(request),
                    RequestSigner.signBaseRequest(request, null));
        }
        String resultId = JsonUtil.getInstance().fromJson(round, com.google.gson.JsonObject.class).get("general_resultid").getAsString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bold markup in amount is stripped on screen, and the plain number 0.05 is what
        // reaches the listener.
        AnswerTaskInfo info = JsonUtil.getInstance().fromJson("{amount:'恭喜获得<b>0.05</b>元',resultid:'" + resultId + "'}", AnswerTaskInfo.class);
        List<String> rewards = new ArrayList<>();
        TaskRewardDialog dialog = new TaskRewardDialog(activity, info, rewards::add);
        dialog.show();
        assertEquals("恭喜获得0.05元", text(dialog, R.id.task_reward_tv));
        View close = dialog.findViewById(R.id.task_cancle_btn);
        // The close button starts invisible. Idling the main looper for 1.5 seconds makes it
        // visible.
        assertEquals(View.INVISIBLE, close.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, close.getVisibility());
        Screens.tap(close);
        assertFalse(dialog.isShowing());
        // Idling the looper lets the dismissal finish, so the pulse is stopped before it is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The animator is read by reflection under the name animatorSet, so renaming that field
        // breaks this check.
        assertFalse("the button's pulse stops", ReflectionHelpers.<AnimatorSet>getField(dialog, "animatorSet").isStarted());
        // The reward reaches the listener only after the profit call returns, so the test polls
        // for it.
        assertTrue(AppRun.until(() -> !rewards.isEmpty(), 15000));
        assertEquals("[0.05]", rewards.toString());
        // The first /answer/task/profit payload the backend recorded must be exactly the claimed
        // result id.
        assertEquals(resultId, server.payloads("/answer/task/profit").get(0));
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Sends both down and up, because a dialog handles back on the release of a tracked press.
     */
    private static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Consumes the next started activity's intent, so each call takes a new one. The intent must
     * target WebViewActivity, and the URL is read from its webViewBundle extra.
     */
    private static String webUrl(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("webViewBundle").getString("loadUrl");
    }
}
