/*
 * Centred welcome dialog with a transparent window background, whose start image is its only
 * control and simply dismisses it. Outside taps do not close it, but the back key still can.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalvabex.kuaileshua.R;

public class FirstEnterDialog extends Dialog {

    public FirstEnterDialog(@NonNull Context context) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_first_enter);

        setCanceledOnTouchOutside(false);

        setupWindow();

        // The lookup must follow setContentView, since findViewById searches the content layout.
        ImageView startButton = findViewById(R.id.first_start_btn);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        // Styling is skipped when getWindow() returns null; the transparent drawable removes the
        // default frame behind the artwork.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
