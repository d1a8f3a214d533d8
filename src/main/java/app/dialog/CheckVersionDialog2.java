/*
 * Shows a blocking notice dialog that reuses the version-check layout. The constructor sets the
 * content view, blocks Back and outside touches, styles the window, then fills in the text and
 * button. The top background is swapped. The update-content text and the download button are
 * hidden, so only the tip line and one button remain, and that button just dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.common.utils.StringUtil;
import com.zalvabex.kuaileshua.R;

public class CheckVersionDialog2 extends Dialog {
    private final Activity activity;
    private TextView quitButton;
    /**
     * Not read by anything in this class.
     */
    private String tag = "CheckVersionDialog";

    public CheckVersionDialog2(@NonNull Activity activity, String message) {
        super(activity, R.style.dialog_custom);
        setContentView(R.layout.dialog_check_version);

        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 设置按键监听
        setOnKeyListener(new OnKeyListener() {
            // Returning true for Back consumes the key, so it cannot close the dialog; every other
            // key returns false and is handled normally.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 禁止返回键取消对话框
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        setupWindow();
        showMessage(message);
    }

    /**
     * Centres the dialog and gives its window a transparent background, so only the layout's own
     * drawn background shows; nothing is done if the window is null.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void showMessage(String tips) {
        TextView updateTipText = findViewById(R.id.tv_tips);
        TextView updateTipButton = findViewById(R.id.tv_tips_download);
        TextView updateContent = findViewById(R.id.tv_update_content);
        LinearLayout llTopBg = findViewById(R.id.ll_top_bg);
        llTopBg.setBackgroundResource(R.mipmap.tip_dialog_bg);

        updateContent.setVisibility(View.GONE);
        updateTipButton.setVisibility(View.GONE);


        // When StringUtil.isEmpty reports the message as empty, a fixed default text is shown
        // instead, so the tip line is never left blank.
        if (!StringUtil.isEmpty(tips)) {
            updateTipText.setText(tips);
        } else {
            updateTipText.setText("由于您的非法操作，该设备已被禁用");
        }
        // The update button is relabelled and its click only calls dismiss(). With cancelling
        // disabled, it is the only control in this dialog that closes it.
        quitButton = findViewById(R.id.btn_update_now);
        quitButton.setText("退出APP");
        quitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
