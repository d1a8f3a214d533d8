/*
 * Runs the app's main screen: a three-page pager (video, Baidu and settings fragments) driven by a
 * custom tab strip, with a header showing balance and coins, withdraw tips and a floating reward
 * ball. Work arrives as RequestConfig events on EventBus, handled on the main thread. A type 1
 * event, posted at the end of initPageListener, fetches account and guide data; the responses
 * animate the header figures and set the badges. uiHandler turns delayed message codes into hiding
 * the notice, banner pulses, calendar reminders and ad preloads. isReviewMode, read once in
 * onCreate, hides the money-related views in many branches.
 */
package com.zalvabex.kuaileshua.activity;

import android.Manifest;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zalvabex.kuaileshua.application.MainApplication;
import com.zalvabex.kuaileshua.base.BaseActivity;
import com.zalvabex.kuaileshua.base.BaseFragmentAdapter;
import com.zalvabex.kuaileshua.fragment.MainBaiDuFragment;
import com.zalvabex.kuaileshua.fragment.MainSettingFragment;
import com.zalvabex.kuaileshua.fragment.MainVideoFragment;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.BaseRequestData;
import com.zalvabex.kuaileshua.net.response.video.VideoAccountInfoResponse;
import com.zalvabex.kuaileshua.net.response.video.VideoBoxInfoResponse;
import com.zalvabex.kuaileshua.net.response.video.VideoBoxProfitResponse;
import com.zalvabex.kuaileshua.net.response.video.VideoGuideInfoResponse;
import com.zalvabex.kuaileshua.utils.NotificationHelper;
import com.zalvabex.kuaileshua.utils.AmountFormatter;
import com.zalvabex.kuaileshua.utils.CalendarUtils;
import com.zalvabex.kuaileshua.utils.VideoAdHelper;
import com.zalvabex.kuaileshua.utils.ScaleAnimUtils;
import com.zalvabex.kuaileshua.utils.NavigationHelper;
import com.zalvabex.kuaileshua.utils.RequestSigner;
import com.zalvabex.kuaileshua.utils.PrefsHelper;
import com.zalvabex.kuaileshua.widget.FloatingView2;
import com.zalvabex.kuaileshua.widget.NoScrollViewPager;
import com.zalvabex.kuaileshua.widget.guideview.GuideBuilder;
import com.zalvabex.kuaileshua.widget.guideview.GuideTipComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.android.common.utils.JsonUtil;
import com.zalvabex.kuaileshua.R;

import com.android.common.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.build.constants.AppConstants;
import app.model.RequestConfig;
import app.model.EventBus;
import app.device.ActivityStack;
import app.device.DeviceInfoStore;
import app.device.FloatingWindowManager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.act_home_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.rl_bottom_bar)
    RelativeLayout rlBottomBar;
    @ViewInject(R.id.rl_top_banner)
    RelativeLayout rlTopBanner;
    @ViewInject(R.id.ll_bottom_tabs)
    LinearLayout llBottomTabs;
    @ViewInject(R.id.rl_second_banner)
    RelativeLayout rlSecondBanner;
    @ViewInject(R.id.rl_left_banner)
    RelativeLayout rlLeftBanner;
    @ViewInject(R.id.tv_amount)
    TextView tvAmount;
    @ViewInject(R.id.rl_right_banner)
    RelativeLayout rlRightBanner;
    @ViewInject(R.id.tv_coin_amount)
    TextView tvCoinAmount;
    @ViewInject(R.id.tv_withdraw_tip)
    TextView tvWithdrawTip;
    @ViewInject(R.id.tv_gold_withdraw_tip)
    TextView tvGoldWithdrawTip;
    @ViewInject(R.id.main_view_pager)
    NoScrollViewPager viewPager;
    @ViewInject(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @ViewInject(R.id.magic_indicator)
    MagicIndicator magicIndicator;

    @ViewInject(R.id.tv_task_badge)
    TextView tvTaskBadge;
    @ViewInject(R.id.tv_red_dot)
    TextView tvRedDot;
    @ViewInject(R.id.tv_notice)
    TextView tvNotice;
    @ViewInject(R.id.lottie_treasure)
    LottieAnimationView lottieTreasure;
    @ViewInject(R.id.rl_floating_ball)
    RelativeLayout rlFloatingBall;
    @ViewInject(R.id.rl_withdraw_banner)
    RelativeLayout rlWithdrawBanner;

    /**
     * Pages handed to BaseFragmentAdapter in the order video, Baidu, settings. Positions 0 to 2 in
     * onPageSelected, handleEvent, the tab icons and isPlaybackPaused all assume this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set from the last type 5 event and only read while that event is handled.
     */
    private boolean showAmountTip = false;
    //记录最后一次显示的提现额度
    private float lastAmount = 0.0f;
    //记录最后一次显示的金币数
    private int lastCoinAmount = 0;
    /**
     * Written by the tab strip's onSelected. updateWithdrawGuide shows tips only while it is below
     * 2, and onPageSelected picks the bar colour from it.
     */
    private int currentTab = 0;

    /**
     * Time of the back press that showed the exit toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long lastBackPressTime;
    private boolean hasLoadedGuide = false;

    //===========================Fragment start===========================
    private MainBaiDuFragment baiduFragment;
    private MainSettingFragment settingFragment;
    /**
     * These references are kept so onSaveInstanceState can store them and isPlaybackPaused can
     * read their pause and ad flags.
     */
    private MainVideoFragment mainVideoFragment;
    // 悬浮红包球，视频页和百度页使用
    public FloatingView2 floatingView;
    // 点击提现的类型，1 余额提现，2 金币提现，-1 时使用配置的默认值
    private int withdrawType = -1;

    /**
     * Returns the type set by the last withdraw click, tab 2 tap or type 11 event. While it is
     * still -1 it falls back to the configured default. In this class it is only ever set to 1 or
     * 2, so after the first click the default is no longer used for this activity instance.
     */
    public int getCurrentWithdrawType() {
        int type = withdrawType;
        if (type == -1)
            type = DeviceInfoStore.getInstance().getDefaultTxSelect();
        return type;
    }
    //===========================Fragment end===========================

    /**
     * UI 消息处理
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Senders of each code: 1 comes from requestGuideInfo, 2 from type 9 events, 6 from
            // onPermissionsGranted, and 7 to 9 are queued once in onCreate. Unknown codes fall
            // through with no effect.
            switch (msg.what) {
                case 1:
                    tvNotice.setVisibility(View.GONE);
                    break;
                case 2:
                    //延时播放引导动画
                    int location = (int) msg.obj;
                    if (location == 1) {
                        ScaleAnimUtils.playScalePulse(rlLeftBanner);
                    } else if (location == 2) {
                        ScaleAnimUtils.playScalePulse(rlRightBanner);
                    } else {
                        ScaleAnimUtils.playScalePulse(rlLeftBanner);
                        ScaleAnimUtils.playScalePulse(rlRightBanner);
                    }
                    break;
                case 6:
                    // Calendar provider failures are caught here so they cannot escape the handler
                    // callback.
                    try {
                        //添加日历提醒
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            showTimedNotices();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    // Each preload key is passed through as given; these run 5 s, 10 s and 1 s
                    // after onCreate for codes 7, 8 and 9.
                    VideoAdHelper.preloadVideo(MainActivity.this, "treasure_rewardvideo", false);
                    break;
                case 8:
                    VideoAdHelper.preloadVideo(MainActivity.this, "yuanbao_rewardvideo", false);
                    break;
                case 9:
                    VideoAdHelper.preloadVideo(MainActivity.this, "floating_ball_obtive_fullvideo", false);
                    break;
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing
            // here because it is not overridden.
            return false;
        }
    });
    private VideoBoxInfoResponse boxInfo;
    private VideoBoxProfitResponse boxProfit;
    private in.xiandan.countdowntimer.CountDownTimerSupport boxCountDownTimer;
    private long boxNewCountDown;
    /**
     * The account and coin tips from the last account response are cached so updateWithdrawGuide
     * can re-show them on page changes without a new request.
     */
    private String accountTip;
    private String coinTip;

    private int questionNo;

    /**
     * 添加日历提醒
     *
     * @param noticeName
     * @param remindHour
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void addCalendarEvents(String noticeName, int remindHour) {
        // Deleting the same-named events first means repeated calls, one per granted calendar
        // permission, replace the reminders instead of stacking them. The loop then adds 15
        // events, one per offset i from 0 to 14, each at remindHour; for example remindHour 8
        // gives 15 events at hour 8.
        try {
            //删除已有的同名日程
            CalendarUtils.deleteEvent(this, noticeName);
            //添加15天的日程
            for (int i = 0; i < 15; i++) {
                CalendarUtils.addEvent(
                        this,
                        noticeName,
                        "",
                        CalendarUtils.getRemindTime(i, remindHour),
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求当前账户的信息
     */
    private void requestAccountInfo() {
        // Posts an empty BaseRequestData as JSON. The same instance is signed into the "sppid"
        // header, so the header and the body come from one object.
        BaseRequestData requestData = new BaseRequestData();
        String requestJson = JsonUtil.getInstance().toJson(requestData);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_ACCOUNT_INFO);
        params.addHeader("sppid", RequestSigner.signBaseRequest(requestData, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(requestJson);
        NetRequestUtil.getInstance().post(this, params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("VIDEO_ACCOUNT_INFO=" + result);
                VideoAccountInfoResponse response =
                        JsonUtil.getInstance().fromJson(result, VideoAccountInfoResponse.class);
                // Only ret_code 1 updates the header. A null parse result or any other code is
                // dropped, apart from the log line above.
                if (response != null && response.getRet_code() == 1) {
                    updateAccountInfo(response);
                }
            }

            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
                // On failure the result is only logged, and the header keeps its previous figures.
                LogUtils.e("VIDEO_ACCOUNT_INFO ERROR=" + throwable.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 初始化TAB
     */
    private void initMagicIndicator() {
        // Adjust mode spreads the fixed three titles evenly across the indicator width.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Must match the size of fragments; a title without a page, or a page without a
                // title, breaks the binding to the pager.
                return 3;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn; selection is shown only through the icon images or
                // the label colour and arrow.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View view =
                        LayoutInflater.from(context).inflate(R.layout.item_main_tab, null);
                ImageView tabIcon = view.findViewById(R.id.iv_tab_icon);
                ImageView tabArrow = view.findViewById(R.id.iv_tab_arrow);
                TextView tabLabel = view.findViewById(R.id.tv_tab_label);
                // Review mode shows text labels with an arrow and hides the icon. Otherwise only
                // the icon shows, and its image is set in onSelected and onDeselected.
                if (isReviewMode) {
                    tabLabel.setVisibility(View.VISIBLE);
                    tabArrow.setVisibility(View.VISIBLE);
                    tabIcon.setVisibility(View.GONE);
                    switch (index) {
                        case 0:
                            tabLabel.setText("视频");
                            break;
                        case 1:
                            tabLabel.setText("图库");
                            break;
                        case 2:
                            tabLabel.setText("我的");
                            break;
                        case 3:
                            tabLabel.setText("我的");
                            break;
                    }
                } else {
                    tabLabel.setVisibility(View.GONE);
                    tabArrow.setVisibility(View.GONE);
                }

                commonPagerTitleView.setContentView(view);
                commonPagerTitleView.setOnPagerTitleChangeListener(
                        new CommonPagerTitleView.OnPagerTitleChangeListener() {
                            @Override
                            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                            }

                            @Override
                            public void onDeselected(int index, int totalCount) {
                                // In review mode the arrow goes INVISIBLE rather than GONE, so its
                                // space stays and the label does not shift.
                                if (isReviewMode) {
                                    tabArrow.setVisibility(View.INVISIBLE);
                                    tabLabel.setTextColor(getResources().getColor(R.color.tab_text_normal));
                                } else {
                                    switch (index) {
                                        case 0:
                                            tabIcon.setImageResource(R.mipmap.ic_tab_video_normal);
                                            break;
                                        case 1:
                                            tabIcon.setImageResource(R.mipmap.ic_tab_task_normal);
                                            break;
                                        case 2:
                                            tabIcon.setImageResource(R.mipmap.ic_tab_mine_normal);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onSelected(int index, int totalCount) {
                                // onPageSelected reads currentTab for the bar colour, and
                                // updateWithdrawGuide uses it to keep tips on the first two tabs.
                                currentTab = index;
                                if (isReviewMode) {
                                    tabArrow.setVisibility(View.VISIBLE);
                                    tabLabel.setTextColor(getResources().getColor(R.color.tab_text_selected));
                                } else {
                                    switch (index) {
                                        case 0:
                                            tabIcon.setImageResource(R.mipmap.ic_tab_video_selected);
                                            break;
                                        case 1:
                                            tabIcon.setImageResource(R.mipmap.ic_tab_task_selected);
                                            break;
                                        case 2:
                                            tabIcon.setImageResource(R.mipmap.ic_tab_mine_selected);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                            }
                        });
                commonPagerTitleView.setOnClickListener(view1 -> {
                    // Tapping tab 2 records coin withdraw (2), so getCurrentWithdrawType reports
                    // coins when that page asks. Other tabs leave the previous type. The jump is
                    // made without smooth scrolling.
                    if (index == 2) {
                        withdrawType = 2;
                    }
                    viewPager.setCurrentItem(index, false);
                });
                return commonPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the tab selection in step with pager changes made elsewhere, such as
        // setCurrentItem in handleEvent and jumpToWithdraw.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 事件处理
     */
    private void subscribeEvents() {
        // Consumer.accept may throw, which is why handleEvent can declare Exception. observeOn
        // keeps every view update in handleEvent on the main thread.
        addDisposable(EventBus.getInstance().observeType(RequestConfig.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    handleEvent(event);
                }));
    }

    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            //被选中的时候
            @Override
            public void onPageSelected(int position) {
                // Position 2 hides both banners and both tips. On positions 0 and 1, review mode
                // only hides the tips, because onCreate already hid the banners. Otherwise the
                // banners come back and the tips are checked again.
                if (position > 1) {
                    rlLeftBanner.setVisibility(View.GONE);
                    rlRightBanner.setVisibility(View.GONE);
                    tvWithdrawTip.setVisibility(View.GONE);
                    tvGoldWithdrawTip.setVisibility(View.GONE);
                } else {
                    if (isReviewMode) {
                        tvWithdrawTip.setVisibility(View.GONE);
                        tvGoldWithdrawTip.setVisibility(View.GONE);
                    } else {
                        rlLeftBanner.setVisibility(View.VISIBLE);
                        rlRightBanner.setVisibility(View.VISIBLE);
                        updateWithdrawGuide();
                    }
                }
                try {
                    // The colour follows currentTab, not position: 0 uses the first-tab colour and
                    // any higher tab the common one. Resource errors are swallowed.
                    if (currentTab > 0) {
                        magicIndicator.setBackgroundResource(R.color.main_bar_bg);
                    } else {
                        magicIndicator.setBackgroundResource(R.color.main_bar_bg_first);
                    }
                } catch (Throwable e) {
                }

                // The defaults cover any position outside 0 to 2. Every selection logs a "page"
                // event with its index key and label.
                String tabName = "首页";
                String tabIndex = "page_one";
                switch (position) {
                    case 0:
                        tabName = "首页";
                        tabIndex = "page_one";
                        break;
                    case 1:
                        tabIndex = "page_two";
                        tabName = "第二个Tab";
                        break;
                    case 2:
                        tabIndex = "page_three";
                        tabName = "第三个Tab";
                        break;
                }

                NetRequestUtil.getInstance().postEventLog("page", tabIndex, "", tabName);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // subscribeEvents has already run in onCreate, so this type 1 event reaches handleEvent
        // and triggers the first account and guide requests.
        RequestConfig event = new RequestConfig().setType(1).setLabel("");
        EventBus.getInstance().postValue(event);
    }

    private void initFragments(Bundle savedInstanceState) {
        //首次创建时新建 Fragment，否则从保存状态恢复
        if (savedInstanceState == null) {
            baiduFragment = MainBaiDuFragment.newInstance();
            settingFragment = MainSettingFragment.newInstance();
            mainVideoFragment = MainVideoFragment.newInstance();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            baiduFragment = (MainBaiDuFragment) fragmentManager.getFragment(savedInstanceState, "mMainBaiDuFragment");
            settingFragment = (MainSettingFragment) fragmentManager.getFragment(savedInstanceState, "mMainSettingFragment");
            mainVideoFragment = (MainVideoFragment) fragmentManager.getFragment(savedInstanceState, "mMainVideoFragment");
            // Each fragment is restored on its own. Any that was not stored, because it was not
            // added when state was saved, is created fresh.
            if (baiduFragment == null) {
                baiduFragment = MainBaiDuFragment.newInstance();
            }
            if (settingFragment == null) {
                settingFragment = MainSettingFragment.newInstance();
            }
            if (mainVideoFragment == null) {
                mainVideoFragment = MainVideoFragment.newInstance();
            }
        }

        // Clearing first keeps exactly three entries even if this method runs again.
        fragments.clear();
        fragments.add(mainVideoFragment);
        fragments.add(baiduFragment);
        fragments.add(settingFragment);

        viewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager())
                .setList(fragments));
        // A limit of 3 with three pages keeps every fragment alive. Tab switches then do not
        // recreate them, and their pause flags stay readable.
        viewPager.setOffscreenPageLimit(3);
    }

    private void handleEvent(RequestConfig event) throws Exception {
        // Event types: 1 refreshes account and guide, 2 opens page 2, 3 plays the treasure
        // animation, 5 sets tip visibility, 6 and 7 return to page 0, 8 refreshes the guide, 9
        // schedules a banner pulse, 11 starts a withdraw, and 12 requests item 3. Other types do
        // nothing.
        if (event.getType() == 1) {
            //拉取账户信息
            requestAccountInfo();
            //拉取引导信息
            requestGuideInfo();
        } else if (event.getType() == 2) {
            if (viewPager != null) {
                viewPager.setCurrentItem(2, false);
            }
        } else if (event.getType() == 3) {
            //领取宝箱动画
            if (lottieTreasure != null) {
                lottieTreasure.playAnimation();
            }
        } else if (event.getType() == 5) {
            showAmountTip = event.isEnabled();
            if (isReviewMode) {
                tvWithdrawTip.setVisibility(View.GONE);
                tvGoldWithdrawTip.setVisibility(View.GONE);
            } else {
                tvWithdrawTip.setVisibility(showAmountTip ? View.VISIBLE : View.GONE);
                tvGoldWithdrawTip.setVisibility(showAmountTip ? View.VISIBLE : View.GONE);
            }
        } else if (event.getType() == 6) {
            showFirstPage();
        } else if (event.getType() == 7) {
            //返回到首页并弹窗显示领取
            if (viewPager != null) {
                viewPager.setCurrentItem(0, false);
            }
        } else if (event.getType() == 8) {
            //刷新信息
            requestGuideInfo();
        } else if (event.getType() == 9) {
            int location = event.getCount();
            Message message = new Message();
            message.what = 2;
            message.obj = location;
            // After 2500 ms, uiHandler case 2 reads the boxed location back from obj.
            uiHandler.sendMessageDelayed(message, 2500);
        } else if (event.getType() == 11) {
            // The count is used as the withdraw type: 1 means balance and any other value means
            // coins; for example a count of 0 opens coin withdraw.
            jumpToWithdraw(event.getCount());
        } else if(event.getType()==12){
            if (viewPager != null) {
                viewPager.setCurrentItem(3, false);
            }
        }
    }

    private void requestGuideInfo() {
        BaseRequestData requestData = new BaseRequestData();
        String requestJson = JsonUtil.getInstance().toJson(requestData);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_GUIDE_INFO);
        params.addHeader("sppid", RequestSigner.signBaseRequest(requestData, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(requestJson);
        // Failures are ignored, so badges and notice keep their current state until the next type
        // 1 or type 8 event.
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("VIDEO_GUIDE_INFO=" + result);
                VideoGuideInfoResponse response =
                        JsonUtil.getInstance().fromJson(result, VideoGuideInfoResponse.class);
                if (response != null && response.getRet_code() == 1) {
                    int task_num = response.getTask_num();
                    int clockin_num = response.getClockin_num();
                    String clockin_guide = response.getClockin_guide();
                    // The task badge shows only for a positive count outside review mode, and each
                    // showing logs an event. Zero or negative counts hide it.
                    if (task_num > 0&&!isReviewMode) {
                        NetRequestUtil.getInstance().postEventLog("mission_red_dot_show", "mission_red_dot_show", "", "");
                        tvTaskBadge.setVisibility(View.VISIBLE);
                        tvTaskBadge.setText(String.valueOf(task_num));
                    } else {
                        tvTaskBadge.setVisibility(View.GONE);
                    }
                    //签到红点与引导
                    if (clockin_num > 0 && !isReviewMode) {
                        tvRedDot.setVisibility(View.VISIBLE);
                        tvRedDot.setText(String.valueOf(clockin_num));
                    } else {
                        tvRedDot.setVisibility(View.GONE);
                    }
                    // The guide text is HTML from the server, rendered with Html.fromHtml.
                    if (!TextUtils.isEmpty(clockin_guide) && !isReviewMode) {
                        tvNotice.setVisibility(View.VISIBLE);
                        tvNotice.setText(Html.fromHtml(clockin_guide));
                        // 未到领取时的引导 30 秒后收起（消息 1）
                        if (!clockin_guide.contains("领取")) {
                            uiHandler.sendEmptyMessageDelayed(1, 30000);
                        }
                    } else {
                        tvNotice.setVisibility(View.GONE);
                    }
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
     * 更新账户信息
     *
     * @param response
     */
    private void updateAccountInfo(VideoAccountInfoResponse response) {
        // Each account response turns tips back on after jumpToWithdraw turned them off, so
        // updateWithdrawGuide at the end can show them again.
        AppConstants.SHOW_WITHDRAW_TIPS = true;
        String accountAmount = response.getAccount_amount();
        accountTip = response.getAccount_tip();
        String coinAmount = response.getCoin_amount();
        coinTip = response.getCoin_tip();
        // The raw strings are stored even if they are empty or will fail to parse below.
        PrefsHelper.putString(this, "SP_ACCOUNT_AMOUNT", accountAmount);
        PrefsHelper.putString(this, "SP_COIN_AMOUNT", coinAmount);
        PrefsHelper.putString(this, "SP_ACCOUNT_AMOUNT_TIP", accountTip);
        PrefsHelper.putString(this, "SP_COIN_AMOUNT_TIP", coinTip);
        if (!isReviewMode) {
            // Outside review mode, the lock notification shows the balance with the yuan suffix
            // and the coin count as received.
            NotificationHelper.showLockNotification(MainApplication.getAppContext(), accountAmount + "元", coinAmount);
        }
        //金额变化时播放增长动画并保存
        if (!TextUtils.isEmpty(accountAmount)) {
            try {
                // Counts up from lastAmount, restored from prefs in onCreate, to the new value
                // over 2500 ms; for example 1.5 to "2.30" animates 1.5 to 2.3. Equal values show
                // the string as received instead, so only the animated path goes through
                // AmountFormatter.
                if (lastAmount != Float.parseFloat(accountAmount)) {
                    amountAnimator = ValueAnimator.ofFloat(lastAmount, Float.parseFloat(accountAmount));
                    amountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            animation.getAnimatedFraction();
                            float amount = Float.parseFloat(animation.getAnimatedValue().toString());
                            if (tvAmount != null) {
                                tvAmount.setText(AmountFormatter.getInstance().format(amount) + "元");
                            }
                            // Writes the target, not the frame value. If the activity dies
                            // mid-animation, the next launch starts from the new amount.
                            lastAmount = Float.parseFloat(accountAmount);
                            PrefsHelper.putFloat(MainActivity.this, "SP_LAST_AMOUNT", lastAmount);
                        }
                    });
                    amountAnimator.setDuration(2500);
                    amountAnimator.start();
                } else {
                    if (tvAmount != null) {
                        tvAmount.setText(accountAmount + "元");
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtils.e("mAmountGrowthAnim==" + e.toString());
            }
        }

        if (!TextUtils.isEmpty(coinAmount)) {
            try {
                // Coins must parse as an int, so a value like "12.5" throws and is caught below,
                // with the coin text left as it was.
                if (lastCoinAmount != Integer.parseInt(coinAmount)) {
                    coinAnimator = ValueAnimator.ofInt(lastCoinAmount, Integer.parseInt(coinAmount));
                    coinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            new IntEvaluator();
                            animation.getAnimatedFraction();
                            int amount = Integer.parseInt(animation.getAnimatedValue().toString());
                            if (tvCoinAmount != null) {
                                tvCoinAmount.setText(String.valueOf(amount));
                            }
                            lastCoinAmount = Integer.parseInt(coinAmount);
                            PrefsHelper.putInt(MainActivity.this, "SP_LAST_AMOUNT_YB", lastCoinAmount);
                        }
                    });
                    coinAnimator.setDuration(2500);
                    coinAnimator.start();
                } else {
                    if (tvCoinAmount != null) {
                        tvCoinAmount.setText(coinAmount);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtils.e("mCoinGrowthAnim==" + e.toString());
            }
        }
        // Re-evaluates both tips with the newly cached accountTip and coinTip.
        updateWithdrawGuide();
    }

    /**
     * Kept so onDestroy can cancel a running count-up.
     */
    private ValueAnimator amountAnimator;
    private ValueAnimator coinAnimator;
    /**
     * Set once in onCreate from DeviceInfoStore and read by the tab views, page listener, event
     * handler and request callbacks.
     */
    private boolean isReviewMode;

    @SuppressLint("NonConstantResourceId")
    @Event({R.id.rl_package_withdraw, R.id.rl_gold_withdraw})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_package_withdraw://余额提现
                jumpToWithdraw(1);
                break;
            case R.id.rl_gold_withdraw://金币提现
                jumpToWithdraw(2);
                break;
        }
    }

    /**
     * Both branches record the type, turn tips off until the next account response or onCreate,
     * log the click and open page 2. Only 1 selects balance; every other value selects coins.
     */
    private void jumpToWithdraw(int type) {
        if (type == 1) {
            withdrawType = 1;
            AppConstants.SHOW_WITHDRAW_TIPS = false;
            NetRequestUtil.getInstance().postEventLog("package_withdraw_click", "package_withdraw_click", "", "");
            if (viewPager != null) {
                viewPager.setCurrentItem(2, false);
            }
        } else {
            withdrawType = 2;
            AppConstants.SHOW_WITHDRAW_TIPS = false;
            NetRequestUtil.getInstance().postEventLog("gold_withdraw_click", "gold_withdraw_click", "", "");
            if (viewPager != null) {
                viewPager.setCurrentItem(2, false);
            }
        }
    }

    public void updateWithdrawGuide() {
        // Each tip shows only with non-empty text, tips enabled, tab 0 or 1 and no review mode. A
        // show event is logged each time, so page switches and refreshes log again.
        if (!TextUtils.isEmpty(accountTip) && AppConstants.SHOW_WITHDRAW_TIPS && currentTab < 2 && !isReviewMode) {
            NetRequestUtil.getInstance().postEventLog("package_withdraw_guide_show", "package_withdraw_guide_show", "", "");
            tvWithdrawTip.setVisibility(View.VISIBLE);
            tvWithdrawTip.setText(accountTip);
        } else {
            tvWithdrawTip.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(coinTip) && AppConstants.SHOW_WITHDRAW_TIPS && currentTab < 2 && !isReviewMode) {
            NetRequestUtil.getInstance().postEventLog("gold_withdraw_guide_show", "gold_withdraw_guide_show", "", "");
            tvGoldWithdrawTip.setVisibility(View.VISIBLE);
            tvGoldWithdrawTip.setText(coinTip);
        } else {
            tvGoldWithdrawTip.setVisibility(View.GONE);
        }
    }

    private boolean isActivityAlive() {
        // True until the activity starts finishing or is destroyed.
        return !isFinishing() && !isDestroyed();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createShortcuts() {
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
        List<ShortcutInfo> shortcutInfos = shortcutManager.getDynamicShortcuts();
        // Any existing dynamic shortcut skips the whole setup, so the shortcuts and the pin
        // request are made only while none exist.
        if (shortcutInfos != null && shortcutInfos.size() > 0) {
            return;
        }
        // Both shortcuts open RTSplashActivity; only the "shortcut_type" extra tells them apart.
        Intent videoIntent = new Intent(this, RTSplashActivity.class);
        videoIntent.setAction(Intent.ACTION_VIEW);
        videoIntent.putExtra("shortcut_type", "shortcut_short_video");
        Intent withdrawIntent = new Intent(this, RTSplashActivity.class);
        withdrawIntent.setAction(Intent.ACTION_VIEW);
        withdrawIntent.putExtra("shortcut_type", "shortcut_withdraw");
        ShortcutInfo videoShortcut = new ShortcutInfo.Builder(this, "id1")
                .setShortLabel(getString(R.string.shortcut_short_video))
                .setLongLabel(getString(R.string.shortcut_short_video))
                .setIcon(Icon.createWithResource(this, R.mipmap.ic_shortcut_video))
                .setIntent(videoIntent)
                .build();
        ShortcutInfo withdrawShortcut = new ShortcutInfo.Builder(this, "id2")
                .setShortLabel(getString(R.string.shortcut_withdraw))
                .setLongLabel(getString(R.string.shortcut_withdraw))
                .setIcon(Icon.createWithResource(this, R.mipmap.ic_shortcut_withdraw))
                .setIntent(withdrawIntent)
                .build();
        // Replaces the dynamic shortcut list with the two built above, then asks the launcher to
        // pin the video shortcut, with a broadcast as the result callback.
        shortcutManager.setDynamicShortcuts(Arrays.asList(videoShortcut, withdrawShortcut));
        Intent createShortCutBackIntent = shortcutManager.createShortcutResultIntent(videoShortcut);
        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(this, 0, createShortCutBackIntent, 0);
        shortcutManager.requestPinShortcut(videoShortcut, shortcutCallbackIntent.getIntentSender());
    }

    public void showFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0, false);
        }
    }

    // 悬浮球只在前两页（视频、百度）显示
    public boolean isPastSecondTab() {
        // A null pager counts as not past the second tab.
        return viewPager != null && viewPager.getCurrentItem() > 1;
    }

    // 当前页的视频或广告已暂停时，悬浮球的圈停止计时
    public boolean isPlaybackPaused() {
        // On page 0 or with no pager, playback counts as paused if the video fragment reports a
        // paused video or ad. On page 1 it counts as paused when the Baidu fragment is missing or
        // showing an ad. Any other page returns true; for example page 2 is always paused.
        if (viewPager == null || viewPager.getCurrentItem() == 0) {
            return mainVideoFragment != null && (mainVideoFragment.isVideoPaused || mainVideoFragment.isAdPaused);
        }
        return viewPager.getCurrentItem() != 1 || baiduFragment == null || baiduFragment.isAdShown;
    }

    // 视频页在前台且正在播放
    public boolean isVideoVisible() {
        // True only on page 0 or 1 while nothing there is paused.
        return !isPastSecondTab() && !isPlaybackPaused();
    }

    // 首次领到悬浮球奖励后的提现引导：高亮红包余额，关闭后去"我的"页提现
    public void showWithdrawGuide() {
        // Highlights the left balance banner over a dim layer (alpha 205 of 255), with rounded
        // corners of 20 and 10 of padding.
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(rlLeftBanner)
                .setAlpha(205)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                ScaleAnimUtils.playScalePulse(rlLeftBanner);
                NetRequestUtil.getInstance().postEventLog("new_user_package_withdraw_show", "new_user_package_withdraw_show", "", "");
            }

            @Override
            public void onDismiss() {
                // Dismissing the guide always continues to balance withdraw, on page 2 with type
                // 1.
                jumpToWithdraw(1);
            }
        });
        builder.addComponent(new GuideTipComponent());
        builder.createGuide().show(this);
    }

    @Override
    public void onBackPressed() {
        final long now = System.currentTimeMillis();
        // A second press within 2000 ms of the toast exits through ActivityStack and finish. A
        // slower press shows the toast again and restarts the window.
        final boolean secondToAnotherClick = now - lastBackPressTime > 2000 ? false : true;
        if (!secondToAnotherClick) {
            NavigationHelper.getInstance().showShortToast("再按一次退出程序");
            lastBackPressTime = now;
        } else {
            ActivityStack.getInstance().exit(this);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tips start enabled on every launch, whatever an earlier withdraw click set.
        AppConstants.SHOW_WITHDRAW_TIPS = true;

        FloatingWindowManager.getInstance().register(getApplication());
        // Restores the last shown figures so the first account response animates from them rather
        // than from zero.
        lastAmount = PrefsHelper.getFloat(this, "SP_LAST_AMOUNT", 0.0f);
        lastCoinAmount = PrefsHelper.getInt(this, "SP_LAST_AMOUNT_YB", 0);

        boxNewCountDown = PrefsHelper.getLong(this, "SP_BOX_NEW_COUNT_DOWN", 0L);
        // Must be read before any view setup, because initMagicIndicator, the page listener and
        // the request callbacks all branch on it.
        isReviewMode = DeviceInfoStore.getInstance().isAnalyze();
        if (isReviewMode) {
            rlBottomBar.setBackground(null);
            rlLeftBanner.setVisibility(View.GONE);
            rlRightBanner.setVisibility(View.GONE);
            rlTitleBar.setBackgroundColor(getResources().getColor(R.color.main_bar_bg));
        } else {
            rlLeftBanner.setVisibility(View.VISIBLE);
            rlRightBanner.setVisibility(View.VISIBLE);
            rlBottomBar.setBackgroundResource(R.drawable.bg_main_bottom_bar);
        }
        // Shortcuts need API 26 and are skipped in review mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isReviewMode) {
            //添加桌面快捷方式
            createShortcuts();
        }
        floatingView = new FloatingView2(this);
        // Clicks go straight to the ball's own onBallClick handler.
        floatingView.setOnClickListener(v -> ((FloatingView2) v).onBallClick());
        floatingView.showIfNotShown();
        // The fragments set the pager adapter before the indicator binds to it. subscribeEvents
        // must come before initPageListener, which posts the first type 1 event.
        initFragments(savedInstanceState);
        //初始化tabLayout
        initMagicIndicator();
        subscribeEvents();
        initPageListener();

        // Ad preloads are staggered: floating ball after 1 s, treasure after 5 s, yuanbao after 10
        // s.
        uiHandler.sendEmptyMessageDelayed(7, 5000);
        uiHandler.sendEmptyMessageDelayed(8, 10000);
        uiHandler.sendEmptyMessageDelayed(9, 1000);
        // Logged here because ViewPager does not call onPageSelected for the initial item.
        NetRequestUtil.getInstance().postEventLog("page", "page_one", "", "首页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending preloads, pulses and notice hides so they do not run against a destroyed
        // activity.
        uiHandler.removeCallbacksAndMessages(null);
        // Cancelling stops the update listeners, which would otherwise keep writing the TextViews
        // and prefs.
        if (amountAnimator != null) {
            amountAnimator.cancel();
            amountAnimator = null;
        }
        if (coinAnimator != null) {
            coinAnimator.cancel();
            coinAnimator = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perList) {
        LogUtils.e("permissions111==" + perList.toString());
        // Reminders are scheduled only when calendar write is among the granted permissions, on
        // API 24 or later, and when CalendarUtils reports reminders enabled. Code 6 then runs them
        // after 1 s.
        if (perList.size() > 0
                && perList.contains(Manifest.permission.WRITE_CALENDAR)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (CalendarUtils.isReminderEnabled()) {
                uiHandler.sendEmptyMessageDelayed(6, 1000);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied. The
        // agree or refuse log below looks only at the first result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NetRequestUtil.getInstance().postEventLog("app_sys_permission", "agree", "", "");
            } else {
                NetRequestUtil.getInstance().postEventLog("app_sys_permission", "refuse", "", "");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After super has saved state, the entry under "android:support:fragments" is overwritten
        // with null.
        outState.putParcelable("android:support:fragments", null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only added fragments are stored under the keys initFragments reads; the others are
        // recreated there.
        if (baiduFragment != null && baiduFragment.isAdded()) {
            fragmentManager.putFragment(outState, "mMainBaiDuFragment", baiduFragment);
        }
        if (settingFragment != null && settingFragment.isAdded()) {
            fragmentManager.putFragment(outState, "mMainSettingFragment", settingFragment);
        }
        if (mainVideoFragment != null && mainVideoFragment.isAdded()) {
            fragmentManager.putFragment(outState, "mMainVideoFragment", mainVideoFragment);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void showTimedNotices() {
        try {
            // Builds three reminder texts around the app name, at hours 8, 12 and 18. Each call
            // replaces same-named events, so a repeat run does not duplicate them, and any error
            // is swallowed.
            String afterBreakfast = "早餐结束后来" +
                    getResources().getString(R.string.app_name)
                    + "获得快乐吧";
            String afterLunch = "中午休息时来" +
                    getResources().getString(R.string.app_name)
                    + "赚钱提现吧";
            String afterDinner = "工作辛苦了来" +
                    getResources().getString(R.string.app_name)
                    + "放松一下吧";
            addCalendarEvents(afterBreakfast, 8);
            addCalendarEvents(afterLunch, 12);
            addCalendarEvents(afterDinner, 18);
        } catch (Throwable e) {
        }
    }
}
