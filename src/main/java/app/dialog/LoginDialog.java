/*
 * Consent prompt shown before login. A show event is posted on creation, and the action button
 * calls onAgree or onDisagree depending on the confirmation checkbox, then dismisses. Two text
 * links open the user agreement and the privacy policy in a web view without closing the dialog.
 * Cancelable stays at its default, so the back key closes the dialog without either callback.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.utils.ClickUtils;
import com.zalvabex.kuaileshua.utils.NavigationHelper;

public class LoginDialog extends Dialog {

    private Context context;

    private LoginListener listener;

    public LoginDialog(@NonNull Context context, LoginListener listener) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_login);

        this.context = context;
        this.listener = listener;

        NetRequestUtil.getInstance().postEventLog("wx_login_dialog_show", "wx_login_dialog_show", "", "");
        initViews();
    }

    private void initViews() {
        RelativeLayout buttonLayout = findViewById(R.id.rl_dialog_btn);
        CheckBox confirmCheckBox = findViewById(R.id.login_confirm_cb);
        TextView userAgreementText = findViewById(R.id.login_user_agreement);
        TextView privacyPolicyText = findViewById(R.id.login_privacy_policy);

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock is checked and then taken before the event log and the callback, so
                // taps arriving while ClickUtils.isClickLocked() is true do nothing.
                if (ClickUtils.isClickLocked()) {
                    return;
                }

                ClickUtils.lockClick();

                NetRequestUtil.getInstance().postEventLog("wx_login_click", "wx_login_click", "", "");

                // Both branches dismiss. The checkbox only picks which callback runs, and that
                // callback runs before dismiss().
                if (confirmCheckBox.isChecked()) {
                    if (listener != null) {
                        listener.onAgree();
                    }

                    dismiss();
                } else {
                    if (listener != null) {
                        listener.onDisagree();
                    }

                    dismiss();
                }
            }
        });

        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开用户协议
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // The cast needs the dialog to be built with an Activity context; any other
                // Context type throws ClassCastException here.
                NavigationHelper.getInstance().openWebView((Activity) context, "http://toolapi.example/agreement/userAgreement?sysname=sampleapp");
            }
        });

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开隐私政策
                if (ClickUtils.isFastClick()) {
                    return;
                }

                NavigationHelper.getInstance().openWebView((Activity) context, "http://toolapi.example/agreement/privacy?sysname=sampleapp");
            }
        });
    }

    public interface LoginListener {
        void onAgree();

        void onDisagree();
    }
}
