/*
 * Full-screen reward-box prompt driven by a VideoBoxInfoResponse and by a countdown fed in from
 * outside. Construction posts a show event. initViews then fills the description, parsed as HTML,
 * and keeps the result id when ret_code is 1. The owner pushes remaining time through
 * updateCountdown into the count text. The close icon logs and dismisses; the reward area logs and
 * hands resultId to the listener without dismissing. Outside taps and the back key don't close the
 * dialog.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.response.video.VideoBoxInfoResponse;
import com.zalvabex.kuaileshua.utils.ClickUtils;
import com.zalvabex.kuaileshua.utils.ScaleAnimUtils;
import com.zalvabex.kuaileshua.utils.TimeFormatter;

public class HomeBoxDialog extends Dialog {

    private Context context;


    private ImageView closeButton;

    private TextView rewardCountText;

    private TextView rewardTimesText;

    private RelativeLayout buttonLayout;


    private HomeBoxListener listener;

    private VideoBoxInfoResponse boxInfo;

    /**
     * Stays null unless boxInfo is non-null with ret_code 1, and in that case null is what
     * onReward receives.
     */
    private String resultId;

    public HomeBoxDialog(@NonNull Context context, VideoBoxInfoResponse boxInfo, HomeBoxListener listener) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_home_box_layout);
        setupWindow();

        setCanceledOnTouchOutside(false);

        this.context = context;
        this.boxInfo = boxInfo;
        this.listener = listener;

        // Posted from the constructor, so the show event fires when the dialog is created rather
        // than when show() is called.
        NetRequestUtil.getInstance().postEventLog("gold_video_dialog", "gold_video_dialog_show", "", "");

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
        closeButton = findViewById(R.id.img_dialog_close);
        rewardCountText = findViewById(R.id.tv_dialog_reward_count);
        buttonLayout = findViewById(R.id.rl_dialog_btn);
        rewardTimesText = findViewById(R.id.tv_dialog_reward_times);

        // A null response or any ret_code other than 1 leaves the layout's default description.
        if (boxInfo != null && boxInfo.getRet_code() == 1) {
            String text = boxInfo.getPop_desc();
            resultId = boxInfo.getResultid();

            if (!TextUtils.isEmpty(text)) {
                rewardTimesText.setText(Html.fromHtml(text));
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flagged by ClickUtils.isFastClick() returns before logging, so a rejected
                // tap neither logs nor closes the dialog.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                NetRequestUtil.getInstance().postEventLog("gold_video_dialog", "gold_video_dialog_close", "", "");
                dismiss();
            }
        });

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }

                NetRequestUtil.getInstance().postEventLog("gold_video_dialog", "gold_video_dialog_videoreward", "", "");
                // The dialog stays open after onReward; closing is left to the listener's owner or
                // to the close icon.
                if (listener != null) {
                    listener.onReward(resultId);
                }
            }
        });


        // The pulse animation starts on the reward area once all views are bound.
        ScaleAnimUtils.playScalePulse(buttonLayout);
    }

    /**
     * 显示剩余时间
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    public void updateCountdown(long millisUntilFinished) {
        // Integer division drops the milliseconds, e.g. 125999 becomes 125 seconds before
        // TimeFormatter.formatDuration turns it into text. Call this only after construction,
        // since rewardCountText is bound in initViews.
        rewardCountText.setText(TimeFormatter.formatDuration(millisUntilFinished / 1000));

    }


    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface HomeBoxListener {
        void onReward(String resultId);
    }
}
