/*
 * Shows a blocking notice over an Activity that the user cannot cancel. The constructor inflates
 * the layout and turns off back-key, outside-touch and cancel dismissal, then styles the window
 * and fills the views. The only way out is the single button, which dismisses the dialog. The
 * title shows the caller's message, or a built-in device-disabled notice when that message is null
 * or empty.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvabex.kuaileshua.R;

public class CheckVersionDialog extends Dialog {

    private TextView updateButton;
    private final Activity activity;
    private String tag = "CheckVersionDialog";

    public CheckVersionDialog(@NonNull Activity activity, String message) {
        super(activity, R.style.dialog_custom);
        setContentView(R.layout.dialog_check_version);

        this.activity = activity;

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 屏蔽返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes KEYCODE_BACK before the dialog's default handling sees
                // it; every other key returns false and passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        setupWindow();
        initViews(message);
    }

    private void setupWindow() {
        Window window = getWindow();
        // The null check skips styling when no window is available; the transparent background
        // lets the layout's own artwork show without the default dialog frame.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initViews(String message) {
        TextView titleText = findViewById(R.id.tv_tips);
        TextView versionText = findViewById(R.id.tv_tips_download);
        TextView contentText = findViewById(R.id.tv_update_content);
        LinearLayout bg = findViewById(R.id.ll_top_bg);
        bg.setBackgroundResource(R.mipmap.bg_tip_top);
        // Only the title line is used here: the shared layout's content and version views are
        // hidden, and the top area gets the tip background image.
        contentText.setVisibility(View.GONE);
        versionText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message)) {
            titleText.setText(message);
        } else {
            titleText.setText("由于您的非法操作，该设备已被禁用");
        }

        updateButton = findViewById(R.id.btn_update_now);
        // The button is relabelled for this use, and its click only calls dismiss().
        updateButton.setText("退出APP");

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
