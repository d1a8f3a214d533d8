package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.common.utils.PathUtil;
import com.android.common.utils.StringUtil;
import com.zalvabex.kuaileshua.R;

public class NoNetDialog extends Dialog {

    private Context context;
    private String message;
    private TextView messageText;
    private View.OnClickListener clickListener;
    private String buttonText;
    private LinearLayout closeButton;

    /**
     * Message and button text stay null here, so the layout's own texts are shown.
     */
    public NoNetDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_no_net);
        setCanceledOnTouchOutside(false);
        // Back and outside touches are both ignored, so the dialog closes only through
        // closeButton's listener. That listener is the caller's and does not dismiss on its own. A
        // null listener leaves no way out.
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width with gravity BOTTOM makes this a bottom sheet. dimAmount 0.6 sets how
        // dark the content behind it is dimmed.
        params.width = PathUtil.getScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.6f;
        window.setAttributes(params);

        this.context = context;
        this.clickListener = listener;

        initViews();
    }

    /**
     * Reads message and buttonText, so each constructor must assign them before calling this. A
     * null or empty value keeps the text from the layout.
     */
    private void initViews() {
        closeButton = findViewById(R.id.close_app_but);
        messageText = findViewById(R.id.tv_msg);
        TextView btnSure = findViewById(R.id.tv_btn_sure);
        if(message != null && !"".equals(message)){
            messageText.setText(message);
        }
        if(!StringUtil.isEmpty(buttonText)){
            btnSure.setText(buttonText);
        }
        closeButton.setOnClickListener(clickListener);
    }

    public NoNetDialog(@NonNull Context context, String message, View.OnClickListener listener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_no_net);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PathUtil.getScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.6f;
        window.setAttributes(params);

        this.context = context;
        this.message = message;
        this.clickListener = listener;

        initViews();
    }

    /**
     * Same setup as the other constructors, plus custom confirm text. Keep all three window blocks
     * in step when changing one.
     */
    public NoNetDialog(@NonNull Context context, String message, String buttonText, View.OnClickListener listener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_no_net);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PathUtil.getScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.6f;
        window.setAttributes(params);

        this.context = context;
        this.message = message;
        this.clickListener = listener;
        this.buttonText = buttonText;

        initViews();
    }

}
