/*
 * A floating ball widget: the inflated ball layout can be dragged around inside this view, and
 * when the finger lifts it slides to the nearer side, ending hideSize pixels past that edge. The
 * touch listener keeps the last and the down raw coordinates in fields. moveBy clamps the ball's
 * current frame and then shifts it by the drag delta, and animateLeft drives the snap by re-laying
 * out the ball on every animator frame. Callers set the count text and progress, show or hide the
 * tip text with setVisible, and call showReward, which plays a sound, slides the reward text in
 * and swaps the static ball for the Lottie animation until that animation ends.
 */
package com.zalvabex.kuaileshua.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.common.widgets.floatingview.ScreenUtils;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.utils.RawSoundPlayer;
import com.zalvabex.kuaileshua.utils.ScaleAnimUtils;
import com.zenreren.adsdk.utils.JkLogUtils;
import com.zenreren.adsdk.utils.PxUtils;

public class AdsorptionView extends RelativeLayout {

    private View ballLayout;
    private ImageView redBallImage;
    private TextView rewardTipsView;
    private int screenHeight;
    private int screenWidth;
    private Context context;
    /**
     * Starts as 10 dp and is converted to pixels in the constructor. It is how far the ball may
     * hang past the left or right edge of this view.
     */
    private int hideSize = 10;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private TextView cirCountView;
    private CircularProgressView progressView;
    private TextView ballRewardView;
    private LottieAnimationView lottieBallView;

    public AdsorptionView(Context context) {
        this(context, null);
    }

    public AdsorptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsorptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.layout_home_ball_view, this);
        ballLayout = findViewById(R.id.ll_home_ball);
        redBallImage = findViewById(R.id.img_ball_red);
        rewardTipsView = findViewById(R.id.tv_reward_tips);
        cirCountView = findViewById(R.id.tv_cir_count);
        progressView = findViewById(R.id.progress_cir);
        ballRewardView = findViewById(R.id.tv_ball_reward);
        lottieBallView = findViewById(R.id.lottie_ball);

        lottieBallView.setAnimation("data_round_repeat.json");
        lottieBallView.setImageAssetsFolder("images_round_repeat/");
        lottieBallView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When the reward animation finishes, the Lottie view is hidden and the static red
                // ball comes back, which undoes the swap made in showReward.
                lottieBallView.setVisibility(GONE);
                redBallImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // This must run before any drag or snap, because moveBy and the ACTION_UP branch read
        // hideSize as pixels. For example, at a density of 3.0, 10 dp becomes (int)(30 + 0.5) = 30
        // px.
        hideSize = dpToPx(context, hideSize);
        initViews();
        initLayoutParams(this.context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    /**
     * Raw screen coordinates of the previous touch event, so each ACTION_MOVE shifts the ball only
     * by the change since the last event.
     */
    private int lastRawX;
    private int lastRawY;

    /**
     * Raw coordinates of ACTION_DOWN, used to tell a drag from a tap.
     */
    private int downRawX;
    private int downRawY;

    /**
     * Moves only the view's left edge from begin to end, keeping its top, bottom and width, by
     * calling layout directly on each frame. The position lives in the view's frame, not in its
     * layout params.
     */
    private void animateLeft(final View view, int begin, int end, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(begin, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int left = (int) valueAnimator.getAnimatedValue();
                view.layout(left, view.getTop(), left + view.getWidth(), view.getBottom());
            }
        });
        // The snap formula gives a negative duration when the ball already sits beyond the target
        // edge, for example left below -hideSize. Clamping it to 0 avoids the exception that
        // ValueAnimator throws for negative durations, so the ball jumps straight to the end
        // value.
        animator.setDuration(duration > 0 ?  duration : 0);
        animator.start();
    }

    /**
     * Builds window parameters for a wrap-content window anchored bottom-left. The window is not
     * focusable and not touch-modal, so touches outside it reach the windows behind it.
     */
    private void initLayoutParams(Context context) {
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        layoutParams.dimAmount = 0.2f;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.alpha = 1;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private void initViews() {
        // The tip string resource is parsed as HTML, so markup in it renders as styled text.
        rewardTipsView.setText(Html.fromHtml(context.getResources().getString(R.string.home_ball_reward_tips)));
        // The listener sits on the ball itself, so only touches that start on the ball can drag
        // it.
        ballLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int x, y;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        downRawX = (int) event.getRawX();
                        downRawY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta is measured from the previous event, not from the down point,
                        // so the ball follows the finger step by step.
                        x = (int) (event.getRawX() - lastRawX);
                        y = (int) (event.getRawY() - lastRawY);
                        moveBy(x, y);
                        lastRawX = (int) (event.getRawX());
                        lastRawY = (int) (event.getRawY());
                        break;
                    case MotionEvent.ACTION_UP:
                        // 松手后吸附到较近的一侧
                        int space = (getWidth() - ballLayout.getWidth()) / 2;
                        // space is the left position that centres the ball. For example, with a
                        // width of 1080 and a ball of 200, space is 440: a ball whose left is 300
                        // snaps left, and one at 500 snaps right.
                        if (ballLayout.getLeft() < space) {
                            int startMargin = ballLayout.getLeft() + hideSize;
                            // The duration grows with the distance to travel, up to 500 ms from
                            // the centre. For example, left 300, hideSize 30 and space 440 give
                            // 330 * 500 / 470 = 351 ms.
                            int duration = startMargin * 500 / (space + hideSize);
                            animateLeft(ballLayout, ballLayout.getLeft(), -hideSize, duration);
                        } else {
                            // The distance is measured from the ball's right edge to hideSize past
                            // the right side of this view.
                            int startMargin = (getWidth() + hideSize - ballLayout.getRight());
                            int duration = startMargin * 500 / (space + hideSize);
                            // The target left puts the ball's right edge hideSize pixels beyond
                            // the right side of this view.
                            animateLeft(ballLayout, ballLayout.getLeft(), getWidth() - ballLayout.getWidth() + hideSize, duration);
                        }
                        break;
                }
                // Any touch on the ball hides the tip text.
                if (rewardTipsView.getVisibility() == VISIBLE) {
                    rewardTipsView.setVisibility(GONE);
                }
                // Measured from the down point, so this counts the total travel of the gesture
                // rather than the last step.
                float moveX = event.getRawX() - downRawX;
                float moveY = event.getRawY() - downRawY;
                //过滤掉误点
                if (Math.abs(moveX) > 5 || Math.abs(moveY) > 5) {
                    // More than 5 px of travel in either axis consumes the event as a drag.
                    // Otherwise the result comes from this layout's inherited onTouchEvent, and if
                    // that returns false, the ball's own onTouchEvent still runs, so small
                    // movements act as taps.
                    return true;
                }
                return AdsorptionView.super.onTouchEvent(event);

            }
        });

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * Positions the ball through its layout params. With a positive left, it sets the left and top
     * margins, and the bottom margin takes whatever device height remains below the ball: for
     * example, height 2400, top 1000 and a ball 200 tall give a bottom margin of 1200. A left of
     * zero or less falls back to fixed margins converted with pxToDp.
     */
    public void updateMargins(int left, int top) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ballLayout.getLayoutParams();
        int bottom = PxUtils.getDeviceHeightInPixel(context) - top - ballLayout.getHeight();
        PxUtils.getDeviceWidthInPixel(context);
        ballLayout.getWidth();
        if (left > 0) {
            params.setMargins(left, top, 0, bottom);
        } else {
            params.setMargins(0, PxUtils.pxToDp(context, 1420), PxUtils.pxToDp(context, 2400), 0);
        }
        ballLayout.setLayoutParams(params);
    }

    public void setCirCount(String text) {
        cirCountView.setText(text);
    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    /**
     * Shows or hides only the tip text. Showing it also logs a guide-shown event and pulses the
     * red ball.
     */
    public void setVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            NetRequestUtil.getInstance().postEventLog("turn_around_reward_guide_show", "turn_around_reward_guide_show", "", "");
            ScaleAnimUtils.playScalePulse(redBallImage);
        }
        rewardTipsView.setVisibility(visibility);
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 10 dp
     * at a density of 2.75 gives (int)(27.5 + 0.5) = 28.
     */
    public int dpToPx(Context context, float dp) {
        // 获取屏幕密度
        float scale = context.getResources().getDisplayMetrics().density;
        // 将dp转换为px
        return (int) (dp * scale + 0.5f);
    }

    /**
     * First clamps the ball's current frame back inside this view: top and bottom to its height,
     * left and right to at most hideSize past either side. Only then does it add the delta, so one
     * large step can still carry the ball past the limits until the next move pulls it back. For
     * example, with width 1080, ball 200 and hideSize 30, a left of -50 is reset to -30 (right
     * 170), and a delta of 10 then lays the ball out at -20..180.
     */
    private void moveBy(int x, int y) {
        int top = ballLayout.getTop();
        int left = ballLayout.getLeft();
        int bottom = ballLayout.getBottom();
        int right = ballLayout.getRight();

        if (top < 0) {
            top = 0;
            bottom = ballLayout.getHeight();
        }

        int rootHeight = this.getHeight();
        int rootWidth = this.getWidth();
        if (bottom > rootHeight) {
            bottom = rootHeight;
            top = rootHeight - ballLayout.getHeight();
        }
        if (left < -hideSize) {
            left = -hideSize;
            right = ballLayout.getWidth() - hideSize;
        }
        if (right > rootWidth + hideSize) {
            right = rootWidth + hideSize;
            left = rootWidth - ballLayout.getWidth() + hideSize;
        }
        JkLogUtils.e("left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom + ",rootWidth=" + rootWidth + ",rootHeight=" + rootHeight + ",hideSize=" + hideSize + ",width=" + ballLayout.getWidth() + ",height=" + ballLayout.getHeight());

        left += x;
        right += x;
        top += y;
        bottom += y;
        JkLogUtils.e("left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
        ballLayout.layout(left, top, right, bottom);
    }

    /**
     * Plays the reward sound and then runs two effects at once: the reward text slides and fades
     * in, and the static ball is swapped for the Lottie animation, which the constructor's
     * listener reverses when it ends.
     */
    public void showReward(final String text) {
        if (context != null) {
            RawSoundPlayer.playRawResource(R.raw.video_common_reweard, context);
        }
        ballRewardView.setVisibility(VISIBLE);
        ballRewardView.setText(text);
        playRewardAnimation();
        redBallImage.setVisibility(GONE);
        lottieBallView.setVisibility(VISIBLE);
        lottieBallView.playAnimation();
    }

    /**
     * A 1500 ms slide from 50 dp above down to the resting position runs together with a 500 ms
     * fade-in. The set ends when the longer animation does, and only then is the reward text
     * hidden.
     */
    private void playRewardAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationAnimator =
                ObjectAnimator.ofFloat(ballRewardView, "translationY", -PxUtils.dpToPx(context, 50), 0f);
        translationAnimator.setDuration(1500);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ballRewardView, "alpha", 0f, 1f);
        alphaAnimator.setDuration(500);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ballRewardView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationPause(Animator animator) {
                super.onAnimationPause(animator);
            }

            @Override
            public void onAnimationResume(Animator animator) {
                super.onAnimationResume(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }
        });


        animatorSet.playTogether(translationAnimator, alphaAnimator);
        animatorSet.start();
    }
}
