/*
 * Runs the app's launch sequence: it gets the privacy terms, registers the device, sets up the ad
 * and analytics SDKs, logs in with a token, and then opens one of two main screens. Each step is
 * chained through two Handlers, and network callbacks post their parsed results to resultHandler
 * so the next step runs on the main thread. timerHandler holds the timeouts and the gates: a
 * register fallback if the OAID never arrives, a one-shot guard before token login, and the final
 * navigation. In audit mode, navigation also waits until the idiom table has been loaded from a
 * background thread. The volatile flags chengyuLoaded and tokenLoggedIn coordinate that handshake.
 * Elapsed times for register and token are measured from the shared startTime field.
 */
package cg.msc.haoyun.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cg.msc.haoyun.application.AppSdkHelper;
import cg.msc.haoyun.application.MainApplication;
import cg.msc.haoyun.base.BaseActivity;
import cg.msc.haoyun.net.AppURL;
import cg.msc.haoyun.net.NetRequestUtil;
import cg.msc.haoyun.net.request.EquipmentRequest;
import cg.msc.haoyun.net.request.PrivacyRequest;
import cg.msc.haoyun.net.request.QuestionListRequest;
import cg.msc.haoyun.net.request.TokenLoginRequest;
import cg.msc.haoyun.net.response.AnswerListResponse;
import cg.msc.haoyun.net.response.EquipmentResponse;
import cg.msc.haoyun.net.response.QuestionInfo;
import cg.msc.haoyun.net.response.TokenLoginResponse;
import cg.msc.haoyun.utils.AlisafHelper;
import cg.msc.haoyun.utils.AppInitUtils;
import cg.msc.haoyun.utils.AppSession;
import cg.msc.haoyun.utils.EventUtils;
import cg.msc.haoyun.utils.MessageUtils;
import cg.msc.haoyun.utils.OperatorUtils;
import cg.msc.haoyun.utils.SignUtils;
import cg.msc.haoyun.utils.SpHelper;
import cg.msc.haoyun.utils.ToastUtils;

import com.android.common.executor.ExecutorManager;
import com.android.common.utils.CryptoUtils;
import com.android.common.utils.GsonUtils2;
import com.android.common.utils.LogUtils;
import com.android.common.utils.StringUtils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.zalvabex.kuaileshua.R;
import com.calroza.jhadsdk.common.utils.JHMMKVUtils;
import com.calroza.jhadsdk.core.JHADSdk;
import com.calroza.jhadsdk.core.JHListener;
import com.calroza.jhadsdk.core.model.InParApplication;
import com.calroza.jhadsdk.temp_logs.JHMessageLogReportUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import core.app.shared.callback.OaidCallback;
import core.app.shared.callback.PermissionFinishCallback;
import core.app.shared.db.ChengyuModel;
import core.app.shared.db.DbHelper;
import core.app.shared.dialog.PrivacyDialog;
import core.app.shared.listener.OaidInitListener;
import core.app.shared.manager.AppPreferences;
import core.app.shared.manager.OaidHelper;
import core.app.shared.video.cache.preload.VideoPreloader;

import sdk.log.SdkLog;
import sdk.pangle.PangleInitCallback;
import sdk.pangle.PangleManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.O)
public class RTSplashActivity extends BaseActivity implements PermissionFinishCallback {

    @ViewInject(R.id.uz)
    FrameLayout splashContainer;
    /**
     * Start of the request being timed. registerDevice sets it and tokenLogin overwrites it, so
     * each failure or success report gives milliseconds since its own request.
     */
    private long startTime;
    /**
     * Set only by handleRegisterResult. onRegisterComplete and the privacy agree handler read it,
     * so it is null until a register response has arrived.
     */
    private EquipmentResponse equipmentInfo;
    /**
     * Kept so showPrivacyDialog does not stack a second dialog over one that is showing, and so
     * the listener callbacks can dismiss it.
     */
    private PrivacyDialog privacyDialog;
    /**
     * Set before the register request is sent. The 5-second timeout and the OAID callback both
     * check it, so whichever comes first sends the single register request.
     */
    private boolean registerRequested = false;
    private volatile boolean chengyuLoaded = false;
    /**
     * Becomes true only after a successful token login. The idiom loaders read it to decide
     * whether they trigger navigation themselves.
     */
    private volatile boolean tokenLoggedIn = false;

    /**
     * Passed as the app key to the ad SDK manager in initAnalytics.
     */
    public String sdkAppKey = "YOUR_PANGLE_APP_ID";
    public String appId = "YOUR_APPLOG_APP_ID";
    /**
     * Used only for the analytics InitConfig. The request and ad SDK objects set their channel
     * literally.
     */
    private String channel = "vivo";
    /**
     * Reset in onCreate and set by the first message 3. Later copies of message 3, from the
     * saved-token path and from both ad SDK callbacks, are then ignored.
     */
    private boolean splashStarted = false;

    // 0: register timeout, 1: OAID timeout, 3: token login, 4: chengyu ready, 5: open main page
    private Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Posted 5 s after initSdks, so the device still registers if no OAID callback has
                // arrived by then.
                case 0:
                    if (!registerRequested) {
                        registerDevice();
                    }
                    break;
                // Posted 3 s after initSdks. The OAID init listener removes it when it answers
                // first, so initOaid then runs from the listener instead.
                case 1:
                    initOaid();
                    break;
                case 3:
                    // Only the first message 3 since onCreate goes on to token login.
                    if (!splashStarted) {
                        splashStarted = true;
                        onRegisterComplete();
                    }
                    break;
                // Posted by the idiom loaders when they finish after token login. enterMainDelayed
                // then sees chengyuLoaded set and posts message 5.
                case 4:
                    enterMainDelayed(true);
                    break;
                case 5:
                    // Navigation is skipped when the activity is finishing or destroyed.
                    if (!isFinishing() && !isDestroyed()) {
                        // The audit flag stored from the register response decides which main
                        // screen opens.
                        if (AppPreferences.getInstance().isAudit()) {
                            startActivity(new Intent(RTSplashActivity.this, MainSHActivity.class));
                        } else {
                            startActivity(new Intent(RTSplashActivity.this, MainActivity.class));
                        }
                        finish();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Bound to the main looper, so results posted from network callbacks or other threads are
     * handled on the main thread in posting order.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 257 carries the parsed register response, 258 starts token login, and 259
                // carries the parsed token response.
                case 257:
                    EquipmentResponse equipmentResponse = (EquipmentResponse) msg.obj;
                    handleRegisterResult(equipmentResponse);
                    return;
                case 258:
                    tokenLogin();
                    return;
                case 259:
                    TokenLoginResponse tokenLoginResponse = (TokenLoginResponse) msg.obj;
                    handleTokenLoginResult(tokenLoginResponse);
                    return;
            }
        }
    };

    private boolean permissionDenied = false;

    /**
     * If the inherited PERMISSIONS2 are already held, setup starts at once. Otherwise the system
     * prompt is shown with request code 2000, and init is deferred until onResume sees
     * permissionDenied.
     */
    private void checkPermissions() {
        if (EasyPermissions.hasPermissions(this, PERMISSIONS2)) {
            init();
        } else {
            NetRequestUtil.getInstance().postEventLog("app_sys_permission", "show", "", "");
            EasyPermissions.requestPermissions(this, "为保证您的正常使用，请授予必要的权限", 2000, PERMISSIONS2);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.e("onPermissionsGranted -----------> ");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtils.e("onPermissionsDenied -----------> ");
        // Denial still lets startup continue: onResume calls init once this flag is set.
        permissionDenied = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtils.e("onRequestPermissionsResult -----------> ");
        // Forwards the result to EasyPermissions, which calls the granted or denied callbacks
        // above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // Set whatever the outcome, so every permission result leads to one init on the next
        // onResume.
        permissionDenied = true;
    }

    @Override
    public void onPermissionFinish() {
        LogUtils.e("onPermissionFinish -----------> ");
    }

    /**
     * Reports the device to the server with a signed, encrypted JSON body. A non-empty reply is
     * parsed and posted as message 257. An empty reply shows the no-network dialog.
     */
    private void registerDevice() {
        this.startTime = System.currentTimeMillis();
        JHMessageLogReportUtils.getInstance(this).messageLogReport("register", "register", "register_req", "注册调用", "", -1);
        registerRequested = true;
        EquipmentRequest equipmentRequest = new EquipmentRequest();
        String json = GsonUtils2.getInstance().toJson(equipmentRequest);
        LogUtils.e("oadId_getEquipmentInfo==" + json);
        RequestParams requestParams = new RequestParams(AppURL.getHOST() + AppURL.APP_REPORT_DEVICE_INFO);
        // The signature is computed from the request object before encryption and sent in the
        // sppid header next to the encrypted body.
        String sign = SignUtils.sign(equipmentRequest, null);
        String encryptedBody = CryptoUtils.encrypt(json, "YOUR_ENCRYPT_KEY");
        requestParams.addHeader("sppid", sign);
        requestParams.setBodyContentType("application/json");
        requestParams.setBodyContent(encryptedBody);
        // On failure it only shows a toast and logs the elapsed time. registerRequested stays
        // true, so neither the timeout nor the OAID callback sends the request again.
        NetRequestUtil.getInstance().post(requestParams, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
                LogUtils.debug(throwable.toString());
                ToastUtils.show("请求失败，请重试");
                long currentTimeMillis = System.currentTimeMillis();
                JHMessageLogReportUtils.getInstance(RTSplashActivity.this).messageLogReport("register", "register", "register_fail", "注册失败", "请求失败：" + throwable.toString(), currentTimeMillis - RTSplashActivity.this.startTime);
            }

            @Override
            public void onSuccess(String str) {
                LogUtils.debug("RTSplashActivity_APP_REPORT_DEVICE_INFO=" + str);
                if (!StringUtils.isEmpty(str)) {
                    EquipmentResponse equipmentResponse = GsonUtils2.getInstance().fromJson(str, EquipmentResponse.class);
                    RTSplashActivity.this.resultHandler.sendMessage(MessageUtils.obtain(257, equipmentResponse));
                    return;
                }
                RTSplashActivity.this.showNetLessDialogShowMsg("");
                long currentTimeMillis = System.currentTimeMillis();
                JHMessageLogReportUtils.getInstance(RTSplashActivity.this).messageLogReport("register", "register", "register_fail", "注册失败", "服务器返回数据为空", currentTimeMillis - RTSplashActivity.this.startTime);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Schedules the switch to the main screen 200 ms later. In audit mode the switch waits for
     * chengyuLoaded; if the idioms are not ready yet, the loader posts message 4, which calls this
     * again. Outside audit mode it navigates unconditionally, recording a reward event first when
     * withReward is true.
     */
    private void enterMainDelayed(boolean withReward) {
        if (AppPreferences.getInstance().isAudit()) {
            JHMessageLogReportUtils.getInstance(this).messageLogReport("publish", "publish", "publish_beta", "审核版", "", -1);
            if (chengyuLoaded) {
                timerHandler.sendEmptyMessageDelayed(5, 200L);
            }
        } else {
            JHMessageLogReportUtils.getInstance(this).messageLogReport("publish", "publish", "publish_muse", "正式版", "", -1);
            if (withReward) {
                EventUtils.record(this, "floating_ball_obtive_fullvideo");
            }
            timerHandler.sendEmptyMessageDelayed(5, 200L);
        }
    }

    /**
     * Marks the first launch with a synchronous commit and then, in either case, posts 258 to
     * start token login. The equipmentResponse argument is not read.
     */
    private void checkFirstLaunch(EquipmentResponse equipmentResponse) {
        if (!AppPreferences.getInstance().getSharedPreferences().getBoolean("first_launch", false)) {
            AppPreferences.getInstance().getSharedPreferences().edit().putBoolean("first_launch", true).commit();
            resultHandler.sendEmptyMessage(258);
            return;
        }
        resultHandler.sendEmptyMessage(258);
    }

    /**
     * A ret_code of 1 means success. The server-provided URLs, ids, audit flag and registration
     * times are then persisted, and ad SDK init starts. Any other code is passed to
     * handlerLoginAction with the server's action and message, and reported as a failure.
     */
    private void handleRegisterResult(EquipmentResponse equipmentResponse) {
        this.equipmentInfo = equipmentResponse;
        int retCode = equipmentResponse.getRet_code();
        String ret_action = equipmentResponse.getRet_action();
        String msg_desc = equipmentResponse.getMsg_desc();
        long currentTimeMillis = System.currentTimeMillis();
        if (retCode == 1) {
            JHMessageLogReportUtils.getInstance(this).messageLogReport("register", "register", "register_success", "注册成功", "", currentTimeMillis - this.startTime);
            AppPreferences.getInstance().getSharedPreferences().edit().putString("SP_URL_PRIVACY", equipmentResponse.getProtocolUrl()).apply();
            AppPreferences.getInstance().getSharedPreferences().edit().putString("SP_URL_AGREEMENT", equipmentResponse.getUserAgreement()).apply();
            AppPreferences.getInstance().setEquipmentId(equipmentResponse.getEquipmentid());
            AppPreferences.getInstance().getSharedPreferences().edit().putString("sp_app_business_domain", equipmentResponse.getAppBusUrl()).apply();
            AppPreferences.getInstance().getSharedPreferences().edit().putString("SP_URL_OFFPROTOCOL", equipmentResponse.getUserOffProtocol()).apply();
            AppPreferences.getInstance().setAudit(equipmentResponse.getIsAudit() == 1);
            AppPreferences.getInstance().setUserPic(equipmentResponse.getUserPic());
            AppPreferences.getInstance().setRegisterTime(equipmentResponse.getRegisterTime());
            AppPreferences.getInstance().setRegisterDate(equipmentResponse.getRegisterDate());
            // Only the exact value "o" gives state 1. Null or any other value gives -1.
            if ("o".equals(equipmentResponse.getIav())) {
                AppPreferences.getInstance().setIavState(1);
            } else {
                AppPreferences.getInstance().setIavState(-1);
            }
            NetRequestUtil.getInstance().postEventLog("app_open", "arrive", "", "");

            // Without a saved token, the only path to token login is the ad SDK init callback
            // posting message 3.
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getSavedToken())) {
                // Message 3 is posted from here only when a token was saved earlier, and both ad
                // SDK callbacks also post it; only the first one runs onRegisterComplete.
                timerHandler.sendEmptyMessageDelayed(3, 100L);
            }
            // Ad SDK init also starts either the idiom check or the video preload, chosen by the
            // audit flag.
            initAdSdk(equipmentResponse);
            return;
        }
        handlerLoginAction(this, ret_action, msg_desc);
        JHMessageLogReportUtils.getInstance(this).messageLogReport("register", "register", "register_fail", "注册失败", "请求失败：code=" + retCode + ",msg=" + msg_desc, currentTimeMillis - this.startTime);
    }

    /**
     * Sends SIM and operator information as signed plain JSON, without the encryption used for the
     * device report. The parsed reply goes to resultHandler as 259.
     */
    private void tokenLogin() {
        startTime = System.currentTimeMillis();
        TokenLoginRequest tokenLoginRequest = new TokenLoginRequest();
        tokenLoginRequest.setGps_info("");
        tokenLoginRequest.setSim(AppPreferences.getInstance().getSim());
        tokenLoginRequest.setOperator(OperatorUtils.getOperator(getApplicationContext()));
        String json = GsonUtils2.getInstance().toJson(tokenLoginRequest);
        LogUtils.e(json);
        RequestParams requestParams = new RequestParams(AppURL.getHOST() + AppURL.APP_TOKEN_LOGIN);
        requestParams.addHeader("sppid", SignUtils.sign(tokenLoginRequest, null));
        requestParams.setBodyContentType("application/json");
        requestParams.setBodyContent(json);
        NetRequestUtil.getInstance().post(requestParams, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
                LogUtils.e(throwable.getMessage());
                RTSplashActivity.this.showNetLessDialogShowMsg("");
                long currentTimeMillis = System.currentTimeMillis();
                JHMessageLogReportUtils.getInstance(RTSplashActivity.this).messageLogReport("token", "token", "token_fail", "Token失败", "请求失败：" + throwable.toString(), currentTimeMillis - RTSplashActivity.this.startTime);
            }

            @Override
            public void onSuccess(String str) {
                // A parse error is caught here and only reported. No 259 is posted, so startup
                // stops at this point.
                try {
                    // The response carries the session token, so its body is not logged
                    LogUtils.debug("RTSplashActivity_APP_TOKEN_LOGIN received");
                    TokenLoginResponse tokenLoginResponse = GsonUtils2.getInstance().fromJson(str, TokenLoginResponse.class);
                    RTSplashActivity.this.resultHandler.sendMessage(MessageUtils.obtain(259, tokenLoginResponse));
                } catch (Throwable th) {
                    th.printStackTrace();
                    long currentTimeMillis = System.currentTimeMillis();
                    JHMessageLogReportUtils.getInstance(RTSplashActivity.this).messageLogReport("token", "token", "token_fail", "Token失败", "请求失败：" + th.toString(), currentTimeMillis - RTSplashActivity.this.startTime);
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * On ret_code 1 it stores the token, user code and new-user reward fields, then sets
     * tokenLoggedIn before calling enterMainDelayed, so the audit-mode handshake can see it.
     */
    private void handleTokenLoginResult(TokenLoginResponse tokenLoginResponse) {
        long currentTimeMillis = System.currentTimeMillis();
        if (tokenLoginResponse.getRet_code() == 1) {
            JHMessageLogReportUtils.getInstance(this).messageLogReport("token", "token", "token_success", "Token成功", "", currentTimeMillis - this.startTime);
            AppPreferences.getInstance().setToken(tokenLoginResponse.getToken());
            AppPreferences.getInstance().setUserCode(tokenLoginResponse.getUsercode());
            SpHelper.putBoolean(this, "SP_IS_SHOW_NEW_USER", tokenLoginResponse.getIs_novice() == 1);
            SpHelper.putString(this, "SP_NEW_USER_RESULT_ID", tokenLoginResponse.getNovice_resultid());
            SpHelper.putString(this, "SP_NEW_USER_LOCATION_CODE", tokenLoginResponse.getNovice_location_code());
            SpHelper.putString(this, "SP_NEW_USER_AMOUNT", tokenLoginResponse.getNovice_amount());
            // The suffix is appended only when an amount is present; for example, "100" is stored
            // as "100元宝".
            if (!TextUtils.isEmpty(tokenLoginResponse.getNovice_coin_amount())) {
                SpHelper.putString(this, "SP_NEW_USER_COIN_AMOUNT", tokenLoginResponse.getNovice_coin_amount() + "元宝");
            }
            SpHelper.putString(this, "SP_NEW_USER_COIN_TIPS", tokenLoginResponse.getPop_desc());
            tokenLoggedIn = true;
            // withReward is true exactly when the server returned a new-user location code.
            if (!TextUtils.isEmpty(tokenLoginResponse.getNovice_location_code())) {
                enterMainDelayed(true);
            } else {
                enterMainDelayed(false);
            }
        } else {
            handlerLoginAction(this, tokenLoginResponse.getRet_action(), tokenLoginResponse.getMsg_desc());
            JHMessageLogReportUtils.getInstance(this).messageLogReport("token", "token", "token_fail", "Token失败", "请求失败：code=" + tokenLoginResponse.getRet_code() + ",msg=" + tokenLoginResponse.getMsg_desc(), currentTimeMillis - this.startTime);
        }
    }

    /**
     * Starts the two fallback timers and the OAID lookup. The OAID listener cancels the 3 s timer
     * and runs initOaid, whose callback cancels the 5 s register timer.
     */
    private void initSdks() {
        timerHandler.sendEmptyMessageDelayed(0, 5000L);
        timerHandler.sendEmptyMessageDelayed(1, 3000L);

        LogUtils.e("initBox");
        OaidHelper.getInstance().init(getApplication(), false, new OaidInitListener() {
            @Override
            public void onOaidResult(String s) {
                LogUtils.e("oadId_getOAID==" + s);
                RTSplashActivity.this.timerHandler.removeMessages(1);
                RTSplashActivity.this.initOaid();
            }
        });

        // initWxApi, which init calls next, repeats this creation and registration.
        MainApplication.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        MainApplication.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Runs at most while AppSdkHelper.initialized is false. It starts the analytics client, then
     * the ad SDK manager, whose success callback initialises AppSdkHelper.
     */
    private void initAnalytics() {
        if (AppSdkHelper.initialized) {
            return;
        }

        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(this, config);
        AppLog.start();

        PangleManager.getInstance().init(getApplication(), sdkAppKey, "快乐刷_android", new PangleInitCallback() {
            @Override
            public void onInitSuccess() {
                SdkLog.log("初始化穿山甲 -----> onInitSuccess ");
                AppSdkHelper.init(RTSplashActivity.this.getApplication());
            }
        });
    }

    /**
     * Runs on the UI thread because the register result may be handled from a callback. Unlike
     * onCreate, the register time here is the current clock, not the stored server time.
     */
    private void initAdSdk(final EquipmentResponse equipmentResponse) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkLog.setLogEnabled(false);
                InParApplication inParApplication = new InParApplication();
                inParApplication.setAppCode("kuaileshua");
                inParApplication.setChannel("vivo");
                inParApplication.setUserId(equipmentResponse.getEquipmentid());
                inParApplication.setRegisterTime(System.currentTimeMillis());
                inParApplication.setOaid(AppPreferences.getInstance().getOaid());
                inParApplication.setVc(211);
                inParApplication.setVn("2.1.1");
                inParApplication.setLv("V0");
                JHMessageLogReportUtils.getInstance(RTSplashActivity.this).messageLogReport("adsdk", "adsdkinit", "adsdkinit_req", "ACS请求", "", 0);
                JHADSdk.init(RTSplashActivity.this.getApplication(), inParApplication, false, "jh_ad_source.json", "jh_base_info.json", new JHListener() {
                    @Override
                    public void onReqFail() {
                        // Success and failure both post message 3 immediately, so token login goes
                        // ahead whether or not the ad SDK answered successfully.
                        RTSplashActivity.this.timerHandler.sendEmptyMessageDelayed(3, 0L);
                        JHMessageLogReportUtils.getInstance(RTSplashActivity.this).messageLogReport("adsdk", "adsdkinit", "adsdkinit_fail", "SDK初始化失败", "", 0);
                    }

                    @Override
                    public void onReqSuc() {
                        RTSplashActivity.this.timerHandler.sendEmptyMessageDelayed(3, 0L);
                        JHMessageLogReportUtils.getInstance(RTSplashActivity.this).messageLogReport("adsdk", "adsdkinit", "adsdkinit_success", "SDK初始化成功", "", 0);
                    }
                });

                // Audit builds need the idiom table, while other builds prefetch videos. This uses
                // the response's audit flag directly, not the stored preference.
                if (equipmentResponse.getIsAudit() == 1) {
                    RTSplashActivity.this.checkChengyuDb();
                } else {
                    RTSplashActivity.this.fetchAnswerList();
                }
            }
        });
    }

    /**
     * Asks for the OAID again. Its callback cancels the register timeout and registers unless a
     * request has already been sent.
     */
    private void initOaid() {
        OaidHelper.getInstance().requestOaid(getApplication(), new OaidCallback() {
            @Override
            public void onCallback(String str) {
                LogUtils.e("oadId_onCallback --> " + str);
                RTSplashActivity.this.timerHandler.removeMessages(0);
                if (!RTSplashActivity.this.registerRequested) {
                    RTSplashActivity.this.registerDevice();
                }
            }
        });
    }

    private void initWxApi() {
        MainApplication.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        MainApplication.wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * First request of the sequence. Its reply decides whether the privacy dialog is needed before
     * setup continues. It is signed with signV2, unlike the other requests here.
     */
    private void fetchPrivacyPolicy() {
        PrivacyRequest privacyRequest = new PrivacyRequest();
        privacyRequest.setChannel("vivo");
        privacyRequest.setAcs_channel("vivo");
        privacyRequest.setFirstopen(AppPreferences.getInstance().getFirstOpen());
        String json = GsonUtils2.getInstance().toJson(privacyRequest);
        RequestParams requestParams = new RequestParams(AppURL.getHOST() + AppURL.APP_INFO_FIRST);
        String sign = SignUtils.signV2(privacyRequest, null);
        String encryptedBody = CryptoUtils.encrypt(json, "YOUR_ENCRYPT_KEY");
        requestParams.addHeader("sppid", sign);
        requestParams.setBodyContentType("application/json");
        requestParams.setBodyContent(encryptedBody);
        NetRequestUtil.getInstance().post(this, requestParams, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
                // A failed request shows the privacy dialog rather than skipping it.
                RTSplashActivity.this.showPrivacyDialog(true);
            }

            @Override
            public void onSuccess(String str) {
                LogUtils.e(str);
                if (!StringUtils.isEmpty(str)) {
                    EquipmentResponse equipmentResponse = GsonUtils2.getInstance().fromJson(str, EquipmentResponse.class);
                    boolean privacyAgreed = AppPreferences.getInstance().isPrivacyAgreed();
                    // Setup continues without the dialog when the reply cannot be parsed, is not
                    // successful, does not ask to show the protocol, or the user has already
                    // agreed. Only a successful reply with showProtocol 1 and no prior agreement
                    // stores the URLs and shows the dialog.
                    if (equipmentResponse == null || equipmentResponse.getRet_code() != 1 || equipmentResponse.getShowProtocol() != 1 || privacyAgreed) {
                        RTSplashActivity.this.initAnalytics();
                        RTSplashActivity.this.init();
                        return;
                    }
                    AppPreferences.getInstance().getSharedPreferences().edit().putString("SP_URL_PRIVACY", equipmentResponse.getProtocolUrl()).apply();
                    AppPreferences.getInstance().getSharedPreferences().edit().putString("SP_URL_AGREEMENT", equipmentResponse.getUserAgreement()).apply();
                    AppPreferences.getInstance().getSharedPreferences().edit().putString("SP_URL_SERVICE_AGREEMENT", equipmentResponse.getServiceAgreementUrl()).apply();
                    RTSplashActivity.this.showPrivacyDialog(true);
                }  else {
                    RTSplashActivity.this.initAnalytics();
                    RTSplashActivity.this.init();
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Asks for one page of questions and preloads each question's video. Failures and parse errors
     * are ignored, because nothing in the launch sequence waits for this.
     */
    private void fetchAnswerList() {
        int page = SpHelper.getQuestionPage();
        // Pages 150 and above wrap back to 1. For example, a stored page of 150 requests page 1,
        // and 37 requests page 37.
        int pages = page >= 150 ? 1 : page;

        QuestionListRequest questionListRequest = new QuestionListRequest();
        questionListRequest.setPage(pages);
        String json = GsonUtils2.getInstance().toJson(questionListRequest);
        SdkLog.log(json);
        RequestParams r = new RequestParams(AppURL.getHOST() + "/answer/list");
        r.addHeader("sppid", SignUtils.sign(questionListRequest, null));
        r.setBodyContentType("application/json");
        r.setBodyContent(json);

        NetRequestUtil.getInstance().post(null, r, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    SdkLog.log("---------------------> onSuccess = " + result);
                    AnswerListResponse responseV3 = GsonUtils2.getInstance().fromJson(result, AnswerListResponse.class);
                    if (responseV3 != null && responseV3.getRet_code() == 1) {
                        for (int i = 0; i < responseV3.getQuestions().size(); i++) {
                            // The list index is passed with each URL as the preload's second
                            // argument, so videos are numbered in server order.
                            VideoPreloader.getInstance(RTSplashActivity.this.getApplicationContext())
                                    .preload(((QuestionInfo) responseV3.getQuestions().get(i)).getPlay_url(), i);
                        }
                    }
                } catch (Throwable th) {
                }
            }

            @Override
            public void onFinished() {
            }

        });
    }

    /**
     * Runs on the shared executor because it reads the database. An existing non-empty table
     * counts as loaded; an empty or missing one is filled from the asset file. All errors are
     * swallowed.
     */
    private void checkChengyuDb() {
        ExecutorManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ChengyuModel> chengyuModels = DbHelper.getInstance().getDbManager().findAll(ChengyuModel.class);
                    if (chengyuModels != null && !chengyuModels.isEmpty()) {
                        // chengyuLoaded and tokenLoggedIn form a two-sided handshake. This runs on
                        // an executor thread, while the token result runs on the main thread, so
                        // both flags are volatile. Whichever side finishes second triggers
                        // navigation: here through message 4, or on the token side through the
                        // chengyuLoaded check in enterMainDelayed.
                        RTSplashActivity.this.chengyuLoaded = true;
                        if (RTSplashActivity.this.tokenLoggedIn) {
                            RTSplashActivity.this.timerHandler.sendEmptyMessage(4);
                        }
                    } else {
                        RTSplashActivity.this.loadChengyuFromAssets("chengyu.txt");
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    /**
     * Runs once, through the message 3 guard. It starts token login and, when the register
     * response's alisaf is 1, starts AlisafHelper. Exceptions thrown by that start are only
     * printed.
     */
    private void onRegisterComplete() {
        checkFirstLaunch(this.equipmentInfo);
        if (this.equipmentInfo.getAlisaf() == 1) {
            try {
                AlisafHelper.getInstance().start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the privacy dialog unless the activity is finishing or a dialog is already showing. A
     * dialog that is not showing is dropped and rebuilt. isAnalyze is only logged.
     */
    private void showPrivacyDialog(boolean isAnalyze) {
        if (isFinishing()) {
            return;
        }
        if (this.privacyDialog != null) {
            if (this.privacyDialog.isShowing()) {
                return;
            }
            this.privacyDialog = null;
        }
        JHMessageLogReportUtils.getInstance(this).messageLogReport("open", "privacy", "privacy_show", "隐私展示", "", -1);
        // An empty string is passed when no service agreement URL has been stored yet.
        final String string = AppPreferences.getInstance().getSharedPreferences().getString("SP_URL_SERVICE_AGREEMENT", "");
        this.privacyDialog = new PrivacyDialog(this, string, new PrivacyDialog.PrivacyListener() {
            @Override
            public void onRefuse() {
                JHMessageLogReportUtils.getInstance(RTSplashActivity.this).messageLogReport("open", "privacy", "privacy_refuse", "隐私拒绝", "", -1);
                AppPreferences.getInstance().setPrivacyAgreed(false);
                AppPreferences.getInstance().onPrivacyRefused();
                RTSplashActivity.this.privacyDialog.dismiss();
                RTSplashActivity.this.finish();
            }

            @Override
            public void onAgree() {
                JHMessageLogReportUtils.getInstance(RTSplashActivity.this).messageLogReport("open", "privacy", "privacy_agree", "隐私同意", "", -1);
                AppPreferences.getInstance().setPrivacyAgreed(true);
                RTSplashActivity.this.privacyDialog.dismiss();
                AppPreferences.getInstance().onPrivacyAgreed();
                try {
                    LogUtils.e(" isAnalyze -----> " + isAnalyze);
                    if (RTSplashActivity.this.equipmentInfo.getShowPermissions() == 1) {
                        RTSplashActivity.this.checkPermissions();
                    } else {
                        RTSplashActivity.this.init();
                    }
                } catch (Throwable th) {
                    try {
                        RTSplashActivity.this.init();
                    } catch (Throwable th2) {
                        RTSplashActivity.this.initAnalytics();
                        throw th2;
                    }
                }
                RTSplashActivity.this.initAnalytics();
            }
        });
        this.privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Swallow the back key so the dialog cannot be dismissed without a choice
                return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;
            }
        });
    }

    /**
     * Entry point for device setup: timers, OAID lookup and the WeChat API. It can be reached from
     * the privacy reply, the agree handler, the permission check and onResume.
     */
    private void init() {
        initSdks();
        initWxApi();
    }

    /**
     * Reads the asset line by line and saves each entry whose word is 1 to 5 characters long.
     * After 500 non-empty lines it marks the table loaded and posts message 4 if token login
     * already succeeded.
     */
    public void loadChengyuFromAssets(String str) {
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open(str), "UTF-8"))) {
            int lineCount = 0;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return;
                }
                // Empty lines are not counted. Lines that are skipped or fail to parse still count
                // toward the 500 limit.
                if (!StringUtils.isEmpty(readLine)) {
                    lineCount++;
                    try {
                        // A line without either marker makes indexOf return -1, the substring call
                        // throws, and the catch below skips that line.
                        int pinyinIndex = readLine.indexOf("拼音");
                        int meaningIndex = readLine.indexOf("释义");
                        ChengyuModel chengyuModel = new ChengyuModel();
                        String word = readLine.substring(0, pinyinIndex).trim();
                        if (!TextUtils.isEmpty(word) && word.length() < 6) {
                            chengyuModel.setChengyu(readLine.substring(0, pinyinIndex).trim());
                            // The +3 offsets skip the two-character marker and one more character
                            // after it.
                            chengyuModel.setPinyin(readLine.substring(pinyinIndex + 3, meaningIndex).trim());
                            chengyuModel.setShiyi(readLine.substring(meaningIndex + 3, readLine.length()).trim());
                            DbHelper.getInstance().getDbManager().save(chengyuModel);
                        }
                        // The first 500 entries are enough to start the app
                        if (lineCount >= 500) {
                            this.chengyuLoaded = true;
                            if (this.tokenLoggedIn) {
                                this.timerHandler.sendEmptyMessage(4);
                            }
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Records launch context and the ad SDK base info from stored values before registration. It
     * counts how the app was opened, then begins the sequence with the privacy request. The app
     * exit time is saved last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets session mode 2 before any other setup.
        AppSession.getInstance().setMode(2);
        JHMessageLogReportUtils.getInstance(this).saveClueId();
        InParApplication inParApplication = new InParApplication();
        inParApplication.setAppCode("kuaileshua");
        inParApplication.setChannel("vivo");
        inParApplication.setUserId(AppPreferences.getInstance().getEquipmentId());
        inParApplication.setRegisterTime(AppPreferences.getInstance().getRegisterTime());
        inParApplication.setOaid(AppPreferences.getInstance().getOaid());
        inParApplication.setVc(211);
        inParApplication.setVn("2.1.1");
        inParApplication.setLv("V0");
        // Uses the equipment id and register time saved by an earlier launch. On a first launch
        // these are whatever AppPreferences returns when nothing is stored.
        JHMMKVUtils.saveJHBaseInfo(inParApplication);
        Log.e("xz", "onCreate: "+ JHMessageLogReportUtils.getInstance(this).getClueId());
        AppInitUtils.init(this);

        Intent intent = getIntent();
        String shortcutType = intent.getStringExtra("shortcut_type");
        String notifyClick = intent.getStringExtra("notifyClick");
        String redBagAction = intent.getStringExtra("RedBagA");
        String forceKill = intent.getStringExtra("forceKill");
        if (!TextUtils.isEmpty(shortcutType)) {
            int ind = AppPreferences.getInstance().getShortcutOpenCount();
            // Each open report carries the count before it is incremented; for example, a stored 4
            // is reported as "4" and saved as 5.
            JHMessageLogReportUtils.getInstance(this).messageLogReport("open", "open", "open_shortcut", "短菜单打开", String.valueOf(ind), -1);
            AppPreferences.getInstance().increaseShortcutOpenCount();
        }
        if (!TextUtils.isEmpty(notifyClick)) {
            int ind = AppPreferences.getInstance().getNotifyOpenCount();
            JHMessageLogReportUtils.getInstance(this).messageLogReport("open", "open", "open_notify", "通知栏打开", String.valueOf(ind), -1);
            AppPreferences.getInstance().increaseNotifyOpenCount();
        }
        if (!TextUtils.isEmpty(redBagAction)) {
            int ind = AppPreferences.getInstance().getGuideOpenCount();
            JHMessageLogReportUtils.getInstance(this).messageLogReport("open", "open", "open_guide", "弹红包引导打开", String.valueOf(ind), -1);
            AppPreferences.getInstance().increaseGuideOpenCount();
        }
        if (!TextUtils.isEmpty(forceKill)) {
            int ind = AppPreferences.getInstance().getForceKillCount();
            JHMessageLogReportUtils.getInstance(this).messageLogReport("open", "open", "force_kill", "强杀重新打开", String.valueOf(ind), -1);
            AppPreferences.getInstance().increaseForceKillCount();
        }
        // Several extras can each be counted on one launch. A normal open is counted only when all
        // four are empty.
        if (TextUtils.isEmpty(shortcutType) && TextUtils.isEmpty(notifyClick) && TextUtils.isEmpty(redBagAction) && TextUtils.isEmpty(forceKill)) {
            int ind = AppPreferences.getInstance().getNormalOpenCount();
            JHMessageLogReportUtils.getInstance(this).messageLogReport("open", "open", "open_normal", "app正常打开", String.valueOf(ind), -1);
            AppPreferences.getInstance().increaseNormalOpenCount();
        }
        // Brought to front over an existing task: close instead of starting again
        if ((intent.getFlags() & 0x400000) != 0) {
            finish();
            return;
        }
        // Clears the message 3 guard so this launch can start token login once.
        splashStarted = false;
        fetchPrivacyPolicy();
        SpHelper.putLong(this, "app_exit_time", System.currentTimeMillis());
    }

    /**
     * Runs init after the permission prompt has produced a result, and clears the flag first so
     * later resumes do not repeat it. Exceptions are swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            LogUtils.e("onResume PERMISSIONS_REQUEST-----------> " + permissionDenied);
            if (permissionDenied) {
                permissionDenied = false;
                init();
            }
        } catch (Exception e) {
        }
    }

}
