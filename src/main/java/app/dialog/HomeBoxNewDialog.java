/*
 * Full-screen reward-box prompt filled from a VideoBoxInfoResponse. When ret_code is 1, it shows
 * the HTML-formatted description and the coin amount and keeps the result id. Creation posts a
 * show event. The close icon posts a close event and dismisses, while the reward area posts a
 * reward event and passes resultId to the listener, leaving the dialog open. Outside taps and the
 * back key don't close it.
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

public class HomeBoxNewDialog extends Dialog {

    private Context context;


    private ImageView closeButton;

    private TextView rewardCountText;

    private TextView rewardTimesText;

    private RelativeLayout buttonLayout;


    private HomeBoxNewListener listener;

    private VideoBoxInfoResponse boxInfo;

    private String resultId;

    public HomeBoxNewDialog(@NonNull Context context, VideoBoxInfoResponse boxInfo, HomeBoxNewListener listener) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_home_box_new_layout);
        setupWindow();

        setCanceledOnTouchOutside(false);

        this.context = context;
        this.boxInfo = boxInfo;
        this.listener = listener;

        // Posted from the constructor, so the event fires on creation, before show() is ever
        // called.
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

        // A null response or a ret_code other than 1 keeps the layout defaults and leaves resultId
        // null for onReward.
        if (boxInfo != null && boxInfo.getRet_code() == 1) {
            String text = boxInfo.getPop_desc();
            String account_amount = boxInfo.getCoin_amount();
            resultId = boxInfo.getResultid();

            if (!TextUtils.isEmpty(text)) {
                rewardTimesText.setText(Html.fromHtml(text));
            }

            // The count text shows the coin amount only when it is non-empty; otherwise the
            // layout's text stays.
            if (!TextUtils.isEmpty(account_amount)) {
                rewardCountText.setText(account_amount);
            }

        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps flagged by ClickUtils.isFastClick() are dropped before any event is logged.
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
                // No dismiss follows, so the listener's owner decides when the dialog goes away.
                if (listener != null) {
                    listener.onReward(resultId);
                }
            }
        });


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

    public interface HomeBoxNewListener {
        void onReward(String resultId);
    }
}
