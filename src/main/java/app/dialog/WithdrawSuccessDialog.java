/*
 * Shows a full-width, centred withdrawal-success dialog with a window animation. Its close image
 * notifies the CloseListener and then cancels the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalvabex.kuaileshua.R;

public class WithdrawSuccessDialog extends Dialog {
    private final Activity activity;
    private CloseListener listener;

    public WithdrawSuccessDialog(@NonNull Activity activity, CloseListener listener) {
        super(activity, R.style.dialog_custom);
        this.activity = activity;
        setContentView(R.layout.dialog_withdraw_success);
        setCanceledOnTouchOutside(false);
        this.listener = listener;
        setupWindow();
        setupCloseButton();
    }

    /**
     * Clearing the decor view's padding lets the MATCH_PARENT width reach the screen edges.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);  // 添加窗口动画
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void setupCloseButton() {
        ImageView closeButton = findViewById(R.id.img_wd_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before cancel(), so its work happens while the dialog is still
                // showing.
                listener.onClose();
                cancel();
            }
        });
    }

    public interface CloseListener {
        void onClose();
    }
}
