/*
 * Shows a full-screen, centered tip dialog with an icon chosen by reward type and the given
 * message as its reward text. The constructor sets up the window and the outside-tap rule before
 * storing its arguments and building the views. Each of the two clickable areas notifies the
 * optional listener and then dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvabex.kuaileshua.R;

/**
 * 提现弹窗提示框
 */
public class WithdrawTipsDialog extends Dialog {

    private WithdrawTipsListener listener;
    private Context context;

    private ImageView closeButton;
    private RelativeLayout buttonLayout;
    private ImageView rewardIcon;
    private TextView rewardText;
    private TextView tipsText;

    /**
     * A value of 1 selects the red reward icon; any other value selects the other icon.
     */
    private int rewardType;
    private String message;

    public interface WithdrawTipsListener {
        void onConfirm();
        void onCancel();
    }

    public WithdrawTipsDialog(@NonNull Context context, int rewardType, String message, WithdrawTipsListener listener) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_mine_withdraw_tips_layout);
        initWindow();
        setCanceledOnTouchOutside(false);

        this.context = context;
        this.rewardType = rewardType;
        this.message = message;
        this.listener = listener;

        initViews();
    }

    private void initViews() {
        closeButton = findViewById(R.id.img_dialog_close);
        rewardIcon = findViewById(R.id.img_clock_reward);
        rewardText = findViewById(R.id.img_dialog_clock_reward);
        tipsText = findViewById(R.id.tv_dialog_clock_tips);
        buttonLayout =  findViewById(R.id.rl_dialog_btn);

        if(rewardType == 1){
            rewardIcon.setImageResource(R.mipmap.icon_toast_reward_red);
        }else {
            rewardIcon.setImageResource(R.mipmap.icon_toast_reward_yb);
        }

        // message is passed straight to setText. tipsText is looked up but keeps the layout's
        // text.
        rewardText.setText(message);


        // Tapping the close image calls onConfirm, then dismisses.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onConfirm();
                }
                WithdrawTipsDialog.this.dismiss();
            }
        });

        // Tapping the button area calls onCancel, then dismisses. A null listener still dismisses.
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onCancel();
                }
                WithdrawTipsDialog.this.dismiss();
            }
        });

    }
    private void initWindow() {
        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        // Match-parent in both directions gives a full-screen window with the content centered.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
