/*
 * Shows reward pop-ups inside a container supplied by the caller: a Lottie animation chosen by
 * reward type, text, a sound and two EventBus posts, after which the container is hidden after
 * three seconds. Only one pop-up is tracked at a time, in the static rewardView and
 * rewardAnimation. Starting a new pop-up cancels the pending hide message and hides the previous
 * container first. showTipToast is separate and shows a centred toast with a custom layout.
 */
package com.zalvabex.kuaileshua.utils;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.model.EventBus;
import app.model.RequestConfig;
import com.airbnb.lottie.LottieAnimationView;
import com.zalvabex.kuaileshua.R;
import com.zenreren.adsdk.utils.JkLogUtils;

public class RewardToastHelper {
    private static RelativeLayout rewardView = null;
    private static LottieAnimationView rewardAnimation;

    /**
     * Runs on the main looper, so it may touch views. Message 1 jumps the animation to its end,
     * hides the current container and forgets it; rewardAnimation is kept until the next show
     * replaces it.
     */
    private static Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (rewardAnimation != null) {
                        rewardAnimation.setProgress(1);
                    }
                    if (rewardView != null) {
                        rewardView.setVisibility(View.GONE);
                        rewardView = null;
                    }
                    break;
            }
        }
    };

    /**
     * Type -1 returns before anything is loaded. Types 1 and 2 pick the cash or gold asset files,
     * and every other value picks the combined one; each animation file is paired with its image
     * folder.
     */
    public static void playRewardAnimation(LottieAnimationView quiz_reward_pkg_anim, int type) {
        if (type == -1) {
            return;
        }
        if (type == 1) {
            quiz_reward_pkg_anim.setAnimation("data_cash.json");
            quiz_reward_pkg_anim.setImageAssetsFolder("images_cash/");
        } else if (type == 2) {
            quiz_reward_pkg_anim.setAnimation("data_gold.json");
            quiz_reward_pkg_anim.setImageAssetsFolder("images_gold/");
        } else {
            quiz_reward_pkg_anim.setAnimation("data_reward_all.json");
            quiz_reward_pkg_anim.setImageAssetsFolder("images_reward_all/");
        }
        // The listener only logs start, repeat and cancel; the end callback does nothing.
        quiz_reward_pkg_anim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                JkLogUtils.e("onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                JkLogUtils.e("onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                JkLogUtils.e("onAnimationCancel");
            }
        });
        quiz_reward_pkg_anim.playAnimation();

    }

    /**
     * 根据type显示不同的奖励弹框
     *
     * @param container 弹框容器
     * @param type      奖励类型    -1 不播放红包动画 ， 1 显示现金红包弹框，2 显示金币红包弹框 ，其他 显示现金和金币红包弹框
     * @param value     现金数值
     * @param goldValue 金币数值
     */
    public static void showCommonRewardToast(Activity mContext, RelativeLayout container, int type, String value, String goldValue) {
        JkLogUtils.e("showCommonRewardToast=========");
        if (container == null) {
            return;
        }
        // Clears the previous pop-up first. Without removeMessages, the earlier 3 s timer would
        // hide the newly shown container too soon.
        if (rewardView != null) {
            hideHandler.removeMessages(1);
            if (rewardAnimation != null) {
                rewardAnimation.setProgress(1);
            }
            rewardView.setVisibility(View.GONE);
            rewardView = null;
        }
        rewardView = container;
        container.setVisibility(View.VISIBLE);
        TextView tv = container.findViewById(R.id.double_value_tv);
        TextView yb_tv = container.findViewById(R.id.double_value_yb_tv);

        rewardAnimation = container.findViewById(R.id.quiz_reward_pkg_anim);

        // Type 1 shows only the cash text, types 2 and -1 only the gold text, and anything else
        // both; for example, type 3 shows both texts and plays the combined animation.
        if (type==1){
            tv.setVisibility(View.VISIBLE);
            yb_tv.setVisibility(View.GONE);
        }else if (type==2||type==-1){
            tv.setVisibility(View.GONE);
            yb_tv.setVisibility(View.VISIBLE);
        }else {
            tv.setVisibility(View.VISIBLE);
            yb_tv.setVisibility(View.VISIBLE);
        }

        // Empty or null values keep whatever text the layout already holds.
        if (!TextUtils.isEmpty(value)) {
            tv.setText(value);
        }
        if (!TextUtils.isEmpty(goldValue)) {
            yb_tv.setText(goldValue);
        }
        // Posts a type-9 config carrying the reward type, then a type-1 config with an empty
        // label, in that order.
        RequestConfig config = new RequestConfig().setType(9).setCount(type);
        EventBus.getInstance().postValue(config);
        RequestConfig reset = new RequestConfig().setType(1).setLabel("");
        EventBus.getInstance().postValue(reset);
        RawSoundPlayer.playRawResource(R.raw.video_common_reweard,mContext);
        playRewardAnimation(rewardAnimation, type);
        // Message 1 fires after 3000 ms and hides the container; for type -1 no animation plays,
        // but the text is still shown for that time.
        hideHandler.sendEmptyMessageDelayed(1, 3000);
    }

    public static void showTipToast(Context context, String tip) {
        if (context != null) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_common_tips_toast_layout, null);
            TextView tv = rootView.findViewById(R.id.double_value_tv);
            // Newlines become <br /> before HTML parsing, which would otherwise collapse them into
            // spaces.
            tv.setText(Html.fromHtml(tip.replace("\n", "<br />")));
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(rootView);
            toast.show();
        }
    }

    /**
     * Follows the same flow as showCommonRewardToast but is fixed to type 2. Only the gold text is
     * filled, the tip is parsed as HTML, and the gold animation plays.
     */
    public static void showWithdrawRewardToast(Activity mContext, RelativeLayout container, String value, String withdrawTip) {
        if (container == null) {
            return;
        }
        if (rewardView != null) {
            hideHandler.removeMessages(1);
            if (rewardAnimation != null) {
                rewardAnimation.setProgress(1);
            }
            rewardView.setVisibility(View.GONE);
            rewardView = null;
        }
        rewardView = container;
        container.setVisibility(View.VISIBLE);
        TextView yb_tv = container.findViewById(R.id.double_value_yb_tv);
        TextView tv_withdraw_tip = container.findViewById(R.id.tv_withdraw_tip);

        rewardAnimation = container.findViewById(R.id.quiz_reward_pkg_anim);

        if (!TextUtils.isEmpty(value)) {
            yb_tv.setText(value);
        }
        if (!TextUtils.isEmpty(withdrawTip)) {
            tv_withdraw_tip.setText(Html.fromHtml(withdrawTip));
        }
        RequestConfig config = new RequestConfig().setType(9).setCount(2);
        EventBus.getInstance().postValue(config);
        RequestConfig reset = new RequestConfig().setType(1).setLabel("");
        EventBus.getInstance().postValue(reset);
        RawSoundPlayer.playRawResource(R.raw.video_common_reweard,mContext);
        playRewardAnimation(rewardAnimation, 2);
        hideHandler.sendEmptyMessageDelayed(1, 3000);
    }

}
