/*
 * Full-screen reward notice built from a VideoClockProfitResponse: the account amount goes into
 * the reward text and the profit description into the tips line. Outside taps don't close it. Both
 * the close icon and the confirm area notify the optional listener and then dismiss. Fields are
 * set before initViews() because it reads profit and listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.zalvabex.kuaileshua.net.response.video.VideoClockProfitResponse;

public class ClockTipsDialog extends Dialog {

    private Context context;


    private ImageView closeButton;

    private TextView rewardText;

    private RelativeLayout buttonLayout;


    private VideoClockProfitResponse profit;

    private ClockTipsListener listener;
    private TextView tipsText;

    public ClockTipsDialog(@NonNull Context context, VideoClockProfitResponse profit, ClockTipsListener listener) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_clock_tips_layout);
        setupWindow();

        setCanceledOnTouchOutside(false);

        this.context = context;
        this.listener = listener;
        this.profit = profit;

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
        rewardText = findViewById(R.id.img_dialog_clock_reward);
        tipsText = findViewById(R.id.tv_dialog_clock_tips);
        buttonLayout = findViewById(R.id.rl_dialog_btn);

        // A null profit leaves the layout's default texts. Each field is applied on its own, so an
        // empty amount still lets a non-empty description show.
        if (profit != null) {
            String account_amount = profit.getAccount_amount();
            String profit_desc = profit.getProfit_desc();

            if (!TextUtils.isEmpty(account_amount)) {
                rewardText.setText(account_amount);
            }

            if (!TextUtils.isEmpty(profit_desc)) {
                tipsText.setText(profit_desc);
            }
        }


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called first, so onClose runs while the dialog is still showing;
                // with a null listener the tap only dismisses.
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
            }
        });

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm follows the same order: onConfirm runs, then the dialog dismisses.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * onConfirm comes from the button area and onClose from the close icon; the back key is not
     * blocked, and a cancel through it calls neither.
     */
    public interface ClockTipsListener {
        void onConfirm();

        void onClose();
    }
}
