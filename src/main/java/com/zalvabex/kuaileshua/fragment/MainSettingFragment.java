/*
 * Builds the settings screen: a guest name and version label, a personal-recommendation switch
 * backed by DPUpdate, and click rows that open agreement and privacy web pages, a recall screen, a
 * collection list, or start a WeChat bind. Binding is split in two: bindWechat only sends the auth
 * request, and the account view is refreshed when a sticky ToggleItem event arrives with isEnabled
 * true. That refresh, loadWithdrawInfo, posts a signed request, then stores name, avatar and bind
 * status in preferences and shows or hides the login button. The button starts hidden and appears
 * only after a successful response that is not bound.
 */
package com.zalvabex.kuaileshua.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.dp.DPUpdate;
import com.google.gson.Gson;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.picture.MyCollectListActivity;
import com.zalvabex.kuaileshua.application.MainApplication;
import com.zalvabex.kuaileshua.base.BaseFragment;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.BaseRequestData;
import com.zalvabex.kuaileshua.net.response.WithdrawInfoResponse;
import com.zalvabex.kuaileshua.utils.AppInstallUtils;
import com.zalvabex.kuaileshua.utils.NavigationHelper;
import com.zalvabex.kuaileshua.utils.PrefsHelper;
import com.zalvabex.kuaileshua.utils.RequestSigner;
import com.zalvabex.kuaileshua.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.zenreren.adsdk.utils.JkLogUtils;

import app.model.ToggleItem;
import app.device.DeviceInfoStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_setting_layout)
public class MainSettingFragment extends BaseFragment {
    /**
     * Bound flag, where 1 means bound; it stays 0 until a successful withdraw-info response
     * assigns it.
     */
    private int bindStatus = 0;
    /**
     * Changed only when a response carries a wxBind block, so a later response without one still
     * shows the earlier name.
     */
    String username = "";
    private final static String TAG = "MainSettingFragment";
    @ViewInject(R.id.setting_main_username_tv)
    TextView usernameTv;
    @ViewInject(R.id.setting_version_tv)
    TextView versionTv;
    @ViewInject(R.id.cb_recommend_switch)
    CheckBox recommendSwitch;
    @ViewInject(R.id.tv_wx_login)
    TextView wxLoginTv;
    @ViewInject(R.id.img_mine_tx)
    ImageView avatarImg;
    @ViewInject(R.id.setting_collect_rl)
    RelativeLayout collectRl;
    @ViewInject(R.id.view_collect_line)
    View collectLine;

    /**
     * The two WechatSp values are written before the install check, so they are stored even when
     * the client is missing; the auth request asks for the snsapi_userinfo scope and carries the
     * state tag bind_tx_wx, which the SDK returns with its reply.
     */
    private void bindWechat() {
        WechatSp.with(requireContext()).putString("fz_wechat_share_appid_key", "YOUR_WECHAT_APP_ID");
        WechatSp.with(requireContext()).putString("fz_wechat_share_pkg_key", "com.zalvabex.kuaileshua");
        if (AppInstallUtils.isAppInstalled("com.tencent.mm")) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "bind_tx_wx";
            MainApplication.wxApi.sendReq(req);
            ToastUtils.showLongToast("正在启动微信...");
        } else {
            ToastUtils.showLongToast("请先安装微信客户端");
        }
    }

    public static MainSettingFragment newInstance() {
        return new MainSettingFragment();
    }

    /**
     * The JSON body and the sppid signature both come from the same BaseRequestData object, so the
     * signature matches the exact fields being sent.
     */
    private void loadWithdrawInfo() {
        //触发查询绑定状态
        BaseRequestData baseRequestData = new BaseRequestData();
        Gson gson = new Gson();
        String bodyContent = gson.toJson(baseRequestData);

        RequestParams requestParams = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_WITHDRAW_INFO);
        String signWithdrawInfo = RequestSigner.signBaseRequest(baseRequestData, null);
        requestParams.addHeader("sppid", signWithdrawInfo);
        requestParams.setBodyContentType("application/json");
        requestParams.setBodyContent(bodyContent);

        NetRequestUtil.getInstance().post(getActivity(), requestParams, new NetRequestUtil.NetResponseListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    JkLogUtils.e("WITHDRAW_INFO: " + response);
                    WithdrawInfoResponse withdrawInfoResponse = gson.fromJson(response, WithdrawInfoResponse.class);
                    // Only ret_code 1 updates state; other codes are just logged, and a null parse
                    // result, as Gson returns for an empty body, is ignored.
                    if (withdrawInfoResponse != null && withdrawInfoResponse.getRet_code() == 1) {
                        // Local status starts at 0, so a response without a wxBind block counts as
                        // unbound and shows the login button; it shadows the field, which is set
                        // from it below.
                        int bindStatus = 0;
                        WithdrawInfoResponse.WxBind wxBind = withdrawInfoResponse.getWxBind();
                        if (wxBind != null) {
                            wxBind.getBindAppid();
                            bindStatus = wxBind.getBindStatus();
                            username = wxBind.getUsername();
                            String userpic = wxBind.getUserpic();

                            // Preferences are written before any view work, so they persist even
                            // if the avatar or label update below throws.
                            PrefsHelper.putString(MainApplication.getAppContext(), "SP_USER_NAME", username);
                            PrefsHelper.putString(MainApplication.getAppContext(), "SP_USER_PIC", userpic);
                            PrefsHelper.putInt(MainApplication.getAppContext(), "SP_USER_BIND_WX", bindStatus);

                            // An empty picture URL keeps the current image; otherwise the default
                            // head shows while Glide loads and crops it to a circle.
                            if (!TextUtils.isEmpty(userpic)) {
                                Glide.with(requireContext())
                                        .load(userpic)
                                        .apply(new RequestOptions().transform(new CircleCrop()))
                                        .placeholder(R.mipmap.dfxr_setting_img_default_head)
                                        .into(avatarImg);
                            }
                        }
                        MainSettingFragment.this.bindStatus = bindStatus;
                        // For example, status 1 hides the login button, while 0 or any other value
                        // shows it.
                        if (MainSettingFragment.this.bindStatus == 1) {
                            wxLoginTv.setVisibility(View.GONE);
                        } else {
                            wxLoginTv.setVisibility(View.VISIBLE);
                        }
                        // An empty name leaves the guest label that initSettings set.
                        if (!TextUtils.isEmpty(username)) {
                            usernameTv.setText(username);
                        }
                    } else if (withdrawInfoResponse != null) {
                        // 这里返回错误
                        Log.e(TAG, "提现onSuccess: " + withdrawInfoResponse.getMsg_desc());
                    }
                } catch (Exception e) {
                    // Catches malformed JSON as well as view failures, such as requireContext
                    // throwing IllegalStateException when the fragment is already detached.
                    Log.e(TAG, "Response解析失败");
                }
            }

            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
            }


            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fills labels from DeviceInfoStore; a user code of 1234 shows as 游客1234, and an empty code
     * leaves the layout text.
     */
    private void initSettings() {
        String userCode = DeviceInfoStore.getInstance().getUserCode();
        String versionName = DeviceInfoStore.getInstance().getVersionName();
        if (!TextUtils.isEmpty(userCode)) {
            usernameTv.setText("游客" + userCode);
        }
        if (!TextUtils.isEmpty(versionName)) {
            versionTv.setText(versionName);
        }
        try {
            // The switch is checked before its listener is attached, so restoring the saved value
            // does not call setPersonalRec again; if DPUpdate throws, the switch keeps its layout
            // state and has no listener.
            boolean personRec = DPUpdate.getPersonRec();
            recommendSwitch.setChecked(personRec);
            recommendSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> DPUpdate.setPersonalRec(isChecked));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * xUtils attaches this as the click listener for the five listed views and dispatches on the
     * view id.
     */
    @Event(value = {R.id.setting_main_user_agreement, R.id.setting_main_privacy_policy
            , R.id.setting_back_ys_rl, R.id.tv_wx_login, R.id.setting_collect_rl}, type = View.OnClickListener.class)
    @SuppressLint("NonConstantResourceId")
    private void tabClick(View view) {
        switch (view.getId()) {
            case R.id.setting_main_user_agreement: {
                // The URL comes from SharedPreferences when it is stored, and falls back to the
                // built-in default otherwise; privacy works the same way.
                String prXy = DeviceInfoStore.getInstance().getSharedPreferences().getString("SP_URL_AGREEMENT"
                        , "http://toolapi.example/agreement/userAgreement?sysname=kuaileshua");
                NavigationHelper.getInstance().openWebView(getActivity(), prXy);
                break;
            }
            case R.id.setting_main_privacy_policy: {
                String yszc = DeviceInfoStore.getInstance().getSharedPreferences().getString("SP_URL_PRIVACY"
                        , "http://toolapi.example/agreement/privacy?sysname=kuaileshua");
                NavigationHelper.getInstance().openWebView(getActivity(), yszc);
                break;
            }
            case R.id.setting_back_ys_rl: {
                NavigationHelper.getInstance().openRecallYs(getActivity());
                break;
            }
            case R.id.tv_wx_login:
                bindWechat();
                break;
            case R.id.setting_collect_rl:
                // getActivity is null once the fragment is detached, so the tap is then ignored.
                if (getActivity() != null) {
                    getActivity().startActivity(new Intent(getContext(), MyCollectListActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isRegEventBus() {
        return true;
    }

    /**
     * Being sticky, the last posted event is delivered even if it was posted before this fragment
     * subscribed, and it runs on the main thread, so the view updates in loadWithdrawInfo are
     * allowed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBindTXWXEvent(ToggleItem toggleItem) {
        if (toggleItem.isEnabled()) {
            loadWithdrawInfo();
        } else {
            // A disabled event carries its message in its text, which is shown instead of
            // refreshing.
            ToastUtils.showLongToast(toggleItem.getText());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout named in @ContentView and fills the injected view fields in one
        // step.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels are filled first; the login button is then hidden so it only reappears from a
        // withdraw-info response that is not bound.
        initSettings();
        if (wxLoginTv != null) {
            wxLoginTv.setVisibility(View.GONE);
        }
        if (collectRl != null && collectLine != null) {
            collectRl.setVisibility(View.VISIBLE);
            collectLine.setVisibility(View.VISIBLE);
        }
    }
}
