/*
 * Hosts a short-video feed widget from the video SDK, overlays two rows of scrolling comment
 * bubbles (danmu) on it, and keeps the host activity's floating ball and its progress and final
 * timers in step with playback. Loading is lazy: onCreateView and setUserVisibleHint both go
 * through refreshLazyState. On the first visible pass it builds the feed widget, waiting for SDK
 * initialization if needed. On every visible pass it fetches the bubble list and may show the
 * new-user reward dialog. Each fetch binds the first two items, and the AnimatorSet built in
 * onViewCreated scrolls both rows left. Its end event posts MSG_ADVANCE_DANMU, so danmuHandler
 * binds the next pair and restarts the set while the switch is on. SDK video and ad callbacks set
 * isVideoPaused and isAdPaused, pause or resume the timers and post event logs, and an avatar
 * click starts a dwell-time measurement that onResume or onDestroyView reports once.
 */
package com.zalvabex.kuaileshua.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.common.utils.JsonUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.MainActivity;
import com.zalvabex.kuaileshua.application.AdInitHelper;
import com.zalvabex.kuaileshua.application.MainApplication;
import com.zalvabex.kuaileshua.base.BaseFragment;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.BaseRequestData;
import com.zalvabex.kuaileshua.net.response.video.VideoDanMuListResponse;
import com.zalvabex.kuaileshua.utils.PrefsHelper;
import com.zalvabex.kuaileshua.utils.RequestSigner;
import com.zalvabex.kuaileshua.utils.RewardToastHelper;
import com.zalvabex.kuaileshua.utils.ScreenUtil;
import com.zenreren.adsdk.core.XzAdSdkManager;
import com.zenreren.adsdk.utils.JkLogUtils;

import app.dialog.NewUserPackageDialog;
import app.device.DeviceInfoStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.fragment_main_video_layout)
public class MainVideoFragment extends BaseFragment {

    // ─── 常量 ─────────────────────────────────────────────────────────────────
    /** 弹幕动画启动延迟（毫秒）：第一条弹幕开始向左滚动前的等待时间 */
    private static final long DANMU_START_DELAY_MS = 8_000L;
    /** 每条弹幕向左滚动的时长（毫秒） */
    private static final long DANMU_MOVE_DURATION_MS = 18_000L;
    /** 滚动动画结束后通知 Handler 切换下一组弹幕的 msg.what */
    private static final int MSG_ADVANCE_DANMU = 4;
    /**
     * Preference key for the attention-only mode; initDrawWidget reads the same key as a literal,
     * so both places see one setting.
     */
    private static final String DRAW_MODE_ATTN_ONLY = "SP_IS_SHOW_ATTENTION";
    private static final boolean DEFAULT_DRAW_ATTN_ONLY = false;

    /**
     * Host view passed to RewardToastHelper when the new-user dialog reports its result.
     */
    @ViewInject(R.id.layout_reward_toast)
    RelativeLayout rewardToastLayout;
    /**
     * At most one dialog is held here; createNewUserDialog replaces it on every call.
     */
    private NewUserPackageDialog newUserDialog;
    /**
     * Set only in onViewCreated and only when the host is a MainActivity; every floating-view call
     * in this class checks it for null first.
     */
    private MainActivity mainActivity;

    @ViewInject(R.id.fl_video_container)
    FrameLayout videoContainer;
    /**
     * Null until initDrawWidget creates the widget; every lifecycle forward to its fragment checks
     * for null first.
     */
    private IDPWidget drawWidget;
    private DPWidgetDrawParams drawParams;
    @ViewInject(R.id.cb_dm_tips_switch)
    CheckBox danmuTipsSwitch;
    @ViewInject(R.id.quiz_top_scoll_tips1)
    RelativeLayout danmuTips1Layout;
    @ViewInject(R.id.quiz_top_scoll_dm_content1)
    TextView danmuContent1;
    @ViewInject(R.id.quiz_top_scoll_dm_img1)
    ImageView danmuIcon1;
    @ViewInject(R.id.quiz_top_scoll_tips2)
    RelativeLayout danmuTips2Layout;
    @ViewInject(R.id.quiz_top_scoll_dm_content2)
    TextView danmuContent2;
    @ViewInject(R.id.quiz_top_scoll_dm_img2)
    ImageView danmuIcon2;

    /**
     * Guards initDrawWidget so the widget is built once per view; onDestroyView clears it so a
     * recreated view builds a new one.
     */
    private boolean isVideoLoaded = false;                //是否已加载视频
    /** 广告是否处于暂停状态 */
    public boolean isAdPaused = false;
    /** 视频是否被暂停 */
    public boolean isVideoPaused = false;

    /** 当前弹幕索引，由 nextDanmuInfo() 循环推进 */
    private int danmuIndex = 0;
    /**
     * Replaced on each successful fetch; read by the handler, the animation start callback and
     * nextDanmuInfo.
     */
    private List<VideoDanMuListResponse.DanMuInfo> danmuList;
    private Handler animHandler;
    private AnimatorSet scrollAnimator;
    /**
     * Mirrors the SP_QUESTION_DANMU_STATUS preference; the handler reads it to decide whether to
     * restart the scroll after each advance.
     */
    private boolean danmuEnabled;
    /**
     * Read from DeviceInfoStore in onViewCreated and again on every lazy load; when true it hides
     * the switch, skips the bubble fetch and the dialog, and switches the feed to channel type 1.
     */
    private boolean isRestricted;
    public static MainVideoFragment newInstance() {
        return new MainVideoFragment();
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    private boolean isActivityAlive() {
        // A null, finishing or destroyed host all count as not alive, so createNewUserDialog
        // dismisses an old dialog only while its window can still be used.
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        return !getActivity().isDestroyed();
    }

    private NewUserPackageDialog createNewUserDialog() {
        // An existing dialog is dismissed only if it is showing and the activity is alive, and it
        // is dropped either way before a new dialog and listener are built.
        if (newUserDialog != null) {
            if (newUserDialog.isShowing() && isActivityAlive()) {
                newUserDialog.dismiss();
            }
            newUserDialog = null;
        }
        newUserDialog = new NewUserPackageDialog(getActivity(), "");
        newUserDialog.setResultListener(new NewUserPackageDialog.NewUserPackageListener() {
            @Override
            public void onResult(boolean isAlreadyReceived, String ruleId) {
                // The result can arrive after the fragment is detached; without a context the
                // prefs can't be read, so the toast and the flag reset are both skipped and the
                // dialog is offered again on the next lazy load.
                if (getContext() == null) {
                    return;
                }
                // 读取新人奖励的元宝和现金数额
                String coinNum = PrefsHelper.getString(getContext(), "SP_NEW_USER_COIN_AMOUNT", "");
                String cashNum = PrefsHelper.getString(getContext(), "SP_NEW_USER_AMOUNT", "");

                // The toast type follows which amounts were saved: both give type 3, cash only
                // gives 1, coin only gives 2, and neither shows nothing. The coin text has its 元宝
                // unit stripped, so a saved value "100元宝" is passed as "100".
                if (!TextUtils.isEmpty(coinNum) && !TextUtils.isEmpty(cashNum)) {
                    RewardToastHelper.showCommonRewardToast(
                            getActivity(),
                            rewardToastLayout,
                            3, cashNum,
                            coinNum.replace("元宝", ""));
                } else if (!TextUtils.isEmpty(cashNum)) {
                    RewardToastHelper.showCommonRewardToast(
                            getActivity(),
                            rewardToastLayout,
                            1, cashNum, "");
                } else if (!TextUtils.isEmpty(coinNum)) {
                    RewardToastHelper.showCommonRewardToast(
                            getActivity(),
                            rewardToastLayout,
                            2, "", coinNum.replace("元宝", ""));
                }
                // Cleared whether or not a toast was shown, so lazyLoad stops opening the dialog
                // after the first result.
                PrefsHelper.putBoolean(getContext(), "SP_IS_SHOW_NEW_USER", false);
            }
        });
        return newUserDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The flag is set before injection, so refreshLazyState can run lazyLoad while the
        // @ViewInject fields are still unset; the widget transaction it commits runs
        // asynchronously, after the view is returned.
        mIsViewCreated = true;
        refreshLazyState();
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three flags are reset so a recreated view goes through lazyLoad again and builds a
        // fresh feed widget instead of treating the old one as loaded.
        mIsViewCreated = false;
        mIsFragmentLoaded = false;
        isVideoLoaded = false;
        // The scroll loop stops with the rows; a recreated view starts a new set on its next list.
        if (scrollAnimator != null) {
            // cancel() on a running set fires onAnimationCancel, which hides both rows, and then
            // onAnimationEnd, which queues MSG_ADVANCE_DANMU; removing that message afterwards
            // keeps the handler from binding rows of the destroyed layout.
            scrollAnimator.cancel();
        }
        danmuHandler.removeMessages(MSG_ADVANCE_DANMU);
        // Covers leaving through view destruction instead of onResume. Example: avatar clicked at
        // 1000 ms and view destroyed at 6000 ms logs 5000. Resetting to 0 makes each click report
        // at most once.
        if (getUserVisibleHint() && mStartTime != 0L) {
            long dwellTime = System.currentTimeMillis() - mStartTime;

            JkLogUtils.e("stayTime====" + dwellTime);
            NetRequestUtil.getInstance().postEventLog("video_action",
                    "video_action_person_time",
                    "",
                    String.valueOf(dwellTime));
            mStartTime = 0L;
        }
    }

    /**
     * True between onCreateView and onDestroyView; refreshLazyState does nothing while it is
     * false.
     */
    protected boolean mIsViewCreated = false;             //当前Fragment的View是否已创建
    /**
     * Set after the first visible lazyLoad, so a later invisible pass only pauses a feed that was
     * loaded.
     */
    protected boolean mIsFragmentLoaded = false;          //当前Fragment内容是否已经加载
    /**
     * 0 means no measurement is pending; onResume and onDestroyView both test for 0 before
     * logging.
     */
    private long mStartTime = 0;                          //点击头像进入作者页的时间

    // ─── 根据可见性同步悬浮窗状态 ────────────────────────────────────────────────
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so refreshLazyState and the checks below read the new hint through
        // getUserVisibleHint.
        super.setUserVisibleHint(isVisibleToUser);
        refreshLazyState();
        if (isVisibleToUser) {
            if (mainActivity != null && mainActivity.floatingView != null) {
                mainActivity.floatingView.showBall();
            }
            // The progress timer resumes only if the video wasn't left paused, because
            // onDPVideoPause sets isVideoPaused; the final timer resumes either way.
            if (!isVideoPaused) {
                isAdPaused = false;
                if (mainActivity != null && mainActivity.floatingView != null) {
                    mainActivity.floatingView.resumeProgressTimer();
                }
            }
            if (mainActivity != null && mainActivity.floatingView != null) {
                mainActivity.floatingView.resumeFinalTimer();
            }
        } else {
            if (mainActivity != null && mainActivity.floatingView != null) {
                // 不可见时隐藏悬浮窗并暂停计时
                mainActivity.floatingView.hide();
                mainActivity.floatingView.pauseProgressTimer();
                mainActivity.floatingView.pauseFinalTimer();
            }
        }
    }

    // ─── 弹幕 Handler ─────────────────────────────────────────────────────────
    /** 收到 MSG_ADVANCE_DANMU 时取下两条弹幕绑定并重新开始滚动动画 */
    private final Handler danmuHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Only MSG_ADVANCE_DANMU is handled; returning false lets Handler.handleMessage run as
            // well, and its default does nothing.
            if (msg.what == MSG_ADVANCE_DANMU) {
                try {
                    // If any check fails the step is skipped and nothing restarts the set, so the
                    // loop stops until setDanmuAnimating or a new fetch starts it; the empty-list
                    // check also keeps nextDanmuInfo from calling get on an empty list.
                    if (danmuTips1Layout != null
                            && danmuTips2Layout != null
                            && danmuList != null
                            && danmuList.size() > 0
                            && getActivity() != null
                            && !getActivity().isFinishing()) {
                        // Example: after a fetch of [A, B, C] the index is 1, so this pass binds C
                        // and A, and the next pass binds B and C.
                        VideoDanMuListResponse.DanMuInfo info1 = nextDanmuInfo();
                        VideoDanMuListResponse.DanMuInfo info2 = nextDanmuInfo();
                        bindDanmuViews(info1, info2);
                        // scrollAnimator is only assigned in initScrollAnimation, which
                        // onViewCreated calls before any end event can post this message.
                        if (danmuEnabled) {
                            // With the switch off the next pair is still bound, so turning it back
                            // on shows new content; start() replays both rows from translationX 0.
                            scrollAnimator.start();
                        }
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
            return false;
        }
    });

    // ─── 生命周期 ──────────────────────────────────────────────────────────────
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Cleared before super.onCreate, where a saved child fragment state would be restored, so
        // the feed fragment is not restored from the bundle.
        if (savedInstanceState != null && savedInstanceState.getParcelable("android:support:fragments") != null) {
            // 清除已保存的子 Fragment 状态，避免恢复时重建
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same preference that setDanmuAnimating writes; it defaults to on.
        danmuEnabled = PrefsHelper.getBoolean(requireContext(), "SP_QUESTION_DANMU_STATUS", true);
        // Built once per view on the injected rows; setDanmuAnimating and requestDanmuList both
        // test scrollAnimator for null before using it.
        initScrollAnimation(danmuTips1Layout, danmuTips2Layout);
        // setChecked runs before the listener is attached, so restoring the saved state doesn't
        // write the preference or restart the animation.
        danmuTipsSwitch.setChecked(danmuEnabled);
        danmuTipsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onDanmuSwitchChanged(buttonView, isChecked));
        isRestricted = DeviceInfoStore.getInstance().isAnalyze();
        // While restricted, lazyLoad also skips the bubble fetch, so no list is loaded for these
        // rows.
        if (isRestricted) {
            danmuTipsSwitch.setVisibility(View.GONE);
        }
        // In attention-only mode the switch is moved down to a 74 dp top margin; the cast requires
        // its parent to be a RelativeLayout.
        if (getContext() != null && PrefsHelper.getBoolean(getContext(), DRAW_MODE_ATTN_ONLY, DEFAULT_DRAW_ATTN_ONLY)) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) danmuTipsSwitch.getLayoutParams();
            p.topMargin = ScreenUtil.dpToPx(74);
            danmuTipsSwitch.setLayoutParams(p);
        }
        // Under any other host mainActivity stays null, and every floating-view call in this class
        // checks for that.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JkLogUtils.e("onHiddenChanged=" + hidden);
        // Hide and show of this fragment are passed to the feed fragment by hand.
        if (drawWidget != null) {
            drawWidget.getFragment().onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JkLogUtils.e("onPause");
        if (mainActivity != null && mainActivity.floatingView != null) {
            // Only the final timer is paused here; the progress timer is left as it is.
            mainActivity.floatingView.pauseFinalTimer();
        }
        if (drawWidget != null) {
            drawWidget.getFragment().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JkLogUtils.e("onResume");
        // Returning from the author page resumes this fragment. Example: avatar clicked at 10000
        // ms and resumed at 25000 ms logs 15000, then mStartTime returns to 0.
        if (getUserVisibleHint() && mStartTime != 0L) {
            long dwellTime = System.currentTimeMillis() - mStartTime;

            JkLogUtils.e("stayTime=" + dwellTime);
            NetRequestUtil.getInstance().postEventLog("video_action",
                    "video_action_person_time",
                    "",
                    String.valueOf(dwellTime));
            mStartTime = 0L;
        }
        if (mainActivity != null) {
            if (getUserVisibleHint()) {
                if (mainActivity.floatingView != null) {
                    mainActivity.floatingView.resumeFinalTimer();
                }
            }
        }
        // A resume while the tab is not visible is not passed to the feed fragment.
        if (drawWidget != null) {
            if (getUserVisibleHint()) {
                drawWidget.getFragment().onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes null under the child fragment key so a saved bundle carries no child state;
        // onCreate clears the same key when it restores.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ─── 弹幕开关：播放/停止动画并保存状态 ────────────────────────────────────────
    public void setDanmuAnimating(boolean enable) {
        // Enabling restarts the set from translationX 0 even if it is running. Disabling sets
        // danmuEnabled before end(): end() fires onAnimationEnd, whose queued advance message then
        // finds the flag off and binds the next pair without restarting.
        if (enable) {
            danmuEnabled = true;
            if (scrollAnimator != null) {
                scrollAnimator.start();
            }
        } else {
            danmuEnabled = false;
            if (scrollAnimator != null) {
                scrollAnimator.end();
            }
        }
        // Both paths persist the flag; onDanmuSwitchChanged writes the same value just before
        // calling this.
        PrefsHelper.putBoolean(requireContext(), "SP_QUESTION_DANMU_STATUS", danmuEnabled);
    }

    // ─── 通知短视频组件已隐藏 ──────────────────────────────────────────────────
    protected void pauseDrawWidget() {
        if (drawWidget != null) {
            // Sends the same notice as onHiddenChanged(true); refreshLazyState calls it when the
            // tab loses its visible hint after loading.
            drawWidget.getFragment().onHiddenChanged(true);
        }
    }

    protected void lazyLoad() {
        // Read again on every lazy load, so the branches below use the current DeviceInfoStore
        // value and not only the one from onViewCreated.
        isRestricted = DeviceInfoStore.getInstance().isAnalyze();
        JkLogUtils.e("VideoFragment isLoadVideo " + isVideoLoaded);
        // The first visible pass builds the widget; later passes only tell the existing feed
        // fragment it is shown again, undoing pauseDrawWidget.
        if (!isVideoLoaded) {
            initDrawWidget();
        } else if (drawWidget != null) {
            drawWidget.getFragment().onHiddenChanged(false);
        }
        // Runs on every visible pass, so each return to the tab refetches the list and rebinds
        // items 0 and 1.
        if (!isRestricted && getContext() != null) {
            requestDanmuList();
            if (PrefsHelper.getBoolean(getContext(), "SP_IS_SHOW_NEW_USER", false)) {
                createNewUserDialog().show();
            }
        }
    }

    private void refreshLazyState() {
        // setUserVisibleHint may run before onCreateView; such a call is ignored, and onCreateView
        // repeats the check once the view exists.
        if (!mIsViewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            // Set after lazyLoad so the invisible branch below only pauses a feed that had a
            // chance to load.
            mIsFragmentLoaded = true;
        } else if (mIsFragmentLoaded) {
            pauseDrawWidget();
        }
    }

    // ─── 初始化短视频组件 ──────────────────────────────────────────────────────
    private void initDrawWidget() {
        JkLogUtils.e(" isInitSuccess  ---> " + DPSdk.isInitSuccess() + ",,idpWidget=" + drawWidget);
        // Retries every 250 ms until the SDK reports initialization complete. There is no retry
        // limit, and isVideoLoaded stays false until a widget is created; a retry after that stops,
        // so of the retries that several loads started only one creates the widget.
        if (!AdInitHelper.dpInitComplete) {
            JkLogUtils.e(" DPInitHelper.isDPInited  ---> " + AdInitHelper.dpInitComplete);
            danmuHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isVideoLoaded) {
                        initDrawWidget();
                    }
                }
            }, 250);
            return;
        }
        // Reached only after the SDK reports initialization complete.
        IDPWidgetFactory factory = DPSdk.factory();
        // channelType stays 2 unless restricted mode or the attention-only preference is on; then
        // it becomes 1 and followHidden is set to false. The field is never set back to true, so
        // later builds also pass false to hideFollow and hideChannelName.
        int channelType = 2;
        if (getContext() != null) {
            boolean isShowAttention = PrefsHelper.getBoolean(getContext(), "SP_IS_SHOW_ATTENTION", false);
            if (isRestricted || isShowAttention) {
                followHidden = false;
                channelType = 1;
            }
        }
        drawParams = DPWidgetDrawParams.obtain()
                .drawContentType(3)
                .hideClose(true, null)
                .hideFollow(followHidden)
                .showGuide(true)
                .titleTopMargin(35)
                .drawChannelType(channelType)
                .hideChannelName(followHidden)
                .adListener(new IDPAdListener() {
                    // loadOutAdx 最后一个参数为广告事件类型：1 请求、3 请求成功、4 失败、5 展示、6 点击
                    @Override
                    public void onDPAdRequest(Map<String, Object> map) {
                        // Each ad callback forwards the SDK's ad_id to the ad manager;
                        // String.valueOf turns a missing id into the text "null" rather than
                        // throwing.
                        super.onDPAdRequest(map);
                        JkLogUtils.e("onDPAdRequest " + map);
                        XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 1);
                    }

                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        super.onDPAdRequestSuccess(map);
                        JkLogUtils.e("onDPAdRequestSuccess " + map);
                        // The success report waits 250 ms on danmuHandler and reads ad_id from the
                        // SDK's map when it runs.
                        danmuHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String adId = String.valueOf(map.get("ad_id"));
                                XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", adId, 3);
                            }
                        }, 250);
                    }

                    @Override
                    public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
                        super.onDPAdRequestFail(code, msg, map);
                        // A request failure and a fill failure report the same event type.
                        XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 4);
                    }

                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        super.onDPAdFillFail(map);
                        XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 4);
                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        super.onDPAdShow(map);
                        JkLogUtils.e("onDPAdShow " + map);
                        XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 5);
                    }

                    @Override
                    public void onDPAdClicked(Map<String, Object> map) {
                        super.onDPAdClicked(map);
                        JkLogUtils.e("onDPAdClicked " + map);
                        XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 6);
                    }

                    @Override
                    public void onDPAdPlayStart(Map<String, Object> params) {
                        // A starting ad clears both pause flags and resumes the progress timer;
                        // the final timer resumes only while visible, but tryStartFinalTimer is
                        // called regardless of visibility.
                        super.onDPAdPlayStart(params);
                        // 通知后端：广告视频开始播放
                        NetRequestUtil.getInstance().postEventLog("video_action",
                                "video_action_ad_play_start", "", "");
                        isAdPaused = false;
                        isVideoPaused = false;
                        if (mainActivity != null && mainActivity.floatingView != null) {
                            mainActivity.floatingView.resumeProgressTimer();
                            if (getUserVisibleHint()) {
                                mainActivity.floatingView.resumeFinalTimer();
                            }
                            mainActivity.floatingView.tryStartFinalTimer();
                        }
                    }

                    @Override
                    public void onDPAdPlayComplete(Map<String, Object> map) {
                        super.onDPAdPlayComplete(map);
                        if (mainActivity != null && mainActivity.floatingView != null) {
                            // Only the progress timer stops when an ad finishes; a later play,
                            // continue or page-change callback resumes it.
                            mainActivity.floatingView.pauseProgressTimer();
                        }
                    }

                    @Override
                    public void onDPAdPlayContinue(Map<String, Object> params) {
                        super.onDPAdPlayContinue(params);
                        isAdPaused = false;
                        if (mainActivity != null && mainActivity.floatingView != null) {
                            mainActivity.floatingView.resumeProgressTimer();
                        }
                    }

                    @Override
                    public void onDPAdPlayPause(Map<String, Object> params) {
                        super.onDPAdPlayPause(params);
                        // Unlike onDPVideoPause, this leaves isVideoPaused unchanged, so
                        // setUserVisibleHint can still resume the progress timer after an ad
                        // pause.
                        isAdPaused = true;
                        if (mainActivity != null && mainActivity.floatingView != null) {
                            mainActivity.floatingView.pauseProgressTimer();
                        }
                    }
                })
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPRequestStart(@Nullable Map<String, Object> map) {
                        // The request, refresh, state, report and close callbacks only log and
                        // change neither the flags nor the timers.
                        super.onDPRequestStart(map);
                        JkLogUtils.e("onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> list) {
                        super.onDPRequestSuccess(list);
                        JkLogUtils.e("onDPRequestSuccess");
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
                        super.onDPRequestFail(code, msg, map);
                        JkLogUtils.e("onDPRequestFail");
                    }

                    @Override
                    public void onDPRefreshFinish() {
                        super.onDPRefreshFinish();
                        JkLogUtils.e("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPPageChange(int position) {
                        super.onDPPageChange(position);
                        JkLogUtils.e("onDPPageChange");
                    }

                    @Override
                    public void onDPPageChange(int cPagePosition, Map<String, Object> map) {
                        super.onDPPageChange(cPagePosition, map);
                        JkLogUtils.e("onDPPageChange");
                        // Only this two-argument page-change overload touches state: it clears
                        // isAdPaused and resumes the progress timer, while isVideoPaused stays set
                        // until a play or continue callback clears it.
                        isAdPaused = false;
                        if (mainActivity != null && mainActivity.floatingView != null) {
                            mainActivity.floatingView.resumeProgressTimer();
                        }
                    }

                    @Override
                    public void onDPPageStateChanged(DPPageState state) {
                        super.onDPPageStateChanged(state);
                        JkLogUtils.e("onDPPageStateChanged");
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> map) {
                        super.onDPVideoPause(map);
                        // Setting the flag lets setUserVisibleHint keep the progress timer stopped
                        // if the tab becomes visible while the video is paused.
                        isVideoPaused = true;
                        JkLogUtils.e("onDPVideoPause=");
                        if (mainActivity != null && mainActivity.floatingView != null) {
                            mainActivity.floatingView.pauseProgressTimer();
                        }
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        super.onDPVideoContinue(map);
                        JkLogUtils.e("onDPVideoContinue=");

                        isAdPaused = false;
                        isVideoPaused = false;

                        if (mainActivity != null && mainActivity.floatingView != null) {
                            mainActivity.floatingView.resumeProgressTimer();
                        }
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        super.onDPVideoPlay(map);
                        JkLogUtils.e("onDPVideoPlay");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_video_play", "", "");
                        // Playback can start while this tab is hidden; in that case the feed
                        // fragment is told it is not visible.
                        if (!getUserVisibleHint() && drawWidget != null) {
                            drawWidget.getFragment().setUserVisibleHint(false);
                        }
                        // 视频开始播放，清除暂停状态
                        isAdPaused = false;
                        isVideoPaused = false;
                        // tryStartFinalTimer runs on every play, but resumeFinalTimer only while
                        // visible, the same split as in onDPAdPlayStart.
                        if (mainActivity != null && mainActivity.floatingView != null) {
                            mainActivity.floatingView.resumeProgressTimer();
                            mainActivity.floatingView.tryStartFinalTimer();
                        }
                        // 可见时继续计时
                        if (mainActivity != null && getUserVisibleHint() && mainActivity.floatingView != null) {
                            mainActivity.floatingView.resumeFinalTimer();
                        }
                    }

                    @Override
                    public void onDPVideoCompletion(Map<String, Object> map) {
                        super.onDPVideoCompletion(map);
                        JkLogUtils.e("onDPVideoCompletion");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> map) {
                        super.onDPVideoOver(map);
                        JkLogUtils.e("onDPVideoOver");
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> map) {
                        super.onDPClickAvatar(map);
                        JkLogUtils.e("onDPClickAvatar");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_avatar", "", "");
                        // Starts the dwell measurement that onResume or onDestroyView reports; a
                        // second click before then overwrites the start time.
                        mStartTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onDPClickAuthorName(Map<String, Object> map) {
                        super.onDPClickAuthorName(map);
                        JkLogUtils.e("onDPClickAuthorName");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_author_name", "", "");
                    }

                    @Override
                    public void onDPClickLike(boolean isLike, Map<String, Object> map) {
                        super.onDPClickLike(isLike, map);
                        JkLogUtils.e("onDPClickLike");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_like", "", "");
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> map) {
                        super.onDPClickComment(map);
                        JkLogUtils.e("onDPClickComment");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_comment", "", "");
                    }

                    @Override
                    public void onDPClickShare(Map<String, Object> map) {
                        super.onDPClickShare(map);
                        JkLogUtils.e("onDPClickShare");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_share", "", "");
                    }

                    @Override
                    public void onDPReportResult(boolean success) {
                        super.onDPReportResult(success);
                        JkLogUtils.e("onDPReportResult");
                    }

                    @Override
                    public void onDPReportResult(boolean success, Map<String, Object> map) {
                        super.onDPReportResult(success, map);
                        JkLogUtils.e("onDPReportResult");
                    }

                    @Override
                    public void onDPClose() {
                        super.onDPClose();
                        JkLogUtils.e("onDPClose");
                    }
                });

        // createDraw runs before the isAdded check, so a detached fragment returns with drawWidget
        // set but isVideoLoaded still false, and the next visible lazyLoad builds the widget
        // again.
        if (drawParams != null && getContext() != null) {
            drawWidget = factory.createDraw(drawParams);
            try {
                if (!isAdded()) {
                    return;
                }
                // The feed fragment is marked visible before it is added to the container.
                drawWidget.getFragment().setUserVisibleHint(true);
                // commitAllowingStateLoss does not throw if the state is already saved; the
                // transaction runs asynchronously, so the container only has to exist by then.
                getChildFragmentManager().beginTransaction().replace(R.id.fl_video_container,
                        drawWidget.getFragment()).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after a caught exception as well; only the early return above leaves the
            // flag false.
            isVideoLoaded = true;

        }

    }

    /**
     * Starts true and feeds both hideFollow and hideChannelName; initDrawWidget may switch it off.
     */
    private boolean followHidden = true;

    // ─── 请求弹幕列表 ──────────────────────────────────────────────────────────────
    private void requestDanmuList() {
        // The same request object is serialized as the JSON body and passed to RequestSigner,
        // whose result goes out in the sppid header.
        BaseRequestData requestData = new BaseRequestData();
        String json = JsonUtil.getInstance().toJson(requestData);
        String sppId = RequestSigner.signBaseRequest(requestData, null);

        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_DANMU_LIST);
        params.addHeader("sppid", sppId);
        params.setBodyContentType("application/json");
        params.setBodyContent(json);

        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String responseJson) {
                JkLogUtils.e("VIDEO_DANMU_LIST=" + responseJson);
                VideoDanMuListResponse resp = JsonUtil.getInstance().fromJson(responseJson, VideoDanMuListResponse.class);
                // Only ret_code 1 updates the list; any other code, a null parse result or a
                // failure callback leaves the previous list and rows as they were.
                if (resp != null && resp.getRet_code() == 1) {
                    List<VideoDanMuListResponse.DanMuInfo> fetched = resp.getDanmu_list();
                    // A missing list becomes an empty list, so the withdraw tip below can still be
                    // inserted.
                    danmuList = fetched != null ? fetched : new ArrayList<>();
                    String mineWithdrawTip = PrefsHelper.getString(getContext(), "SP_MINE_WITHDRAW_TIP", "");
                    JkLogUtils.e("mineWithdrawTip==" + mineWithdrawTip);
                    // A pending withdraw tip is put first with the user's avatar and cleared from
                    // prefs, so it shows once. Example: [A, B] with tip T becomes [T, A, B], and T
                    // and A are bound first.
                    if (!TextUtils.isEmpty(mineWithdrawTip)) {
                        String icon = PrefsHelper.getString(MainApplication.getAppContext(),
                                "SP_USER_PIC", "");
                        VideoDanMuListResponse.DanMuInfo info =
                                new VideoDanMuListResponse.DanMuInfo();
                        info.setContent(mineWithdrawTip);
                        info.setIcon(icon);
                        danmuList.add(0, info);
                        PrefsHelper.putString(getContext(), "SP_MINE_WITHDRAW_TIP", "");
                    }
                    if (danmuList != null && danmuList.size() > 0) {
                        VideoDanMuListResponse.DanMuInfo info1 = danmuList.get(0);
                        VideoDanMuListResponse.DanMuInfo info2 =
                                danmuList.size() > 1 ? danmuList.get(1) : null;
                        bindDanmuViews(info1, info2);
                        // Items 0 and 1 are on screen; the next pair goes on from item 2.
                        danmuIndex = 1;
                        // The set starts only when enabled and idle; a running set keeps going and
                        // picks up the new list at its next advance.
                        if (danmuEnabled && (scrollAnimator != null && !scrollAnimator.isRunning())) {
                            setDanmuAnimating(true);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // ─── 绑定两条弹幕视图 ────────────────────────────────────────────────────────
    /**
     * @param info1 第一条弹幕
     * @param info2 第二条弹幕，为 null 时隐藏第二行
     */
    private void bindDanmuViews(VideoDanMuListResponse.DanMuInfo info1,
                                VideoDanMuListResponse.DanMuInfo info2) {
        // info1 must be non-null, and both callers pass a non-null first item. Content is parsed
        // as HTML, so markup in the text is rendered; empty content leaves the row's previous
        // text.
        String icon = info1.getIcon();
        String content = info1.getContent();
        if (getContext() != null) {
            Glide.with(getContext())
                    .load(icon)
                    .apply(new RequestOptions().transform(new CircleCrop()))
                    .into(danmuIcon1);
        }
        if (!TextUtils.isEmpty(content)) {
            danmuContent1.setText(Html.fromHtml(content));
        }

        // A null second item hides row 2; only requestDanmuList passes null, when the list holds a
        // single item.
        if (info2 != null) {
            danmuTips2Layout.setVisibility(View.VISIBLE);
            String icon2 = info2.getIcon();
            String content2 = info2.getContent();
            if (getContext() != null) {
                Glide.with(getContext())
                        .load(icon2)
                        .apply(new RequestOptions().transform(new CircleCrop()))
                        .into(danmuIcon2);
            }
            if (!TextUtils.isEmpty(content2)) {
                danmuContent2.setText(Html.fromHtml(content2));
            }
        } else {
            danmuTips2Layout.setVisibility(View.GONE);
        }
    }

    // ─── 弹幕滚动动画 ──────────────────────────────────────────────────────────
    /**
     * 创建两行弹幕同时向左滚动的动画，第一行延迟 8 秒开始；
     * 动画结束后通知 danmuHandler 切换下一组弹幕，取消时隐藏两行。
     */
    public void initScrollAnimation(final RelativeLayout danmuTips1,
                                     final RelativeLayout danmuTips2) {
        if (animHandler == null) {
            animHandler = new Handler();
        }
        // Row 1 waits 8 s and row 2 starts at once, and both move for 18 s, so row 2 finishes at
        // 18 s, row 1 at 26 s, and the set ends at 26 s.
        scrollAnimator = new AnimatorSet();
        // Each row moves from its laid-out position to a point the screen width plus 215 dp to the
        // left.
        ObjectAnimator tips1Animator = ObjectAnimator.ofFloat(danmuTips1,
                "translationX",
                new float[] {
                        0,
                        -ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(215)
                });
        tips1Animator.setInterpolator(new LinearInterpolator());
        tips1Animator.setStartDelay(DANMU_START_DELAY_MS);
        tips1Animator.setDuration(DANMU_MOVE_DURATION_MS);

        ObjectAnimator tips2Animator = ObjectAnimator.ofFloat(danmuTips2,
                "translationX",
                new float[] {
                        0,
                        -ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(215)
                });
        tips2Animator.setInterpolator(new LinearInterpolator());
        // No start delay here, so row 2 scrolls while row 1 is still waiting.
        tips2Animator.setDuration(DANMU_MOVE_DURATION_MS);

        scrollAnimator.playTogether(tips1Animator, tips2Animator);
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is decided at start from the current list: row 2 shows only when the
                // list has at least two items.
                danmuTips1.setVisibility(View.VISIBLE);
                if (danmuList == null || danmuList.size() < 2) {
                    danmuTips2.setVisibility(View.GONE);
                } else {
                    danmuTips2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Only a cancel hides the rows; end(), used when the switch is turned off, jumps
                // both rows to their final offset and does not hide them.
                danmuTips1.setVisibility(View.GONE);
                danmuTips2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The advance goes through danmuHandler rather than running inline, so binding and
                // restarting happen after this callback has returned.
                danmuHandler.sendEmptyMessage(MSG_ADVANCE_DANMU);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void onDanmuSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the new state; setDanmuAnimating then applies it and stores the same value again.
        PrefsHelper.putBoolean(requireContext(), "SP_QUESTION_DANMU_STATUS", isChecked);
        setDanmuAnimating(isChecked);
    }

    // ─── 循环取下一条弹幕 ──────────────────────────────────────────────────────────
    /**
     * 索引加一，越界后回到 0。
     */
    private VideoDanMuListResponse.DanMuInfo nextDanmuInfo() {
        // Increments before reading; requestDanmuList leaves the index on item 1, so with four
        // items the next two calls return items 2 and 3. With a single item, both calls return
        // item 0. The caller must ensure danmuList is non-empty, because size() and get() are
        // called on it directly.
        danmuIndex++;
        // Example with three items: index 2 becomes 3, which equals the size, so it wraps to 0.
        if (danmuIndex >= danmuList.size()) {
            danmuIndex = 0;
        }
        return danmuList.get(danmuIndex);
    }


}
