/*
 * Progress dialog that ignores outside touches and the back key, so only a dismiss() call from
 * code closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zalvabex.kuaileshua.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        applyCancelSettings();
    }

    /**
     * Subclasses can override this hook, which runs from the constructor after the layout is set.
     */
    protected void applyCancelSettings() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
