/*
 * Screen whose confirm button clears the stored privacy consent and then closes the app through
 * ActivityStack.
 */
package com.zalvabex.kuaileshua.activity;

import android.view.View;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.base.BaseActivity;

import app.device.ActivityStack;
import app.device.DeviceInfoStore;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 撤回隐私政策同意：清除同意标记并退出应用，下次启动重新弹出隐私协议
 */
@ContentView(R.layout.activity_recall_ys_layout)
public class RecallYSActivity extends BaseActivity {

    /**
     * xUtils binds this to clicks on the confirm view; the consent flag is cleared before exit so
     * the next launch sees it unset.
     */
    @Event(value = {R.id.tv_recall_ys_confirm}, type = View.OnClickListener.class)
    private void onClick(View view) {
        DeviceInfoStore.getInstance().setAgreePrivacy(false);
        ActivityStack.getInstance().exit(this);
    }
}
