/*
 * Runs a draggable reward ball that floats over an activity through the WindowManager. The ball
 * counts laps of a countdown and then offers a reward that is claimed by watching a video ad.
 * Server ball info sets the lap count, the countdown length and the current lap. A progress timer
 * fills a ring and reports each finished lap to the server. When a reward is ready, a ten-second
 * final timer opens a claim dialog, or the user taps the ball. The dialog's listener starts an ad,
 * then a final profit request, and its result is shown once the ad has closed and the response has
 * arrived. Timers, dialog and network callbacks share mutable fields such as roundFinished,
 * rewardInfo and waitingForAd.
 */
package com.zalvabex.kuaileshua.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.common.utils.JsonUtil;
import com.android.common.widgets.floatingview.FloatingViewUtils;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.MainActivity;
import com.zalvabex.kuaileshua.application.MainApplication;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.BaseRequestData;
import com.zalvabex.kuaileshua.net.request.video.VideoBallFinalProfitRequest;
import com.zalvabex.kuaileshua.net.request.video.VideoBallRoundProfitRequest;
import com.zalvabex.kuaileshua.net.response.video.VideoBallInfoResponse;
import com.zalvabex.kuaileshua.net.response.video.VideoBallProfitResponse;
import com.zalvabex.kuaileshua.net.response.video.VideoBallRewardInfo;
import com.zalvabex.kuaileshua.net.response.video.VideoBallRoundResponse;
import com.zalvabex.kuaileshua.utils.RawSoundPlayer;
import com.zalvabex.kuaileshua.utils.ScaleAnimUtils;
import com.zalvabex.kuaileshua.utils.VideoAdHelper;
import com.zalvabex.kuaileshua.utils.RequestSigner;
import com.zalvabex.kuaileshua.utils.RewardToastHelper;
import com.zalvabex.kuaileshua.utils.ToastUtils;
import com.zalvabex.kuaileshua.utils.PrefsHelper;
import com.zenreren.adsdk.model.XzAdCallbackModel;
import com.zenreren.adsdk.utils.JkLogUtils;
import com.zenreren.adsdk.utils.PxUtils;

import app.dialog.RedBallDialog;
import app.model.EventBus;
import app.model.RequestConfig;

import app.callback.AdEventListener;
import app.callback.ReportListener;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import in.xiandan.countdowntimer.OnCountDownTimerListener;

import org.xutils.http.RequestParams;

/**
 * A RelativeLayout that adds itself to the window as an overlay and keeps its own WindowManager
 * layout params, lap state, timers and reward dialog.
 */
public class FloatingView2 extends RelativeLayout {

    /**
     * Used for inflation, resources, preferences and WindowManager lookup; it is also passed to
     * the reward dialog.
     */
    private Context context;

    /**
     * Window params for this view; x and y are offsets from the top-left of the screen. Dragging,
     * snapping and saveParams all write them.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * True once the current gesture has passed touchSlop; onTouchEvent uses it to decide whether
     * the event was a drag or a tap.
     */
    private boolean dragging;
    private static final String TAG = "FloatingView";
    private int screenHeight;
    private int screenWidth;
    /**
     * Pixel distance on either axis a finger must move from ACTION_DOWN before the gesture counts
     * as a drag.
     */
    private int touchSlop;
    /**
     * Raw screen coordinates and window offsets captured at ACTION_DOWN; each move sets the new
     * offset to the down offset plus the finger's total travel.
     */
    private int downRawX = 0;
    private int downRawY = 0;
    private int downParamX = 0;
    private int downParamY = 0;
    private int rawX = 0;
    private int rawY = 0;
    /**
     * Height reserved for the ball when choosing its default position: 300dp converted to pixels
     * in the constructor.
     */
    private int ballSizeMax;//最大的size
    private int bottomMargin;//距离底部的距离
    /**
     * Laps completed so far; it is overwritten from server responses (cur_lap) and compared with
     * totalLap to decide whether the reward stage is reached.
     */
    public int currentLap = 0;//当前数
    /**
     * Starts at 3 but is replaced by round_lap from every successful ball-info response.
     */
    private int totalLap = 3;//总共几轮

    /**
     * Full length of one lap in milliseconds; applyBallInfo replaces it with count_down seconds ×
     * 1000. The progress ring is always computed against this value, even when a timer resumes
     * with less time left.
     */
    private float countDownMillis = 15 * 1000;//单位：毫秒

    /**
     * Lap countdown; non-null means a lap timer exists. stopProgressTimer nulls it, and
     * startProgressTimer creates a new one only when it is null.
     */
    private CountDownTimerSupport progressTimer;
    /**
     * Ten-second countdown that runs once a reward is ready; startFinalTimer creates it only when
     * null, and stopFinalTimer nulls it.
     */
    private CountDownTimerSupport finalTimer;//最后一圈结束后的倒计时
    /**
     * Last final-profit result; it can arrive before or after the ad closes. handleProfitResult
     * consumes it and sets it back to null.
     */
    private VideoBallProfitResponse profitResponse;

    //是否已添加到窗口
    private boolean shown;

    /**
     * When true, a final-profit response is shown as soon as it arrives. When false, it is stored
     * in profitResponse so that onAdClosed can show it.
     */
    private boolean waitingForAd = false;//是否走过广告
    private VideoBallInfoResponse ballInfo;//初始化的info
    /**
     * Non-null while a reward is waiting to be claimed; handleProfitResult clears it, and the ad
     * callbacks treat null as already claimed.
     */
    private VideoBallRewardInfo rewardInfo;//如果一开始是去广告轮的
    private VideoBallRoundResponse roundResponse;//本圈结束，要往下一圈的
    /**
     * At most one dialog is kept. createRewardDialog dismisses and drops any previous one before
     * building a new dialog.
     */
    private RedBallDialog rewardDialog;//可领取的时候，点击悬浮球的交互

    private TextView rewardTextView;
    private ImageView redImage;
    private LottieAnimationView lottieView;
    private TextView cirCountView;
    private CircularProgressView progressView;
    private TextView rewardTipsView;
    private LinearLayout tipsLayout;

    private FinishListener finishListener;
    private CommonRewardToastView rewardToastView;

    /**
     * Set from the server's auto_pop field; true only when that field equals 1.
     */
    boolean autoPop = true;


    public interface FinishListener {
        void onFinish();
    }

    /**
     * True while the ball is in its reward stage. A tap, tryStartFinalTimer and the final timer
     * use it together with currentLap >= totalLap.
     */
    private boolean roundFinished = false;//本轮完成

    /**
     * Only the one-argument constructor sets this, and only when the context is an Activity. While
     * it is null, isActivityAlive returns false and every UI step guarded by it is skipped.
     */
    private Activity activity;

    /**
     * Delegates to the three-argument constructor, which already sends the first ball-info
     * request, and only then records the activity.
     */
    public FloatingView2(Context context) {
        this(context, null);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }

    }


    public FloatingView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the ball layout, binds its child views and prepares the Lottie animation and window
     * params. It reads screen size and sizes, then requests the ball info that starts the lap
     * cycle.
     */
    public FloatingView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflate(context, R.layout.layout_home_ball_view, this);
        tipsLayout = findViewById(R.id.ll_home_ball);
        redImage = findViewById(R.id.img_ball_red);
        rewardTipsView = findViewById(R.id.tv_reward_tips);
        cirCountView = findViewById(R.id.tv_cir_count);
        progressView = findViewById(R.id.progress_cir);
        rewardTextView = findViewById(R.id.tv_ball_reward);
        lottieView = findViewById(R.id.lottie_ball);
        lottieView.setAnimation("data_round_repeat.json");
        lottieView.setImageAssetsFolder("images_round_repeat/");
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the reward burst animation ends, the handler swaps the Lottie view back to
                // the static red ball image.
                uiHandler.sendEmptyMessage(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        initLayoutParams(this.context);

        // Screen dimensions are captured once here; snapToEdge, the default position and the drag
        // guard in onTouchEvent all rely on these values.
        screenWidth = FloatingViewUtils.getScreenWidth(context);
        screenHeight = FloatingViewUtils.getScreenHeight(context);
        ballSizeMax = (int) FloatingViewUtils.dp2px(this.context, 300);
        bottomMargin = (int) FloatingViewUtils.dp2px(this.context, 60);
        rewardTipsView.setText(Html.fromHtml(this.context.getResources().getString(R.string.home_ball_reward_tips)));


        // A fixed 3 px threshold, not the system touch slop, so even small finger movement starts
        // a drag.
        touchSlop = 3;
        requestBallInfo();


    }

    /**
     * Guards UI work: window and dialog calls are skipped once the activity is finishing or
     * destroyed, or if no activity was recorded.
     */
    private boolean isActivityAlive() {
        return activity != null &&  !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Fallback after a failed or rejected lap report. If the local lap count has reached the
     * total, it enters the reward stage; otherwise it replays the current lap from a full
     * countdown.
     */
    private void restartProgress() {
        if (!isActivityAlive()) return;
        // The lap count is compared for equality only, so a currentLap above totalLap restarts a
        // lap here instead of entering the reward stage.
        if (currentLap == totalLap) {
            roundFinished = true;
            setVisible(View.VISIBLE);
            setCirCount(currentLap + "/" + totalLap);
            setProgress(100);
            // The lap timer is stopped before the final timer starts, so the ring stays full at
            // 100 while the ten-second countdown runs.
            stopProgressTimer();
            startFinalTimer();
        } else {
            roundFinished = false;
            setCirCount(currentLap + "/" + totalLap);
            // An existing timer is reset in place because startProgressTimer returns immediately
            // while one exists.
            if (progressTimer != null) {
                progressTimer.setMillisInFuture((long) countDownMillis);//初始化当前进度
                progressTimer.reset();
                progressTimer.start();
            } else {
                startProgressTimer((long) countDownMillis);
            }
        }
    }


    /**
     * Bound to the main looper so timer ticks, animation ends and delayed actions touch views on
     * the UI thread. The message codes are 1 (burst animation ended), 2 (reward text animation
     * ended), 5 (progress value in obj), 6 (final timer ended) and 7 (hide the reward toast).
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (lottieView != null) {
                        lottieView.setVisibility(View.GONE);
                    }
                    if (redImage != null) {
                        redImage.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    //动画结束后，文字隐藏
                    if (rewardTextView != null) {
                        rewardTextView.setVisibility(View.GONE);
                    }
                    break;

                case 5:
                    // obj carries an Integer from 0 to 100 boxed by the progress timer's onTick.
                    int progress = (int) msg.obj;
                    if (isActivityAlive()) {
                        setProgress(progress);
                    }
                    break;
                case 6:
                    //领取转盘奖励
                    try {
                        if (isActivityAlive()) {
                            // Type 0 marks a dialog opened by the timer, as opposed to type 1 from
                            // a tap in onBallClick.
                            createRewardDialog(0)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    //收起奖励Toast
                    try {
                        if (rewardToastView != null && isActivityAlive()) {
                            rewardToastView.hide();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Time of the last ad failure or ad click; onVideoReport refuses to start a new ad within five
     * seconds of it. A value of 0 means no cooldown applies.
     */
    private long lastAdFailTime = 0;


    /**
     * Builds the claim dialog for the current rewardInfo. It first hides the tip bubble, drops any
     * earlier dialog and stops the final timer, so the ten-second prompt cannot fire again while
     * the dialog is open. roundFinished is cleared here, and the listener's callbacks decide what
     * happens next.
     */
    private RedBallDialog createRewardDialog(int clickType) {
        if (isActivityAlive()) {
            setVisible(View.GONE);
        }
        if (rewardDialog != null) {
            if (rewardDialog.isShowing() && isActivityAlive()) {
                rewardDialog.dismiss();
            }
            rewardDialog = null;
        }
        //先关计时器
        stopFinalTimer();
        roundFinished = false;
        // The listener has two paths. onReport claims without a video. onVideoReport plays an ad
        // first and reports through the ad callbacks.
        rewardDialog = new RedBallDialog(context, rewardInfo, clickType, null, "", 1, new ReportListener() {
            @Override
            public void onReport(String posId, String locationCode) {
                //接口上报
                if (rewardDialog != null && isActivityAlive()) {
                    rewardDialog.dismiss();
                }
                // Setting the flag before the request makes onSuccess show the result immediately,
                // because no ad is involved on this path.
                waitingForAd = true;
                // Empty request id and ecpm make the encrypted payload just the position id
                // followed by a comma.
                requestFinalProfit(posId, "", "");
            }

            @Override
            public void onVideoReport(String posId, String locationCode) {
                // rewardInfo is cleared by handleProfitResult, so a second tap on a stale dialog
                // lands here instead of starting another ad.
                if (rewardInfo == null) {
                    if (rewardDialog != null && rewardDialog.isShowing() && isActivityAlive()) {
                        rewardDialog.dismiss();
                    }
                    rewardDialog = null;
                    RewardToastHelper.showTipToast(MainApplication.getAppContext(), "奖励已领取，请勿重复领取");
                    return;
                }
                long elapsedTime = System.currentTimeMillis() - lastAdFailTime;
                // Example: 1200 ms after a failure, (5000 − 1200 + 999) / 1000 = 4, so the toast
                // asks for 4 more seconds. Adding 999 before the integer division rounds the
                // remaining time up.
                if (elapsedTime < 5000) {
                    // 提示剩余等待秒数
                    RewardToastHelper.showTipToast(MainApplication.getAppContext(), "正在准备广告，请" + (int) ((5000 - elapsedTime + 999) / 1000) + "秒后再试");
                    return;
                } else {
                    lastAdFailTime = 0;
                }
                RewardToastHelper.showTipToast(MainApplication.getAppContext(), context.getString(R.string.toast_tips_1));
                // Cleared before the ad, so a profit response that arrives during playback is
                // stored rather than shown; onAdClosed picks it up.
                waitingForAd = false;
                VideoAdHelper.showVideoAd(activity, locationCode, new AdEventListener() {
                    @Override
                    public void onAdClosedBeforeReward(XzAdCallbackModel xzAdCallbackModel) {
                        //走接口上报
                        waitingForAd = true;
                        if (rewardDialog != null && isActivityAlive()) {
                            rewardDialog.dismiss();
                        }
                        RewardToastHelper.showTipToast(MainApplication.getAppContext(), "请观看完整广告，可获得大量奖励");
                        if (xzAdCallbackModel != null) {
                            String ecpm = xzAdCallbackModel.getAdPosId() + "," + xzAdCallbackModel.getmEcpm();
                            requestBallJump(posId, xzAdCallbackModel.getmRequestId(), ecpm);
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        // Starts the five-second cooldown checked at the top of onVideoReport.
                        lastAdFailTime = System.currentTimeMillis();
                        RewardToastHelper.showTipToast(MainApplication.getAppContext(), "广告播放失败，请5秒后再试");
                    }

                    @Override
                    public void onAdClicked() {
                        // A click starts the same five-second cooldown and shows the same toast as
                        // a failure.
                        lastAdFailTime = System.currentTimeMillis();
                        RewardToastHelper.showTipToast(MainApplication.getAppContext(), "广告播放失败，请5秒后再试");
                    }

                    @Override
                    public void onAdClosed() {
                        // From here on a late profit response is shown directly in
                        // requestFinalProfit's onSuccess. If the response is already stored, it is
                        // shown below.
                        waitingForAd = true;
                        if (rewardDialog != null && rewardDialog.isShowing() && isActivityAlive()) {
                            rewardDialog.dismiss();
                        }
                        rewardDialog = null;
                        //走以前流程
                        if (rewardInfo == null) {
                            RewardToastHelper.showTipToast(MainApplication.getAppContext(), "奖励已领取，请勿重复领取");
                            return;
                        }
                        if (profitResponse != null && isActivityAlive()) {
                            // 展示领取结果
                            try {
                                handleProfitResult();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            stopProgressTimer();
                            if (isActivityAlive()) {
                                PrefsHelper.putLong(MainApplication.getAppContext(), "SP_FLOAT_BALL_PROGRESS", 0);
                                requestBallInfo();
                            }
                        }
                    }

                    @Override
                    public void onAdEvent(String requestId, XzAdCallbackModel xzAdCallbackModel) {

                        // The ecpm string joins the ad position id and the ecpm value with a
                        // comma, and becomes part of the encrypted payload.
                        String ecpm = xzAdCallbackModel.getAdPosId() + "," + xzAdCallbackModel.getmEcpm();
                        //走接口上报
                        requestFinalProfit(posId, requestId, ecpm);

                    }
                });
            }
        });
        return rewardDialog;
    }


    private void initLayoutParams(Context context) {
        // A new params object replaces any previous one; this method also fetches the
        // WindowManager that addToWindow, removeView and saveParams use.
        layoutParams = new WindowManager.LayoutParams();
        // FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // dimAmount only takes effect if FLAG_DIM_BEHIND is also set, and the flags above do not
        // include it.
        layoutParams.dimAmount = 0.2f;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;// 调整悬浮窗口至左侧
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.alpha = 1.0f;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }


    /**
     * Compare the view's x within its own window against the screen edges; the window position
     * itself lives in layoutParams.
     */
    private boolean isAtLeftEdge() {
        return getX() == 0;
    }

    /**
     * Reads the persisted window x. A missing value defaults to 0, so the ball counts as on the
     * left until a non-zero x is saved.
     */
    private boolean isLeftSide() {
        return PrefsHelper.getInt(context, "mFloatBallParamsX", 0) == 0;
    }

    private boolean isAtRightEdge() {
        return getX() == screenWidth - getWidth();
    }

    private boolean moved;

    /**
     * Sets moved once; later calls return without change.
     */
    private void markMoved() {
        if (moved) {
            return;
        }
        moved = true;
    }


    private WindowManager windowManager;


    /**
     * Static, so the last saved position is shared by every instance in the process. addToWindow
     * reloads it from preferences and saveParams writes it.
     */
    private static int sParamsX = 0;
    private static int sParamsY = 0;

    private static final int DEFAULT_SIZE = 256;


    /**
     * Public re-entry point for the reward stage. The final timer is started only if the reward is
     * due, no final timer exists and no claim dialog is showing.
     */
    public void tryStartFinalTimer() {
        if ((roundFinished || currentLap >= totalLap) && finalTimer == null && (rewardDialog == null || !rewardDialog.isShowing())) {
            startFinalTimer();
        }
    }

    //最后一轮，停止计时，10秒引导
    private void startFinalTimer() {
        // Returns early so repeated triggers during the reward stage cannot start a second
        // countdown.
        if (finalTimer != null) return;
        // Ten seconds with one-second ticks; onFinish posts message 6, which opens the claim
        // dialog with click type 0.
        finalTimer = new CountDownTimerSupport(10 * 1000, 1000);
        finalTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick hides the ball while the host activity reports that it is past its
                // second tab; the countdown keeps running.
                if (activity instanceof MainActivity && ((MainActivity) activity).isPastSecondTab()) {
                    hide();
                }
            }

            @Override
            public void onFinish() {
                uiHandler.sendEmptyMessage(6);
            }

            @Override
            public void onCancel() {

            }
        });
        finalTimer.start();
    }

    /**
     * Sends the claim to the profit endpoint. The body holds the ad request id plus the encrypted
     * "posId,ecpm" pair, and the sppid header holds a signature over the request. Success either
     * shows the result now or stores it for onAdClosed, depending on waitingForAd.
     */
    private void requestFinalProfit(String posId, String requestId, String ecpm) {
        VideoBallFinalProfitRequest request = new VideoBallFinalProfitRequest();
        request.setAdv_requestid(requestId);
        request.setData(RequestSigner.encryptPayload(posId + "," + ecpm));
        String json = JsonUtil.getInstance().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST()
                + AppURL.VIDEO_BALL_PROFIT);
        params.addHeader("sppid", RequestSigner.signBaseRequest(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);
        NetRequestUtil.getInstance().post(activity, params,
                new NetRequestUtil.NetResponseListener() {

                    @Override
                    public void onSuccess(String result) {
                        JkLogUtils.e("VIDEO_BALL_PROFIT=" + result);
                        // The response is stored before the flag is checked, so it stays available
                        // to onAdClosed if the ad is still on screen.
                        profitResponse = JsonUtil.getInstance().fromJson(result, VideoBallProfitResponse.class);
                        JkLogUtils.e("ballProfitResponse====" + waitingForAd);
                        if (waitingForAd && isActivityAlive()) {
                            // 展示领取结果
                            try {
                                handleProfitResult();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Always cleared after a response, so only the first response after the
                        // flag is set gets shown.
                        waitingForAd = false;
                    }

                    @Override
                    public void onFailed(Throwable ex, boolean isOnCallback) {
                        // If the user is already waiting, the failure is reported and the lap
                        // cycle is reset with a fresh ball-info request. Otherwise a failed
                        // response with ret_code −100 is stored so onAdClosed shows its message
                        // through handleProfitResult.
                        if (waitingForAd) {
                            ToastUtils.showLongToast("领取奖励失败，请稍后再试。");
                            stopProgressTimer();
                            PrefsHelper.putLong(MainApplication.getAppContext(), "SP_FLOAT_BALL_PROGRESS", 0);
                            requestBallInfo();
                        } else {
                            profitResponse = new VideoBallProfitResponse();
                            profitResponse.setRet_code(-100);
                            profitResponse.setMsg_desc("领取奖励失败，请稍后再试。");
                        }
                        // The failure is logged in both branches.
                        NetRequestUtil.getInstance().postEventLog("turn_around_reward", "turn_around_reward_fail_final", "", ex.toString());

                        waitingForAd = false;
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Fetches the ball state with an empty signed base request; on success applyBallInfo sets lap
     * counts, the countdown and the timer. Failures are ignored, so the ball keeps its previous
     * state.
     */
    private void requestBallInfo() {
        BaseRequestData request = new BaseRequestData();
        String json = JsonUtil.getInstance().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST()
                + AppURL.VIDEO_BALL_INFO);
        params.addHeader("sppid", RequestSigner.signBaseRequest(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);
        NetRequestUtil.getInstance().post(activity, params,
                new NetRequestUtil.NetResponseListener() {


                    @Override
                    public void onSuccess(String result) {
                        JkLogUtils.e("VIDEO_BALL_INFO=" + result);
                        ballInfo = JsonUtil.getInstance().fromJson(result, VideoBallInfoResponse.class);
                        applyBallInfo();
                    }

                    @Override
                    public void onFailed(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Same signed, encrypted payload as requestFinalProfit but sent to the jump endpoint. The
     * response is read as ball info and applied like a fresh info request.
     */
    private void requestBallJump(String posId, String requestId, String ecpm) {
        VideoBallFinalProfitRequest request = new VideoBallFinalProfitRequest();
        request.setAdv_requestid(requestId);
        request.setData(RequestSigner.encryptPayload(posId + "," + ecpm));
        String json = JsonUtil.getInstance().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST()
                + AppURL.VIDEO_BALL_JUMP);
        params.addHeader("sppid", RequestSigner.signBaseRequest(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);
        NetRequestUtil.getInstance().post(activity, params,
                new NetRequestUtil.NetResponseListener() {

                    @Override
                    public void onSuccess(String result) {
                        JkLogUtils.e("VIDEO_BALL_JUMP=" + result);
                        ballInfo = JsonUtil.getInstance().fromJson(result, VideoBallInfoResponse.class);
                        applyBallInfo();
                    }

                    @Override
                    public void onFailed(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Reports a finished lap. If the server accepts it (ret_code 1), its cur_lap replaces the
     * local count; received == 0 enters the reward stage, and any other value shows the lap reward
     * and starts the next lap. A rejection or network failure falls back to restartProgress with
     * the local lap count.
     */
    private void requestRoundProfit(int currentLap) {
        VideoBallRoundProfitRequest request = new VideoBallRoundProfitRequest();
        request.setCur_lap(currentLap);
        String json = JsonUtil.getInstance().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST()
                + AppURL.VIDEO_BALL_ROUND);
        params.addHeader("sppid", RequestSigner.signBaseRequest(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);
        NetRequestUtil.getInstance().post(activity, params,
                new NetRequestUtil.NetResponseListener() {

                    @Override
                    public void onSuccess(String result) {
                        JkLogUtils.e("VIDEO_BALL_ROUND=" + result);
                        roundResponse = JsonUtil.getInstance().fromJson(result, VideoBallRoundResponse.class);
                        if (roundResponse != null && roundResponse.getRet_code() == 1) {
                            // The saved remaining time is zeroed once the lap is accepted, so a
                            // later applyBallInfo starts the next lap from the full countdown.
                            PrefsHelper.putLong(MainApplication.getAppContext(), "SP_FLOAT_BALL_PROGRESS", 0);
                            FloatingView2.this.currentLap = roundResponse.getCur_lap();
                            int received = roundResponse.getReceived();
                            autoPop = roundResponse.getAuto_pop() == 1;
                            if (received == 0) {
                                //进入广告轮，去看广告
                                rewardInfo = new VideoBallRewardInfo();
                                rewardInfo.setAdv_resultid(roundResponse.getAdv_resultid());
                                rewardInfo.setAccount_amount(roundResponse.getAccount_amount());
                                rewardInfo.setCoin_amount(roundResponse.getCoin_amount());
                                rewardInfo.setGeneral_resultid(roundResponse.getGeneral_resultid());
                                rewardInfo.setGeneral_account_profit(roundResponse.getGeneral_account_profit());
                                rewardInfo.setTo_play(roundResponse.getTo_play());
                                rewardInfo.setLocation_code(roundResponse.getLocation_code());
                                roundFinished = true;
                                if (isActivityAlive()) {
                                    setVisible(View.VISIBLE);
                                    setCirCount(FloatingView2.this.currentLap + "/" + totalLap);
                                    setProgress(100);
                                }
                                stopProgressTimer();
                                startFinalTimer();
                            } else {
                                //等待下一轮循环
                                roundFinished = false;
                                // Two app-wide events are posted after a paid lap: type 1 with an
                                // empty label, and type 9 with a count of 1.
                                RequestConfig requestConfig = new RequestConfig();
                                requestConfig.setType(1).setLabel("");
                                EventBus.getInstance().postValue(requestConfig);
                                RequestConfig requestConfig2 = new RequestConfig();
                                requestConfig2.setType(9).setCount(1);
                                EventBus.getInstance().postValue(requestConfig2);

                                String reward = roundResponse.getGeneral_account_profit();

                                if (isActivityAlive()) {
                                    showRewardText("+" + reward);
                                    setCirCount(FloatingView2.this.currentLap + "/" + totalLap);
                                }
                                // The existing timer is reset in place because startProgressTimer
                                // would return immediately while it is non-null.
                                if (progressTimer != null) {
                                    progressTimer.setMillisInFuture((long) countDownMillis);//初始化当前进度
                                    progressTimer.reset();
                                    progressTimer.start();
                                } else {
                                    startProgressTimer((long) countDownMillis);
                                }
                            }

                        } else {
                            //重新开始
                            if (roundResponse != null) {
                                ToastUtils.showLongToast(roundResponse.getMsg_desc());
                            }
                            restartProgress();
                        }
                    }

                    @Override
                    public void onFailed(Throwable ex, boolean isOnCallback) {
                        ToastUtils.showLongToast("领取奖励失败，请稍后再试");
                        NetRequestUtil.getInstance().postEventLog("turn_around_reward", "turn_around_reward_fail", "", ex.toString());
                        restartProgress();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Adds the view only when the shown flag is false, so repeated calls do not add the same view
     * to the window twice.
     */
    public void showIfNotShown() {
        if (!isActivityAlive()) return;
        if (!isShowing()) {
            addToWindow();
        }

    }

    /**
     * Restores the saved position, or uses a default near the bottom-left, adds the view to the
     * window and snaps it to the nearest side. Example: screen height 2340 px at density 3 gives
     * 2340 − 900 − 180 = 1260 for y. The shown flag is set first, so showIfNotShown will not call
     * this again.
     */
    public void addToWindow() {
        setShow(true);
        sParamsX = PrefsHelper.getInt(context, "mFloatBallParamsX", -1);
        sParamsY = PrefsHelper.getInt(context, "mFloatBallParamsY", -1);
        JkLogUtils.e("mFloatBallParamsX=" + sParamsX + ",mFloatBallParamsY=" + sParamsY);
        // −1 is the "never saved" marker, so a stored position is used only if both coordinates
        // were saved.
        if (sParamsX != -1 && sParamsY != -1) {
            layoutParams.x = sParamsX;
            layoutParams.y = sParamsY;
        } else {
            layoutParams.x = 0;
            layoutParams.y = screenHeight - ballSizeMax - bottomMargin;
            sParamsX = layoutParams.x;
            sParamsY = layoutParams.y;
        }
        windowManager.addView(this, layoutParams);
        snapToEdge();
    }

    /**
     * Removes the view from the window only while the activity is alive.
     */
    public void dismiss() {
        if (!isActivityAlive()) return;
        removeView();
    }

    /**
     * Keeps the view attached but invisible and clears the shown flag. A later showIfNotShown
     * would then call addView again on the attached view.
     */
    public void hide() {
        if (!isActivityAlive()) return;
        setShow(false);
        setVisibility(View.GONE);
    }

    public void showBall() {
        if (!isActivityAlive()) return;
        setVisibility(View.VISIBLE);
    }

    /**
     * Drops every pending handler message first so no delayed dialog (6) or toast hide (7) runs
     * after removal. removeViewImmediate is wrapped because it throws if the view is not attached.
     */
    public void removeView() {
        uiHandler.removeCallbacksAndMessages(null);//所有回调都移除
        setShow(false);
        try {
            if (windowManager != null && context != null) {
                windowManager.removeViewImmediate(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击悬浮球弹窗查看广告
    public void onBallClick() {
        // In the reward stage a tap cancels the final countdown and any pending message 6, so the
        // dialog opens once with click type 1. Before that it shows the server's toast text, or a
        // default prompt.
        if (roundFinished || currentLap >= totalLap) {
            //领取大红包圈
            stopFinalTimer();
            uiHandler.removeMessages(6);
            if (isActivityAlive()) {
                createRewardDialog(1).show();
            }
        } else {
            if (ballInfo != null && !TextUtils.isEmpty(ballInfo.getToast())) {
                ToastUtils.showLongToast(ballInfo.getToast());
            } else {
                ToastUtils.showLongToast("转满3圈领取大额红包哦~");
            }

        }
    }

    public boolean isShowing() {
        return this.shown;
    }

    /**
     * Saves the remaining lap time to preferences before pausing, so applyBallInfo can resume from
     * it. The host activity's withdraw guide is also updated.
     */
    public void pauseProgressTimer() {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateWithdrawGuide();
        }
        if (progressTimer != null) {
            PrefsHelper.putLong(MainApplication.getAppContext(), "SP_FLOAT_BALL_PROGRESS", progressTimer.getMillisUntilFinished());
            progressTimer.pause();
        }
    }

    public void pauseFinalTimer() {
        if (finalTimer != null) {
            finalTimer.pause();
        }
    }


    public void resumeProgressTimer() {
        if (progressTimer != null) {
            progressTimer.resume();
        }
    }


    public void resumeFinalTimer() {
        if (finalTimer != null) {
            finalTimer.resume();
        }
    }


    /**
     * The remaining time is saved before the timer is dropped. Callers that want a fresh lap write
     * 0 to the same key right after.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            PrefsHelper.putLong(MainApplication.getAppContext(), "SP_FLOAT_BALL_PROGRESS", progressTimer.getMillisUntilFinished());
            progressTimer.stop();
            progressTimer = null;
        }
    }

    /**
     * Stops and drops the final countdown so that startFinalTimer can create a new one later.
     */
    private void stopFinalTimer() {
        if (finalTimer != null) {
            finalTimer.stop();
            finalTimer = null;
        }
    }

    /**
     * 开启进度条计时器
     *
     * @param countDown 预计倒计时
     */
    private void startProgressTimer(long countDown) {
        // Does nothing while a timer exists. Callers that already hold one restart it through
        // setMillisInFuture, reset and start instead.
        if (progressTimer != null) {
            return;
        }
        // Starting a lap leaves the reward stage and hides the tip bubble.
        roundFinished = false;
        if (isActivityAlive()) {
            setVisible(View.GONE);
            setCirCount(currentLap + "/" + totalLap);
        }

        // Ticks every 150 ms; each tick posts the ring value through message 5, and onFinish
        // reports the lap to the server.
        progressTimer = new CountDownTimerSupport(countDown, 150);

        progressTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // On every tick, the timer pauses itself while the page's playback is paused and
                // the ball hides once past the second tab.
                if (progressTimer != null && activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    if (mainActivity.isPlaybackPaused()) {
                        progressTimer.pause();
                    }
                    if (mainActivity.isPastSecondTab()) {
                        hide();
                    }
                }
                // Example: with a 15000 ms lap and 6000 ms left, (15000 − 6000) / 15000 × 100 =
                // 60. A timer resumed from a saved 6000 ms therefore starts at 60 rather than 0.
                int progressPoint = (int) ((countDownMillis - millisUntilFinished) / countDownMillis * 100);
                // A computed 0, right at the start of a full lap, is shown as a full ring instead
                // of an empty one.
                if (progressPoint == 0) {
                    progressPoint = 100;
                }
                Message message = new Message();
                message.what = 5;
                message.obj = progressPoint;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {
                // Reports the lap number held when the countdown ends; the response decides the
                // next lap or the reward stage.
                requestRoundProfit(currentLap);

            }

            @Override
            public void onCancel() {

            }
        });
        progressTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The snap animation writes window params on every frame, so it is cancelled before the
        // view leaves the window.
        if (snapAnimator != null && snapAnimator.isRunning()) {
            snapAnimator.cancel();
        }
        super.onDetachedFromWindow();
        // Stopping the timers saves the lap progress; dismiss then removes the view from the
        // window if the activity is still alive.
        releaseTimers();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch hides the tip bubble.
        if (rewardTipsView.getVisibility() == View.VISIBLE) {
            rewardTipsView.setVisibility(View.GONE);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops an in-flight snap so the drag starts from the ball's current
                // window position.
                if (snapAnimator != null && snapAnimator.isRunning()) {
                    snapAnimator.cancel();
                }
                setPressed(true);
                dragging = false;
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                downParamX = layoutParams.x;
                downParamY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                int paramX = downParamX + rawX - downRawX;
                int paramY = downParamY + rawY - downRawY;
                // Without a known screen size the gesture never counts as a drag and the ball
                // stays put.
                if (screenHeight <= 0 || screenWidth <= 0) {
                    dragging = false;
                } else if (Math.abs(rawX - downRawX) > touchSlop || Math.abs(rawY - downRawY) > touchSlop) {// 判定为拖动
                    dragging = true;
                    layoutParams.x = paramX;
                    layoutParams.y = paramY;
                    if (context != null) {
                        try {
                            saveParams();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setPressed(false);
                }
                // Every lift snaps the ball to the nearer side, even after a tap.
                snapToEdge();
                break;
        }

        // Equivalent to dragging || super.onTouchEvent(event). During a drag the super call is
        // skipped, so a drag never reaches the view's own click handling.
        return !dragging && !super.onTouchEvent(event) ? false : true;
    }

    public void setShow(boolean shown) {
        this.shown = shown;
    }

    /**
     * Shows or hides the tip bubble. On show it logs an event, pulses the red ball and points the
     * bubble from the side the ball was last saved on.
     */
    public void setVisible(int visible) {
        if (visible == View.VISIBLE) {
            NetRequestUtil.getInstance().postEventLog("turn_around_reward_guide_show", "turn_around_reward_guide_show", "", "");
            ScaleAnimUtils.playScalePulse(redImage);
            // Side comes from the persisted x, not the live window position.
            if (isLeftSide()) {
                rewardTipsView.setBackgroundResource(R.mipmap.icon_tips_show_top);
                tipsLayout.setGravity(Gravity.LEFT);
            } else {
                rewardTipsView.setBackgroundResource(R.mipmap.icon_tips_show_top2);
                tipsLayout.setGravity(Gravity.RIGHT);
            }
        }
        rewardTipsView.setVisibility(visible);
    }

    public void setCirCount(String value) {
        cirCountView.setText(value);
    }

    public void setProgress(int value) {
        progressView.setProgress(value);
    }

    /**
     * Plays a sound, animates the reward text and swaps the static ball for the Lottie burst. The
     * burst's end (message 1) and the text animation's end (message 2) restore the ball and hide
     * the text.
     */
    public void showRewardText(String value) {
        if (context != null) {
            RawSoundPlayer.playRawResource(R.raw.video_common_reweard, context);
        }
        rewardTextView.setVisibility(View.VISIBLE);
        rewardTextView.setText(value);
        playRewardTextAnim();
        redImage.setVisibility(View.GONE);
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }


    private void playRewardTextAnim() {
        AnimatorSet set = new AnimatorSet();
        // The text slides down 50dp into place over 1.5 s while fading in during the first 0.5 s.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(rewardTextView, "translationY", -PxUtils.dpToPx(context, 50), 0);
        translationAnimator.setDuration(1500);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rewardTextView, "alpha", 0f, 1.0f);
        alphaAnimator.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                uiHandler.sendEmptyMessage(2);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
        set.playTogether(translationAnimator, alphaAnimator);
        set.start();
    }


    /**
     * Shows a final-profit result, then resets the cycle. Clearing rewardInfo marks the reward as
     * claimed for any stale dialog or late ad callback. The saved progress is zeroed and ball info
     * is fetched fresh; profitResponse is cleared last so the next claim starts empty.
     */
    private void handleProfitResult() {
        if (rewardDialog != null && isActivityAlive()) {
            rewardDialog.dismiss();
        }
        rewardInfo = null;

        if (profitResponse != null && profitResponse.getRet_code() == 1) {
            int withdraw_threemao = profitResponse.getWithdraw_threemao();
            boolean isShowWithdrawGuide = PrefsHelper.getBoolean(MainApplication.getAppContext(), "SP_IS_SHOW_WITHDRAW_GUIDE", true);
            // The withdraw guide appears only once: the preference flag defaults to true and is
            // set to false as soon as it is shown.
            if (withdraw_threemao == 0 && isShowWithdrawGuide) {
                PrefsHelper.putBoolean(MainApplication.getAppContext(), "SP_IS_SHOW_WITHDRAW_GUIDE", false);
                if (isActivityAlive() && activity instanceof MainActivity) {
                    ((MainActivity) activity).showWithdrawGuide();
                }
            }

            //展示领取成功之类
            int account_profit = profitResponse.getAccount_profit();
            int coin_profit = profitResponse.getCoin_profit();
            //显示领取toast
            if (activity != null) {
                rewardToastView = new CommonRewardToastView(activity);
                // Toast type 3 shows both the cash and the coin amounts; type 1 shows cash only,
                // used when there is no coin profit.
                if (coin_profit > 0) {
                    rewardToastView.show(3, "+" + account_profit, "+" + coin_profit);
                } else {
                    rewardToastView.show(1, "+" + account_profit, "");
                }
            }
            // Message 7 hides the reward toast 3.2 s later.
            uiHandler.sendEmptyMessageDelayed(7, 3200);

        } else {
            if (profitResponse != null) {
                ToastUtils.showLongToast(profitResponse.getMsg_desc());
            }
        }
        stopProgressTimer();
        PrefsHelper.putLong(MainApplication.getAppContext(), "SP_FLOAT_BALL_PROGRESS", 0);
        requestBallInfo();
        profitResponse = null;
    }

    /**
     * Applies ball info only when ret_code is 1. It sets the lap count and countdown, then either
     * enters the reward stage (to_round == 0) or continues the lap timer from the saved remaining
     * time. Example: count_down 20 gives a 20000 ms lap.
     */
    private void applyBallInfo() {
        if (ballInfo != null && ballInfo.getRet_code() == 1) {
            countDownMillis = ballInfo.getCount_down() * 1000.0F;
            totalLap = ballInfo.getRound_lap();
            currentLap = ballInfo.getCur_lap();
            autoPop = ballInfo.getAuto_pop() == 1;
            if (ballInfo.getTo_round() == 0) {
                rewardInfo = new VideoBallRewardInfo();
                rewardInfo.setAdv_resultid(ballInfo.getAdv_resultid());
                rewardInfo.setAccount_amount(ballInfo.getAccount_amount());
                rewardInfo.setCoin_amount(ballInfo.getCoin_amount());
                rewardInfo.setGeneral_resultid(ballInfo.getGeneral_resultid());
                rewardInfo.setGeneral_account_profit(ballInfo.getGeneral_account_profit());
                rewardInfo.setTo_play(ballInfo.getTo_play());
                rewardInfo.setLocation_code(ballInfo.getLocation_code());
                roundFinished = true;
                if (isActivityAlive()) {
                    setVisible(View.VISIBLE);
                    setCirCount(currentLap + "/" + totalLap);
                    setProgress(100);
                }

                stopProgressTimer();
                startFinalTimer();
            } else {
                roundFinished = false;
                // Remaining milliseconds saved by pause or stop; 0 means start a fresh lap.
                long defaultProgress = PrefsHelper.getLong(MainApplication.getAppContext(), "SP_FLOAT_BALL_PROGRESS", 0);
                // With an existing timer, a saved value between 0 and the full lap length means a
                // paused lap, which is resumed; otherwise the lap restarts in full. Inside
                // MainActivity this happens only while its video is visible, so no timer is
                // touched when it is hidden.
                if (progressTimer != null) {
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) activity;
                        if (mainActivity.isVideoVisible()) {
                            if (defaultProgress > 0 && defaultProgress != (long) countDownMillis) {
                                mainActivity.updateWithdrawGuide();
                                progressTimer.resume();
                            } else {
                                progressTimer.setMillisInFuture((long) countDownMillis);//初始化当前进度
                                progressTimer.reset();
                                progressTimer.start();
                            }
                        }
                    } else {
                        if (defaultProgress > 0 && defaultProgress != (long) countDownMillis) {
                            progressTimer.resume();
                        } else {
                            progressTimer.setMillisInFuture((long) countDownMillis);//初始化当前进度
                            progressTimer.reset();
                            progressTimer.start();
                        }
                    }

                } else {
                    // With no timer, the saved remaining time becomes the new countdown and the
                    // stored value is zeroed so it is not reused. The ring still measures against
                    // countDownMillis.
                    if (defaultProgress > 0) {
                        PrefsHelper.putLong(MainApplication.getAppContext(), "SP_FLOAT_BALL_PROGRESS", 0);
                        startProgressTimer(defaultProgress);
                    } else {
                        startProgressTimer((long) countDownMillis);
                    }
                }


            }


        }

    }

    /**
     * snapToEdge sets this to true every time, so the animator moves only the window's x; the y
     * branch is not reached.
     */
    private boolean snapHorizontal;
    private ValueAnimator snapAnimator;

    /**
     * 放开手指，自动靠边
     */
    private void snapToEdge() {
        // Picks the nearer side by comparing the window x with half the screen minus half the ball
        // width. Example: screen 1080 px and ball 200 px give a threshold of 440, so x 300 snaps
        // to 0 and x 500 snaps to 880. The duration equals the distance in milliseconds, so 300 px
        // takes 300 ms.
        int fromX = layoutParams.x;
        int fromY = layoutParams.y;
        int toX;
        int toY;

        toX = fromX;
        toY = fromY;
        snapHorizontal = true;
        if (layoutParams.x < screenWidth / 2 - getWidth() / 2) {
            toX = 0;
        } else {
            toX = screenWidth - getWidth();
        }


        if (snapHorizontal) {
            snapAnimator = ValueAnimator.ofInt(fromX, toX);
            snapAnimator.setDuration(Math.abs(toX - fromX));
        } else {
            snapAnimator = ValueAnimator.ofInt(fromY, toY);
            snapAnimator.setDuration(Math.abs(toY - fromY));
        }
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int value = (int) animation.getAnimatedValue();
                    if (snapHorizontal) {
                        layoutParams.x = value;
                    } else {
                        layoutParams.y = value;
                    }
                    if (context != null) {
                        // Every animation frame pushes the new position to the window and persists
                        // it; saveParams throws if the view is not attached, hence the surrounding
                        // catch.
                        saveParams();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        snapAnimator.setInterpolator(new AccelerateInterpolator());
        snapAnimator.start();
    }


    /**
     * Applies the current params to the attached window, then records them in the static fields
     * and in preferences for addToWindow and isLeftSide. updateViewLayout throws if the view is
     * not attached, which is why this method declares Exception.
     */
    public void saveParams() throws Exception {
        windowManager.updateViewLayout(this, layoutParams);
        sParamsX = layoutParams.x;
        sParamsY = layoutParams.y;
        PrefsHelper.putInt(context, "mFloatBallParamsX", sParamsX);
        PrefsHelper.putInt(context, "mFloatBallParamsY", sParamsY);
    }


    /**
     * Stops both timers (the lap timer saves its remaining time first), then detaches the view
     * through dismiss.
     */
    public void releaseTimers() {
        stopProgressTimer();
        stopFinalTimer();
        dismiss();
    }

    /**
     * Looks up the platform status bar height dimension by name; returns 0 when the resource is
     * not found.
     */
    public int getStatusBarHeight() {
        // 获取status_bar_height资源的ID

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        // 根据资源ID获取响应的尺寸值

        if (resourceId > 0)

            return context.getResources().getDimensionPixelSize(resourceId);

        return 0;
    }

}
