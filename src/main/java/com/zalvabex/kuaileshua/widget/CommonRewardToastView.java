/*
 * A full-screen reward toast added to the window manager as a window of its own. show marks it
 * shown, adds it with full-screen, centred, non-focusable params, re-applies those params, stores
 * their x and y in static fields, and passes the inner content layout to RewardToastHelper to
 * fill. hide clears the flag and removes the window at once. isShowing reflects only these two
 * calls, and hide must follow a show, because removing a view that was never added fails.
 */
package com.zalvabex.kuaileshua.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.utils.RewardToastHelper;

public class CommonRewardToastView extends RelativeLayout {
    private static final String TAG = "FloatingView";

    private Context context;
    private ValueAnimator animator;
    private RelativeLayout rootLayout;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private Activity activity;
    private boolean attached;
    private boolean released;
    private int displayDuration;

    public CommonRewardToastView(Context context) {
        this(context, null);
        // Only this constructor records the Activity. The other constructors leave activity null,
        // and that value is what show passes to the helper.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public CommonRewardToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CommonRewardToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating into this returns this view, and the lookup then narrows rootLayout to the
        // inner content layout that the helper fills.
        rootLayout = (RelativeLayout) inflate(context, R.layout.dialog_common_reward_toast_layout, this);
        rootLayout = rootLayout.findViewById(R.id.rl_common_reward);
        initLayoutParams(this.context);
        displayDuration = 3;

    }

    private void initLayoutParams(Context context) {
        layoutParams = new WindowManager.LayoutParams();

        // The window never takes key focus, and because it is not touch-modal, touches outside its
        // bounds go to the windows behind it.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        layoutParams.dimAmount = 0.2f;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.alpha = 1;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private void release() {
        if (released) {
            return;
        }
        released = true;
    }
    private boolean shown;
    public void hide() {
        shown = false;
        windowManager.removeViewImmediate(this);
    }
    public boolean isShowing() {
        return shown;
    }
    /**
     * Static, so these fields are shared by every instance and keep the last position saved by any
     * of them.
     */
    private static int lastX;
    private static int lastY;
    public void show(int type,String title,String content) {
        shown = true;
        // Calling show twice without hide fails here, because a view can be added to the window
        // manager only once at a time.
        windowManager.addView(this, layoutParams);
        savePosition();
        RewardToastHelper.showCommonRewardToast(activity,rootLayout,type,title,content);
    }
    /**
     * Re-applies the current params to the attached window and stores their x and y, so it must be
     * called only while the view is added.
     */
    public void savePosition() {
        windowManager.updateViewLayout(this, this.layoutParams);

        lastX = this.layoutParams.x;
        lastY = this.layoutParams.y;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // A running animator is cancelled before detaching, so it stops updating a view that is no
        // longer on screen.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }


}
