/*
 * Sets, clears, tests and toggles system UI visibility bits on an Activity's DecorView, and
 * colours the status and navigation bars or makes them transparent. Every bit operation goes
 * through addUiFlags or clearUiFlags. These read the current visibility, OR in or mask out the
 * given bits, and write the result back, so bits already set by other code survive.
 * setStickyImmersive is the exception and overwrites the whole value. Most calls do nothing below
 * KitKat, the colour calls do nothing below Lollipop, and the named wrappers each pass one of the
 * class's constant masks.
 */
package com.zalvabex.kuaileshua.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸模式的通用工具类
 */

public class ImmersiveModeHelper {
    /**
     * 全屏状态布局标识
     */
    private static final int FULLSCREEN_LAYOUT_FLAGS = 1280;
    /**
     * 全屏状态标识
     */
    private static final int FULLSCREEN_FLAG = View.SYSTEM_UI_FLAG_FULLSCREEN;
    /**
     * 隐藏底部虚拟键状态标志
     */
    private static final int HIDE_NAVIGATION_FLAG = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * 隐藏虚拟键布局标识
     */
    private static final int HIDE_NAVIGATION_LAYOUT_FLAGS = 768;
    /**
     * 全屏隐藏标识
     */
    private static final int STICKY_FULLSCREEN_FLAGS = 5380;
    /**
     * 隐藏底部虚拟键并且处于沉浸式标识
     */
    private static final int STICKY_HIDE_NAVIGATION_FLAGS = 4866;

    /**
     * 清除状态栏标识
     *
     * @param act  Activity
     * @param bits 相应的标识
     */
    public static void clearUiFlags(Activity act, int bits) {
        // Below KitKat the call returns without touching the view. Example: visibility 6 with bits
        // 2 becomes 4; bits that were not set stay cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获得系统的DecorView
            View decorView = act.getWindow().getDecorView();
            int newUiVisibility = decorView.getSystemUiVisibility();
            //去除标识
            newUiVisibility &= ~bits;
            decorView.setSystemUiVisibility(newUiVisibility);
        }
    }

    /**
     * 按隐藏虚拟键的方式布局(不会清除从全屏状态退出和沉浸式的标识)
     *
     * @param act 当前Activity
     */
    public static void hideNavigation(Activity act) {
        addUiFlags(act, HIDE_NAVIGATION_LAYOUT_FLAGS);
    }

    /**
     * 全屏状态(不会清除从全屏状态退出和沉浸式的标识)
     *
     * @param act 当前Activity
     */
    public static void layoutFullscreen(Activity act) {
        addUiFlags(act, FULLSCREEN_LAYOUT_FLAGS);
    }

    /**
     * 隐藏虚拟按键并且处于沉浸式状态
     *
     * @param act 当前Activity
     */
    public static void stickyHideNavigation(Activity act) {
        // Adds the whole constant mask in one write; clearStickyHideNavigation removes the same
        // mask, so the two calls pair up.
        addUiFlags(act, STICKY_HIDE_NAVIGATION_FLAGS);
    }

    /**
     * 全屏并且处于沉浸式状态
     *
     * @param act 当前Activity
     */
    public static void stickyFullscreen(Activity act) {
        addUiFlags(act, STICKY_FULLSCREEN_FLAGS);
    }

    /**
     * 隐藏虚拟键(会清除从全屏状态退出时的标识)
     *
     * @param act 当前Activity
     */
    public static void hideNavigationBar(Activity act) {
        addUiFlags(act, HIDE_NAVIGATION_FLAG);
    }

    /**
     * 隐藏状态栏(会清除从全屏状态退出时的标识)
     *
     * @param act 当前Activity
     */
    public static void hideStatusBar(Activity act) {
        addUiFlags(act, FULLSCREEN_FLAG);
    }

    /**
     * 是否含有相应的标识位
     *
     * @param act  当前的Activity
     * @param bits 标识位
     * @return true 表示含有相应的标识位
     */
    public static boolean hasUiFlags(Activity act, int bits) {
        // True only if every bit in bits is set, so a partial match returns false, and bits 0
        // always returns true; unlike the setters there is no SDK check here.
        return (act.getWindow().getDecorView().getSystemUiVisibility() & bits) == bits;
    }

    /**
     * 增加标识
     *
     * @param act  当前Activity
     * @param bits 相应的标识
     */
    public static void addUiFlags(Activity act, int bits) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = act.getWindow().getDecorView();
            int _visibilityBits = decorView.getSystemUiVisibility();
            //添加需要的标识
            _visibilityBits |= bits;
            decorView.setSystemUiVisibility(_visibilityBits);
        }
    }

    /**
     * 在隐藏完虚拟键之后，如果用户点击了屏幕上的任何地方，虚拟键通常会(暂时)恢复可见
     * 我们希望用户一旦确认他们不在使用系统UI控件时，可以再度隐藏它们
     *
     * @param act 当前的Activity
     */
    public static void setStickyImmersive(Activity act) {
        // Replaces the entire visibility value instead of OR-ing it, so any layout or other bits
        // added earlier through addUiFlags are dropped; no SDK check is made here.
        act.getWindow().getDecorView().setSystemUiVisibility(
                //保持沉浸模式
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        //隐藏虚拟键
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        //全屏隐藏
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * 切换选项标识
     *
     * @param act  当前的Activity
     * @param bits 指定的标志
     */
    public static void toggleUiFlags(Activity act, int bits) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With bits only partly set the test fails, so the call adds the missing bits rather
            // than clearing them: bits 6 on visibility 2 gives 6, and a second call then clears to
            // 0.
            if (hasUiFlags(act, bits)) {
                clearUiFlags(act, bits);
            } else {
                addUiFlags(act, bits);
            }
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param act      上下文
     * @param colorRes 颜色值
     */
    public static void setStatusBarColor(Activity act, int colorRes) {
        // An invalid colour resource id throws from getColor; the catch prints it and leaves the
        // bar colour unchanged, though the draws-system-bar-backgrounds flag has already been
        // added by then.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = act.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(act.getResources().getColor(colorRes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在隐藏底部虚拟键并且沉浸模式下，清除相应的标识
     *
     * @param act  当前的Activity
     */
    public static void clearStickyHideNavigation(Activity act) {
        clearUiFlags(act, STICKY_HIDE_NAVIGATION_FLAGS);
    }

    /**
     * 清除相应的沉浸模式和全屏的标识位
     *
     * @param act  当前的Activity
     */
    public static void clearStickyFullscreen(Activity act) {
        clearUiFlags(act, STICKY_FULLSCREEN_FLAGS);
    }

    /**
     * 清除隐藏虚拟键的标识位
     *
     * @param act  当前的Activity
     */
    public static void clearHideNavigation(Activity act) {
        clearUiFlags(act, HIDE_NAVIGATION_FLAG);
    }

    /**
     * 清除全屏的标识位，退出全屏状态
     *
     * @param act  当前的Activity
     */
    public static void clearFullscreen(Activity act) {
        clearUiFlags(act, FULLSCREEN_FLAG);
    }

    /**
     * 设置导航栏背景透明
     * 此方法会首先隐藏底部虚拟按键!!!!!!
     *
     * @param act 当前的Activity
     */
    public static void setTransparentNavigationBar(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The layout mask is added before the colour is set; below Lollipop neither step
            // happens.
            hideNavigation(act);
            act.getWindow().setNavigationBarColor(act.getResources().getColor
                    (android.R.color.transparent));
        }
    }

    /**
     * 设置状态栏透明
     * 注意：4.4设置此属性后状态栏会和ActionBar重叠
     *
     * @param act 当前的Activity
     */
    public static void setTransparentStatusBar(Activity act) {
        // Lollipop and up lay the content out behind the status bar and paint the bar transparent.
        // KitKat only has the translucent window flag, which is set by editing the window
        // attributes and applying them again. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutFullscreen(act);
            act.getWindow().setStatusBarColor(act.getResources().getColor
                    (android.R.color.transparent));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = act.getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            act.getWindow().setAttributes(attributes);
        }
    }
}
