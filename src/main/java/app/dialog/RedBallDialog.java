/*
 * Full-screen reward dialog with two data sources: a VideoBallRewardInfo when one is passed,
 * otherwise a VideoTaskProfitInfoResponse whose ret_code is 1. The chosen source fills the cash
 * amount, the coin amount and a claim-only label, and supplies the advert and general result ids
 * plus a location code. The main button reports through onVideoReport with the advert id whenever
 * a listener is set. The claim-only label takes the same video path for a floating ball with
 * toPlay 1, and otherwise reports the general id through onReport. Neither control dismisses the
 * dialog, and the back key is swallowed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.response.video.VideoBallRewardInfo;
import com.zalvabex.kuaileshua.net.response.video.VideoTaskProfitInfoResponse;
import com.zalvabex.kuaileshua.utils.ClickUtils;
import com.zalvabex.kuaileshua.utils.ScaleAnimUtils;
import com.zalvabex.kuaileshua.utils.VideoAdHelper;

import app.callback.ReportListener;

public class RedBallDialog extends Dialog {

    private Context context;

    private RelativeLayout centerBg;

    private TextView redBallText;

    private TextView ybText;

    private TextView onlyText;

    private RelativeLayout buttonLayout;

    private VideoBallRewardInfo rewardInfo;

    private VideoTaskProfitInfoResponse taskInfo;

    private ReportListener listener;

    private String advResultId;

    private String generalResultId;

    /**
     * Filled only from rewardInfo; with a null rewardInfo it keeps its default of 0.
     */
    private int toPlay;

    /**
     * Taken from whichever source fills the dialog; only the claim-only label's onReport reads it.
     */
    private String locationCode;

    private String generalAccountProfit;

    private TextView ybTipText;

    private int ballType; // 1 浮球

    private String source;

    private int index;

    public RedBallDialog(Context context, VideoBallRewardInfo rewardInfo, int index, VideoTaskProfitInfoResponse info, String source, int ballType, ReportListener listener) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_home_red_ball_layout);
        setupWindow();

        setCanceledOnTouchOutside(false);

        this.ballType = ballType;
        this.context = context;
        this.rewardInfo = rewardInfo;
        this.listener = listener;
        this.source = source;
        this.index = index;
        this.taskInfo = info;

        initViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    private void initViews() {
        centerBg = findViewById(R.id.rl_dialog_center_bg);
        redBallText = findViewById(R.id.tv_home_ball_red);
        ybText = findViewById(R.id.tv_home_ball_yb);
        buttonLayout = findViewById(R.id.rl_dialog_btn);
        onlyText = findViewById(R.id.tv_home_ball_only);
        ybTipText = findViewById(R.id.tv_dialog_yb_tip);

        // Only ballType 1 gets the floating-ball background, and every other value gets the task
        // background.
        if (ballType == 1) {
            centerBg.setBackgroundResource(R.mipmap.icon_bg_home_ball);
        } else {
            centerBg.setBackgroundResource(R.mipmap.icon_bg_tast_reward);
        }

        // rewardInfo takes priority: when it is non-null, the task response is ignored entirely,
        // even if it also carries data.
        if (rewardInfo != null) {
            toPlay = rewardInfo.getTo_play();
            locationCode = rewardInfo.getLocation_code();

            // The extra fields are strings built from toPlay and the caller's index, e.g. toPlay 1
            // and index 3 give "1" and "3".
            NetRequestUtil.getInstance().postEventLog("turn_around_reward_dialog", "turn_around_reward_dialog_show", toPlay + "", index + "");

            String text = rewardInfo.getAccount_amount();
            String yb = rewardInfo.getCoin_amount();
            generalResultId = rewardInfo.getGeneral_resultid();
            advResultId = rewardInfo.getAdv_resultid();
            generalAccountProfit = rewardInfo.getGeneral_account_profit();

            if (!TextUtils.isEmpty(text)) {
                redBallText.setText(text);
            }

            if (!TextUtils.isEmpty(yb)) {
                ybText.setText(yb);
            }

            // The label is built around the general profit, e.g. "0.30" gives 只领0.30红包; an empty
            // value keeps the layout's label.
            if (!TextUtils.isEmpty(generalAccountProfit)) {
                String onlyStr = "只领" + generalAccountProfit + "红包";
                onlyText.setText(onlyStr);
            }
        } else {
            // Without rewardInfo, a different event is logged with the caller's source, and it
            // goes out before the ret_code check, so it fires even when the task response is null
            // or failed.
            NetRequestUtil.getInstance().postEventLog("reward_dialog", "reward_dialog_show", source, "");

            // With a null response or a ret_code other than 1, both result ids and locationCode
            // stay null and the layout defaults remain.
            if (taskInfo != null && taskInfo.getRet_code() == 1) {

                String text = taskInfo.getAccount_amount();
                String yb = taskInfo.getCoin_amount();
                generalResultId = taskInfo.getGeneral_resultid();
                advResultId = taskInfo.getAdv_resultid();
                locationCode = taskInfo.getLocation_code();
                generalAccountProfit = taskInfo.getGeneral_account_profit();

                if (!TextUtils.isEmpty(text)) {
                    redBallText.setText(text);
                }

                if (!TextUtils.isEmpty(yb)) {
                    ybText.setText(yb);
                }

                if (!TextUtils.isEmpty(generalAccountProfit)) {
                    String onlyStr = "只领" + generalAccountProfit + "红包";
                    onlyText.setText(onlyStr);
                }


            }
        }

        // 设置对话内容
        String text = context.getResources().getString(R.string.dialog_yb_tip);
        // The tip string resource is parsed as HTML, so markup inside it renders as styled text.
        ybTipText.setText(Html.fromHtml(text));

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // This local takes the place of the locationCode field, so the main button never
                // sends the response's code. It starts from "mission_rewardvideo" and changes only
                // for ballType 1.
                String locationCode = "mission_rewardvideo";


                // Example: ballType 1 with toPlay 0 sends "floating_ball_active_rewardvideo", and
                // ballType 1 with toPlay 1 sends whatever VideoAdHelper.getBestLocationCode picks
                // for the obtive code; any other ballType keeps "mission_rewardvideo".
                if (ballType == 1) {
                    if (toPlay == 1) {
                        locationCode = VideoAdHelper.getBestLocationCode(context, "floating_ball_obtive_rewardvideo");
                    } else {
                        locationCode = "floating_ball_active_rewardvideo";
                    }

                    NetRequestUtil.getInstance().postEventLog("turn_around_reward_dialog", "turn_around_reward_dialog_videoreward", toPlay + "", "");
                } else {
                    NetRequestUtil.getInstance().postEventLog("reward_dialog", "reward_dialog_videoreward", source, "");
                }


                if (listener != null) {
                    // The video path reports through onVideoReport with advResultId. The secondary
                    // button normally uses onReport with generalResultId.
                    listener.onVideoReport(advResultId, locationCode);
                }
            }
        });

        onlyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // The event pair follows ballType, matching the main button, and is logged before
                // either report path.
                if (ballType == 1) {
                    NetRequestUtil.getInstance().postEventLog("turn_around_reward_dialog", "turn_around_reward_dialog_reward", toPlay + "", "");
                } else {
                    NetRequestUtil.getInstance().postEventLog("reward_dialog", "reward_dialog_reward", source, "");
                }

                // Only a floating ball with toPlay 1 turns the claim-only label into a video claim
                // with the advert id. Every other case reports the general id with the response's
                // location code, or with "" when that code is null or empty.
                if (ballType == 1 && toPlay == 1) {
                    if (listener != null) {
                        // 视频领取
                        String location = VideoAdHelper.getBestLocationCode(context, "floating_ball_obtive_rewardvideo");
                        listener.onVideoReport(advResultId, location);
                    }
                } else {
                    if (listener != null) {
                        if (!TextUtils.isEmpty(locationCode)) {
                            listener.onReport(generalResultId, locationCode);
                        } else {
                            listener.onReport(generalResultId, "");
                        }

                    }
                }
            }
        });

        // The pulse animation starts on the main button after all views and listeners are set.
        ScaleAnimUtils.playScalePulse(buttonLayout);
    }


    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public interface RedBallListener {
        void onPrimary();

        void onSecondary(int state);
    }
}
