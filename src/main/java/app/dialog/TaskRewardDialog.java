/*
 * Presents a task reward amount with a pulsing reward button and a close button that appears only
 * after a delay. Closing posts the task's result id to the profit endpoint through requestProfit,
 * which encrypts, signs and sends a JSON body. A reply with ret_code 1 hands the returned amount
 * to the RewardListener; any other reply or a network failure shows a toast. The button animation
 * runs from construction until the dialog is dismissed.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.common.utils.JsonUtil;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.AnswerProfitRequest;
import com.zalvabex.kuaileshua.net.response.AnswerProfitResponse;
import com.zalvabex.kuaileshua.net.response.AnswerTaskInfo;
import com.zalvabex.kuaileshua.utils.ClickUtils;
import com.zalvabex.kuaileshua.utils.RequestSigner;
import com.zalvabex.kuaileshua.utils.ToastUtils;
import com.zenreren.adsdk.utils.JkLogUtils;

import org.xutils.http.RequestParams;

public class TaskRewardDialog extends Dialog {

    TextView rewardText;
    ImageView rewardButton;
    ImageView cancelButton;
    private RewardListener listener;
    private AnimatorSet animatorSet;
    private Activity activity;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread and may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            what:switch (msg.what) {

            }
        }
    };


    public TaskRewardDialog(@NonNull Activity activity, AnswerTaskInfo info, RewardListener listener) {
        super(activity, R.style.NormalDialog);
        setContentView(R.layout.dialog_task_reward);
        setCanceledOnTouchOutside(false);
        this.listener = listener;
        this.activity = activity;
        rewardText = findViewById(R.id.task_reward_tv);
        // The amount is parsed as HTML, so any markup in it renders as styled text.
        rewardText.setText(Html.fromHtml(info.getAmount()));
        rewardButton = findViewById(R.id.task_reward_btn);
        cancelButton = findViewById(R.id.task_cancle_btn);
        animatorSet = new AnimatorSet();
        // Both scale axes share the same keyframes over 2000 ms and repeat forever. Each cycle the
        // button goes from 1.0 to 1.05, 0.95, 1.1, 0.9 and back to 1.0 in both directions at once.
        ObjectAnimator proAnim1 = ObjectAnimator.ofFloat(rewardButton, "scaleX", 1.0f, 1.05f, 0.95f, 1.1f, 0.9f, 1.0f);
        proAnim1.setRepeatCount(ValueAnimator.INFINITE);
        proAnim1.setDuration(2000);
        ObjectAnimator proAnim2 = ObjectAnimator.ofFloat(rewardButton, "scaleY", 1.0f, 1.05f, 0.95f, 1.1f, 0.9f, 1.0f);
        proAnim2.setRepeatCount(ValueAnimator.INFINITE);
        proAnim2.setDuration(2000);
        animatorSet.playTogether(proAnim1, proAnim2);
        animatorSet.start();
        // Cancelling on dismiss stops the infinitely repeating animators together.
        setOnDismissListener(dialog -> animatorSet.cancel());

        // The close button only appears after a short delay
        cancelButton.setClickable(false);
        cancelButton.setVisibility(View.INVISIBLE);
        // After 1500 ms the close button becomes visible and clickable; until then it is invisible
        // and ignores taps.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelButton.setClickable(true);
                cancelButton.setVisibility(View.VISIBLE);
            }
        }, 1500);

        cancelButton.setOnClickListener(v -> onCancelClick(info,v));
        rewardButton.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
        });
    }

    /**
     * Taps that ClickUtils.isFastClick flags are ignored. Otherwise the profit request starts and
     * the dialog is dismissed at once, without waiting for the reply, so the listener can be
     * called after the dialog is gone.
     */
    private void onCancelClick(AnswerTaskInfo info,View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        requestProfit(info.getResultid(),"");
        JkLogUtils.e("关闭按钮");
        dismiss();
    }

    /**
     * The result id travels encrypted by RequestSigner in the data field, and the whole request is
     * serialised as the JSON body. A signature of the request goes in the sppid header. The ad
     * request id is passed through unchanged and is empty when called from the close button.
     */
    private void requestProfit(String result_id, String adv_requestid) {
        AnswerProfitRequest request = new AnswerProfitRequest();
        request.setData(RequestSigner.encryptPayload(result_id));
        request.setAdv_requestid(adv_requestid);
        String json = JsonUtil.getInstance().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST() + "/answer/task/profit");
        String sign = RequestSigner.signBaseRequest(request, null);
        params.addHeader("sppid", sign);
        params.setBodyContentType("application/json");
        params.setBodyContent(json);
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e(result);
                try {
                    AnswerProfitResponse response = JsonUtil.getInstance().fromJson(result, AnswerProfitResponse.class);
                    // A null parse result or any code other than 1 shows the server's message or a
                    // fixed failure text. Exceptions from parsing or from the listener are only
                    // printed, with no toast.
                    if(response != null && response.getRet_code() == 1){
                        listener.onReward(response.getAmount());
                    } else {
                        ToastUtils.showLongToast(response != null ? response.getMsg_desc() : "领取失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
                ToastUtils.showLongToast("领取失败");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Receives the amount string from a successful profit reply.
     */
    public interface RewardListener {
        void onReward(String amount);
    }
}
