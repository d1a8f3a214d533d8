/*
 * Fills the settings screen with the stored user code and app version, and routes taps on four
 * rows to their destinations. Both values are read from DeviceInfoStore when the view is created.
 * tabClick receives the click for any of the four ids listed in its @Event annotation and chooses
 * the action by view id.
 */
package com.zalvabex.kuaileshua.fragment.picture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.picture.MyCollectListActivity;
import com.zalvabex.kuaileshua.base.BaseFragment;
import com.zalvabex.kuaileshua.utils.NavigationHelper;

import app.device.DeviceInfoStore;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_setting_layout)
public class MainPicSettingFragment extends BaseFragment {
    @ViewInject(R.id.setting_main_username_tv)
    TextView usernameView;
    @ViewInject(R.id.setting_version_tv)
    TextView versionView;

    @ViewInject(R.id.cb_recommend_switch)
    CheckBox cbRecommendSwitch;

    public static MainPicSettingFragment newInstance() {
        return new MainPicSettingFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showUserInfo();
    }

    private void showUserInfo() {
        String userCode = DeviceInfoStore.getInstance().getUserCode();
        String versionName = DeviceInfoStore.getInstance().getVersionName();

        // An empty or null value leaves the text the layout already holds. A user code of 123 is
        // shown with the prefix as 游客123.
        if (!TextUtils.isEmpty(userCode)) {
            usernameView.setText("游客" + userCode);
        }
        if (!TextUtils.isEmpty(versionName)) {
            versionView.setText(versionName);
        }
    }

    /**
     * xUtils binds this method as the click handler of the four views listed, so a new row needs
     * its id added here and a matching case below.
     */
    @Event({R.id.setting_back_ys_rl, R.id.setting_collect_rl, R.id.setting_main_user_agreement, R.id.setting_main_privacy_policy})
    @SuppressLint("NonConstantResourceId")
    private void tabClick(View view) {
        switch (view.getId()) {
            case R.id.setting_back_ys_rl:
                NavigationHelper.getInstance().openRecallYs(getActivity());
                break;
            case R.id.setting_collect_rl:
                // Skipped when the fragment is no longer attached to an activity, since there is
                // then nothing to start the new screen from.
                if (getActivity() != null) {
                    getActivity().startActivity(new Intent(getContext(), MyCollectListActivity.class));
                }
                break;
            case R.id.setting_main_user_agreement:
                // The address is read from shared preferences under SP_URL_AGREEMENT, and the
                // built-in default is used only when that key holds no value.
                String userAgreementUrl = DeviceInfoStore.getInstance().getSharedPreferences().getString("SP_URL_AGREEMENT", "http://api.example/agreement/userAgreement?sysname=demoapp");
                NavigationHelper.getInstance().openWebView(getActivity(), userAgreementUrl);
                break;
            case R.id.setting_main_privacy_policy:
                // Read the same way as the agreement address, from SP_URL_PRIVACY with a built-in
                // default.
                String privacyUrl = DeviceInfoStore.getInstance().getSharedPreferences().getString("SP_URL_PRIVACY", "http://api.example/agreement/privacy?sysname=demoapp");
                NavigationHelper.getInstance().openWebView(getActivity(), privacyUrl);
                break;
        }
    }
}
