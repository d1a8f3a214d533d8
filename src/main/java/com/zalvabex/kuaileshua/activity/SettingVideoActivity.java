/*
 * Hosts MainSettingFragment in the shared fragment-host layout and adds it once, when the screen
 * is first created.
 */
package com.zalvabex.kuaileshua.activity;

import android.os.Bundle;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.base.BaseActivity;
import com.zalvabex.kuaileshua.fragment.MainSettingFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 设置界面，承载 MainSettingFragment（含视频个性化推荐开关）
 */
@ContentView(R.layout.activity_fragment_host)
public class SettingVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation because the fragment manager restores the existing fragment, and a
        // second replace would build another instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_host, MainSettingFragment.newInstance())
                    .commit();
        }
    }
}
