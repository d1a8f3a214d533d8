/*
 * Full-screen dialog that shows rule text supplied by the caller and closes from its close icon or
 * from a tap outside. The constructor sets the layout and window first, then stores the text
 * before binding views. initViews reads content, so the field assignments must stay ahead of the
 * initViews() call.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvabex.kuaileshua.R;

public class ClockRuleDialog extends Dialog {

    private Context context;

    private String content;

    private ImageView closeButton;


    public ClockRuleDialog(@NonNull Context context, String content) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_clock_rule_layout);
        setupWindow();
        setCanceledOnTouchOutside(true);

        this.context = context;
        this.content = content;

        initViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // MATCH_PARENT width and height make the window cover the screen, with its content
        // centred.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    private void initViews() {
        TextView tipsText = findViewById(R.id.tv_clock_rule);
        // A null content shows as empty text, because TextView treats a null CharSequence as
        // empty.
        tipsText.setText(content);

        closeButton = findViewById(R.id.img_dialog_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface ClockRuleListener {
        void onSelect(int pos);

        void onClose();
    }
}
