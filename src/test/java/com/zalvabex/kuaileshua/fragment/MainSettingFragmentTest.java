package com.zalvabex.kuaileshua.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.common.utils.JsonUtil;
import com.bytedance.sdk.dp.DPUpdate;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.Screens;
import com.zalvabex.kuaileshua.activity.RecallYSActivity;
import com.zalvabex.kuaileshua.activity.SettingVideoActivity;
import com.zalvabex.kuaileshua.activity.WebViewActivity;
import com.zalvabex.kuaileshua.activity.picture.MyCollectListActivity;
import com.zalvabex.kuaileshua.application.MainApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.device.DeviceInfoStore;
import app.model.ToggleItem;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainSettingFragmentTest {

    /** The mine page and the settings screen: user, version, switch, pages, collection, WeChat bind, consent withdrawal. */
    @Test
    public void settingsJobs() throws Exception {
        BackendServer server = AppRun.backend();
        Activity main = Screens.start(server);
        // The guest name is built from the stored user code, so the same string is expected on the
        // main screen and again on the settings screen.
        String guest = "游客" + DeviceInfoStore.getInstance().getUserCode();
        // The mine page's view may not exist right after the start, so the test waits up to 15 s
        // for it before reading the name.
        assertTrue(AppRun.until(() -> main.findViewById(R.id.setting_main_username_tv) != null, 15000));
        assertEquals(guest, ((TextView) main.findViewById(R.id.setting_main_username_tv)).getText().toString());

        SettingVideoActivity settings = Robolectric.buildActivity(SettingVideoActivity.class).setup().get();
        TextView name = settings.findViewById(R.id.setting_main_username_tv);
        assertEquals(guest, name.getText().toString());
        assertEquals("2.1.0", ((TextView) settings.findViewById(R.id.setting_version_tv)).getText().toString());
        CheckBox rec = settings.findViewById(R.id.cb_recommend_switch);
        // The switch starts from whatever DPUpdate already holds, so that value is read first; two
        // clicks must flip it and flip it back, leaving it as it was found.
        boolean before = DPUpdate.getPersonRec();
        assertEquals(before, rec.isChecked());
        rec.performClick();
        assertEquals(!before, DPUpdate.getPersonRec());
        rec.performClick();
        assertEquals(before, DPUpdate.getPersonRec());

        Screens.tap(settings.findViewById(R.id.setting_main_user_agreement));
        // AppRun.follow returns the activity the settings screen started; only the URL's path is
        // checked, since its base comes from the backend.
        Activity web = AppRun.follow(settings, 5000).get();
        assertTrue(web instanceof WebViewActivity);
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/page/user"));
        Screens.tap(settings.findViewById(R.id.setting_main_privacy_policy));
        web = AppRun.follow(settings, 5000).get();
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/page/privacy"));
        Screens.tap(settings.findViewById(R.id.setting_collect_rl));
        // The collection row is checked only by the class of the intent it starts; that activity
        // is never built.
        assertEquals(MyCollectListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // WeChat's answer (ToggleItem) re-reads the bind state; unbound shows the login button.
        EventBus.getDefault().postSticky(JsonUtil.getInstance().fromJson("{\"enabled\":true}", ToggleItem.class));
        TextView wxLogin = settings.findViewById(R.id.tv_wx_login);
        assertTrue(AppRun.until(() -> wxLogin.getVisibility() == View.VISIBLE, 15000));
        // Removing the sticky event keeps EventBus from handing the same ToggleItem to subscribers
        // that register later.
        EventBus.getDefault().removeStickyEvent(ToggleItem.class);
        assertEquals("用户" + DeviceInfoStore.getInstance().getUserCode(), name.getText().toString());
        // A package under WeChat's name is installed in the shadow package manager before the
        // login tap below.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        List<Object> sent = new ArrayList<>();
        IWXAPI real = MainApplication.wxApi;
        // The proxy records the argument of each sendReq and passes every call on to the real API,
        // so the app's behaviour is kept while its request can be inspected.
        MainApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, a) -> {
                    if (m.getName().equals("sendReq")) sent.add(a[0]);
                    return m.invoke(real, a);
                });
        try {
            Screens.tap(wxLogin);
        } finally {
            // The real API is put back in finally, so a tap that throws does not leave the
            // recording proxy in the static field.
            MainApplication.wxApi = real;
        }
        assertEquals(1, sent.size());
        assertEquals("bind_tx_wx", ((SendAuth.Req) sent.get(0)).state);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        assertEquals("正在启动微信...", ShadowToast.getTextOfLatestToast());

        DeviceInfoStore.getInstance().setAgreePrivacy(true); // as after the consent dialog
        // Withdrawal goes through RecallYSActivity; confirming there must clear consent and finish
        // both the main and the settings screens.
        Screens.tap(settings.findViewById(R.id.setting_back_ys_rl));
        Activity recall = AppRun.follow(settings, 5000).get();
        assertTrue(recall instanceof RecallYSActivity);
        Screens.tap(recall.findViewById(R.id.tv_recall_ys_confirm));
        assertFalse(DeviceInfoStore.getInstance().isAgreePrivacy());
        assertTrue(main.isFinishing() && settings.isFinishing());
    }
}
