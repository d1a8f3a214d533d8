/*
 * Hosts MainClockFragment in the shared fragment-host layout and adds it once, when the screen is
 * first created.
 */
package com.zalvabex.kuaileshua.activity;

import android.os.Bundle;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.base.BaseActivity;
import com.zalvabex.kuaileshua.fragment.MainClockFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 签到列表界面，承载 MainClockFragment（领取后确认即关闭本界面）
 */
@ContentView(R.layout.activity_fragment_host)
public class ClockListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so replacing it again would build a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_host, MainClockFragment.newInstance())
                    .commit();
        }
    }
}
