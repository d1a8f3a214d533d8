/*
 * Shows a full-screen new-user reward dialog. It reads the red and coin amounts from preferences,
 * sizes and formats its content to match, and on dismiss tells an optional listener whether the
 * reward was taken. The constructor inflates the layout, runs initViews (views, animations, texts,
 * click handlers, the pulsing open button), then initDialog (window size and outside-tap rule),
 * and logs a show event. The rewarded flag is the shared state: it becomes true on the confirm
 * click or on a successful profit response, and dismiss hands it, with extra, to the listener.
 * Back presses are swallowed, so the buttons are the only exits.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.JsonUtil;
import com.android.common.utils.LogUtils;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.AnswerProfitRequest;
import com.zalvabex.kuaileshua.net.response.AnswerProfitResponse;
import com.zalvabex.kuaileshua.net.response.BaseResponse;
import com.zalvabex.kuaileshua.utils.ClickUtils;
import com.zalvabex.kuaileshua.utils.PrefsHelper;
import com.zalvabex.kuaileshua.utils.RequestSigner;
import com.zalvabex.kuaileshua.utils.ScaleAnimUtils;
import com.zalvabex.kuaileshua.utils.ScreenUtil;
import com.zalvabex.kuaileshua.utils.ToastUtils;

import org.xutils.http.RequestParams;

public class NewUserPackageDialog extends Dialog {
    /**
     * Stays false unless the confirm click or a successful profit response sets it. The close
     * button dismisses with it unchanged.
     */
    private boolean rewarded = false;
    private NewUserPackageListener resultListener;
    private String extra;
    private Context context;
    private String data;
    RelativeLayout coverLayout;
    ImageView openButton;
    RelativeLayout contentLayout;
    TextView valueText;
    ImageView confirmButton;
    private ImageView closeButton;
    private AnimatorSet openAnimator;
    private AnimatorSet contentAnimator;


    public interface NewUserPackageListener {
        void onResult(boolean rewarded, String extra);
    }

    public NewUserPackageDialog(Context context, String data) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_pkg_new_user);
        this.context = context;
        this.data = data;
        initViews();
        initDialog();

        NetRequestUtil.getInstance().postEventLog("new_user_package", "new_user_package_show", "", "");
    }

    /**
     * The fast-click guard drops rapid repeats. Disabling the open button afterwards stops it from
     * being handled again.
     */
    private void onOpenClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        openButton.setEnabled(false);


    }

    private void onConfirmClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        NetRequestUtil.getInstance().postEventLog("new_user_package","new_user_package_reward","","");
        // Only the confirm path reports the reward as taken.
        rewarded = true;
        dismiss();
    }

    /**
     * Builds a signed profit request. The reward is encrypted into data and the request id is set.
     * The same request object is then serialized as the JSON body and signed into the sppid
     * header, so both must be built from it after these setters.
     */
    private void requestProfit(String reward, String requestID) {

        AnswerProfitRequest request = new AnswerProfitRequest();
        request.setData(RequestSigner.encryptPayload(reward));
        request.setAdv_requestid(requestID);
        String json = JsonUtil.getInstance().toJson(request);
        String url = AppURL.getHOST() + "/answer/profit";
        RequestParams params = new RequestParams(url);
        params.addHeader("sppid", RequestSigner.signBaseRequest(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onFinished() {

            }


                    @Override
                    public void onFailed(Throwable ex, boolean isOnCallback) {
                        // A network failure reveals the close button, so the user can leave
                        // without the reward.
                        ToastUtils.showLongToast("领取失败");
                        closeButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e("QUESTION_ANSWER_PROFIT=" + result);
                        BaseResponse response = JsonUtil.getInstance().fromJson(result, AnswerProfitResponse.class);
                        // A null parse result or any ret_code other than 1 counts as failure. The
                        // server's msg_desc is shown when a response exists; otherwise the fixed
                        // failure text is shown.
                        if (response == null || response.getRet_code() != 1) {
                            ToastUtils.showLongToast(response != null ? response.getMsg_desc() : "领取失败");
                            closeButton.setVisibility(View.VISIBLE);
                        } else {

                            // The flag must be set before dismiss, because dismiss reads it when
                            // notifying the listener.
                            rewarded = true;
                            dismiss();
                        }

                    }
                }

        );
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

    protected void bindListeners() {
        openButton.setOnClickListener(view -> onOpenClick(view));
        confirmButton.setOnClickListener(view -> onConfirmClick(view));

        // Dismisses without touching rewarded, so the listener gets false unless confirm or a
        // successful profit response already set it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NewUserPackageDialog.this.dismiss();
            }
        });

    }

    protected void initDialog() {
        initWindow();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // openAnimator is always created in initViews during construction, so it is non-null here.
        // The listener is notified after the window is gone.
        super.dismiss();

        openAnimator.pause();

        if (resultListener != null) {
            resultListener.onResult(rewarded, extra);
        }
    }

    @Override
    public void onBackPressed() {
        // 新人红包弹窗不允许返回键关闭
    }

    protected void initViews() {
        coverLayout = findViewById(R.id.envelopes_cover_layout);
        openButton = findViewById(R.id.envelopes_open_btn);
        contentLayout = findViewById(R.id.envelopes_content_layout);
        valueText = findViewById(R.id.pkg_value_tv);
        confirmButton = findViewById(R.id.pkg_confirm_btn);
        closeButton = findViewById(R.id.img_pkg_close);

        RelativeLayout mLayoutCoin = findViewById(R.id.rl_new_user_coin);
        RelativeLayout mLayoutRed = findViewById(R.id.rl_new_user_red);
        TextView mCoinAmount = findViewById(R.id.pkg_value_yb_tv);
        TextView mCoinTips = findViewById(R.id.tv_coin_tips);

        // The open button pulses by scaling X and Y together through the same keyframes, 1600 ms
        // per cycle, repeating forever until dismiss pauses it.
        openAnimator = new AnimatorSet();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(openButton, "scaleX",
                1f, 1.05f, 0.95f, 1.1f, 0.9f, 1f);
        anim1.setRepeatCount(ValueAnimator.INFINITE);
        anim1.setDuration(1600L);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(openButton, "scaleY",
                1f, 1.05f, 0.95f, 1.1f, 0.9f, 1f);
        anim2.setRepeatCount(ValueAnimator.INFINITE);
        anim2.setDuration(1600L);

        openAnimator.playTogether(anim1, anim2);

        contentAnimator = new AnimatorSet();
        // Scales the content panel from 20% up to 120%, then settles it at full size, over 500 ms.
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(contentLayout, "scaleX", 0.2f, 1.2f, 1f);
        anim3.setDuration(500);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(contentLayout, "scaleY", 0.2f, 1.2f, 1f);
        anim4.setDuration(500);
        contentAnimator.playTogether(anim3, anim4);

        String mStrCoinAmount = PrefsHelper.getString(context, "SP_NEW_USER_COIN_AMOUNT", "");
        String mStrCoinTips = PrefsHelper.getString(context, "SP_NEW_USER_COIN_TIPS", "");

        String mStrRedAmount = PrefsHelper.getString(context, "SP_NEW_USER_AMOUNT", "");
        // Height starts at 390 dp, becomes 320 dp when the red amount is empty or "0", and 300 dp
        // when the coin amount is. The coin check runs second, so with both hidden the result is
        // 300 dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        int mLayoutHeight = ScreenUtil.dpToPx(390);
        if (TextUtils.isEmpty(mStrRedAmount) || "0".equals(mStrRedAmount)) {
            mLayoutRed.setVisibility(View.GONE);
            mLayoutHeight = ScreenUtil.dpToPx(320);
        }
        if (TextUtils.isEmpty(mStrCoinAmount) || "0".equals(mStrCoinAmount)) {
            mLayoutCoin.setVisibility(View.GONE);
            mLayoutHeight = ScreenUtil.dpToPx(300);
        }
        params.height = mLayoutHeight;
        contentLayout.setLayoutParams(params);


        // The last character of the red amount is drawn at 16 dp; a four-character amount gets the
        // span on index 3 to 4. The non-empty check keeps the start index at zero or above.
        if (!TextUtils.isEmpty(mStrRedAmount)) {
            SpannableString spanText = new SpannableString(mStrRedAmount);
            spanText.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(16)), mStrRedAmount.length() - 1, mStrRedAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueText.setText(spanText);
        }
        if (!TextUtils.isEmpty(mStrCoinAmount)) {
            // The span covers the last two characters, or the whole of a one-character amount.
            SpannableString spanCoin = new SpannableString(mStrCoinAmount);
            // For a coin amount of "100" the span runs from index 1 to 3, enlarging "00". For "5",
            // max clamps the start to 0.
            spanCoin.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(23)), Math.max(0, mStrCoinAmount.length() - 2), mStrCoinAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCoinAmount.setText(spanCoin);
        }
        if (!TextUtils.isEmpty(mStrCoinTips)) {
            mCoinTips.setText(mStrCoinTips);
        }

        ScaleAnimUtils.playScalePulse(confirmButton);

        // Listeners are bound only after every view above has been looked up, and the pulse is
        // started last.
        bindListeners();
        openAnimator.start();
    }

    /**
     * Returns this so the call can be chained onto the constructor. The listener must be set
     * before dismiss, or the result is not delivered.
     */
    public NewUserPackageDialog setResultListener(NewUserPackageListener listener) {
        this.resultListener = listener;
        return this;
    }
}
