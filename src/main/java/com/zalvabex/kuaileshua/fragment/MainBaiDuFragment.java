/*
 * Embeds the ad SDK's content feed as a child fragment and ties it to this page's user-visible
 * hint, while driving the host activity's floating view timers. isViewCreated gates tryLazyLoad,
 * and isLazyLoaded records that a visible load has happened, so a later invisible hint hides the
 * child instead of doing nothing. The first visible load builds the child, wires its listener to
 * post event logs and commits it into fl_bd_content. Later loads only unhide it. Every
 * floating-view call first checks mainActivity, which onViewCreated caches.
 */
package com.zalvabex.kuaileshua.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.MainActivity;
import com.zalvabex.kuaileshua.base.BaseFragment;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zenreren.adsdk.slot.BaiduCpuFragment;
import com.zenreren.adsdk.utils.JkLogUtils;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.fragment_baidu_video_layout)
public class MainBaiDuFragment extends BaseFragment {
    /**
     * Null until initCpuFragment runs, so every method that forwards to the child checks it first.
     */
    private BaiduCpuFragment cpuFragment;
    /**
     * Set in onViewCreated only when the host is a MainActivity; while it is null, every
     * floating-view call in this class is skipped.
     */
    private MainActivity mainActivity;
    /**
     * Read in setUserVisibleHint: while false, a visible hint clears isAdReloading and resumes the
     * progress timer.
     */
    public boolean isAdShown = false;
    public boolean isAdReloading = false;
    /**
     * True from onCreateView until onDestroyView; tryLazyLoad returns at once while it is false.
     */
    protected boolean isViewCreated = false;
    /**
     * Set after each visible load so that an invisible hint hides the child; before any load an
     * invisible hint changes nothing.
     */
    protected boolean isLazyLoaded = false;


    public static MainBaiDuFragment newInstance() {
        return new MainBaiDuFragment();
    }

    /**
     * Set only after the child is committed, and never reset, so after a view is destroyed and
     * recreated lazyLoad only unhides the existing child.
     */
    private boolean isCpuAdded = false;
    /**
     * Fragment transactions on a finishing or destroyed activity fail, so the child is committed
     * only while this returns true.
     */
    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    private void initCpuFragment() {
        cpuFragment = BaiduCpuFragment.getInstance();
        // Each callback logs and posts an event under "baidu_content". The two click callbacks
        // also release the floating view's timers and clear it from the activity, so later
        // visibility changes skip it.
        cpuFragment.setOnBaiduCpuListener(new BaiduCpuFragment.OnBaiduCpuListener() {
            @Override
            public void onLpContentStatus(Map<String, Object> map) {
                JkLogUtils.e("baidu_onLpContentStatus=" + map.toString());
            }

            @Override
            public void loadDataError(String msg) {
                JkLogUtils.e("baidu_loadDataError=" + msg);
                NetRequestUtil.getInstance().postEventLog("baidu_content", "baidu_content_load_fail", "", msg);
            }

            @Override
            public void onAdClick() {
                JkLogUtils.e("baidu_onAdClick=");
                NetRequestUtil.getInstance().postEventLog("baidu_content", "baidu_content_ad_click", "", "");
                // The null check makes a second click a no-op once the floating view has been
                // cleared.
                if(mainActivity != null && mainActivity.floatingView != null) {
                    mainActivity.floatingView.releaseTimers();
                    mainActivity.floatingView = null;
                }
            }

            @Override
            public void onAdImpression(String msg) {
                JkLogUtils.e("baidu_onAdImpression=" + msg);
                NetRequestUtil.getInstance().postEventLog("baidu_content", "baidu_content_ad_show", "", msg);
            }

            @Override
            public void onContentClick() {
                JkLogUtils.e("baidu_onContentClick=");
                NetRequestUtil.getInstance().postEventLog("baidu_content", "baidu_content_video_click", "", "");
                if(mainActivity != null && mainActivity.floatingView != null) {
                    mainActivity.floatingView.releaseTimers();
                    mainActivity.floatingView = null;
                }
            }

            @Override
            public void onContentImpression(String msg) {
                JkLogUtils.e("baidu_onContentImpression=" + msg);
                NetRequestUtil.getInstance().postEventLog("baidu_content", "baidu_content_video_show", "", msg);
            }
        });

        // ⚠️ 关键判断：如果 Fragment 已经被销毁或脱离 Activity，不进行提交
        if (!isAdded()) {
            return;
        }

        // If the activity is finishing, nothing is committed and isCpuAdded stays false, so the
        // next visible load calls initCpuFragment again.
        if (isActivityAlive()) {
            // replace swaps out whatever fl_bd_content holds, and commitAllowingStateLoss lets the
            // commit go through even after state has been saved.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_bd_content, cpuFragment)
                    .commitAllowingStateLoss();
            isCpuAdded = true;
        }
    }

    /**
     * Runs on view creation and on every hint change: visible means load, and invisible after a
     * load means hide. For example, setUserVisibleHint(false) before onCreateView returns early.
     */
    private void tryLazyLoad() {
        if (!isViewCreated) return;
        if (getUserVisibleHint()) {
            lazyLoad();
            isLazyLoaded = true;
        } else if (isLazyLoaded) {
            hideCpuFragment(); // 不可见时隐藏子Fragment
        }
    }

    /**
     * Only signals hidden; the child stays attached and keeps its state for the next visible load.
     */
    protected void hideCpuFragment() {
        if (cpuFragment != null) {
            cpuFragment.onHiddenChanged(true);
        }
    }

    /**
     * The first call builds and commits the child; later calls undo hideCpuFragment by passing
     * false.
     */
    protected void lazyLoad() {
        if (!isCpuAdded) {
            initCpuFragment();
        } else {
            if (cpuFragment != null) {
                cpuFragment.onHiddenChanged(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before tryLazyLoad, which returns early while it is false, so a hint that became
        // visible before the view existed is acted on here.
        isViewCreated = true;
        tryLazyLoad(); // 尝试加载
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes the next onCreateView with a visible hint run lazyLoad again.
        isViewCreated = false;
        isLazyLoaded = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JkLogUtils.e("onHiddenChanged=" + hidden);
        // Passes show and hide of this page on to the child.
        if (cpuFragment != null) {
            cpuFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JkLogUtils.e("onPause");
        // Only the final timer is paused here; the progress timer is paused only by an invisible
        // hint.
        if (mainActivity != null && mainActivity.floatingView != null) {
            mainActivity.floatingView.pauseFinalTimer();
        }

        if (cpuFragment != null) {
            cpuFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JkLogUtils.e("onResume");
        // Resumes timers and the feed only while this page is the visible one.
        if (mainActivity != null && getUserVisibleHint()) {
            if (mainActivity.floatingView != null) {
                mainActivity.floatingView.resumeFinalTimer();
            }
        }

        if (cpuFragment != null && getUserVisibleHint()) {
            cpuFragment.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tryLazyLoad runs first so the child is loaded or hidden before the floating view reacts.
        tryLazyLoad();
        if (isVisibleToUser) {
            if (mainActivity != null && mainActivity.floatingView != null) {
                mainActivity.floatingView.showBall();
            }

            if (!isAdShown) {
                isAdReloading = false;
                if (mainActivity != null && mainActivity.floatingView != null) {
                    mainActivity.floatingView.resumeProgressTimer();
                }
            }

            if (mainActivity != null && mainActivity.floatingView != null) {
                // 唤醒悬浮窗定时器
                mainActivity.floatingView.resumeFinalTimer();
            }
        } else {
            // An invisible hint hides the ball and pauses both timers, which the visible branch
            // above resumes.
            if(mainActivity != null && mainActivity.floatingView != null) {
                mainActivity.floatingView.hide();
                mainActivity.floatingView.pauseProgressTimer();
                mainActivity.floatingView.pauseFinalTimer();
            }
        }
    }
}
