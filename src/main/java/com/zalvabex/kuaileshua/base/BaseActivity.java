/*
 * Base for the app's activities. onCreate sets portrait, removes the title bar, lays out full
 * screen, injects views through xUtils and adds the activity to ActivityStack; onDestroy removes
 * it again. Subclasses opt into EventBus by overriding isRegEventBus, with registration in
 * onResume and unregistration in onDestroy. Rx subscriptions collected with addDisposable are
 * disposed in onDestroy. handlerLoginAction turns a server tag into a dialog, a toast or a finish,
 * and setTransparentStateBars picks the API 21+ or the API 19 status bar path.
 */
package com.zalvabex.kuaileshua.base;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.android.common.utils.LogUtils;
import com.android.common.utils.StringUtil;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.utils.PermissionHelper;
import com.zalvabex.kuaileshua.utils.NavigationHelper;

import app.dialog.CheckVersionDialog2;
import app.dialog.NoNetDialog;
import app.device.ActivityStack;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 所有Activity的基类
 * 1：绑定的事件
 * 2：处理login 反馈处理的页面消息
 */
public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Created by addDisposable on first use; it stays null if nothing was ever added, a case
     * onDestroy checks for.
     */
    protected CompositeDisposable mDisposable;
    public String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    public String[] PERMISSIONS2 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Activity是否需要注册EventBus，默认不注册
     * 如果有订阅者的存在，则需要注册并且在必要环节反注册
     *
     * @return true为需要注册，反之不需要
     */
    public boolean isRegEventBus() {
        return false;
    }


    /**
     * API 19 path: FLAG_TRANSLUCENT_STATUS makes content start under the status bar. This method
     * undoes a fake inset view or a top margin left by earlier status bar handling, rather than
     * reserving the space twice.
     */
    private void setTransparentStateBarFor4_4() {
        //4.4 全透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            ViewGroup contentView = findViewById(Window.ID_ANDROID_CONTENT);
            // Works on the first child of the content frame, not the frame itself; when no layout
            // has been set yet the child is null and both adjustments are skipped.
            View mChildView = contentView.getChildAt(0);
            if (mChildView != null) {
                //注意不是设置 ContentView 的 FitsSystemWindows, 而是 ContentView 的第一个子 View
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
            int inset = NavigationHelper.getInstance().getStatusBarHeight(this); //获取状态栏的高度
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            //第一个子 View 的高度等于状态栏高度时, 视为假的 InsetView
            if (mChildView != null && mChildView.getLayoutParams() != null && mChildView.getLayoutParams().height == inset) {
                //如果已经为 ChildView 设置过了假的 InsetView, 移除
                contentView.removeView(mChildView);
                // After the fake inset view is removed, the next child moves to index 0, and its
                // margin is checked below.
                mChildView = contentView.getChildAt(0);
            }
            if (mChildView != null) {
                // The cast relies on the content frame being a FrameLayout. With an inset of 72 px
                // and a topMargin of 100, the margin becomes 28; a margin of 50 is below the inset
                // and is left as is.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                if (lp != null && lp.topMargin >= inset) {
                    //减去为状态栏预留的顶部边距
                    lp.topMargin -= inset;
                    mChildView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * API 21+: a transparent bar background, with the layout extended under the status bar, lets
     * the content draw underneath it.
     */
    private void setTransparentStateBarFor5_0() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flag is cleared first because setStatusBarColor has no effect while
            // it is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // OR-ing into the current visibility keeps flags that are already set, such as the
            // light-status-bar flag from onCreate.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent colour set next to
            // take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            ViewGroup mContentView = this.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                //注意不是设置 ContentView 的 FitsSystemWindows, 而是 ContentView 的第一个子 View
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        }
    }

    /**
     * 添加事件
     *
     * @param disposable
     */
    protected void addDisposable(Disposable disposable) {
        // After onDestroy has disposed the container, anything added to it is disposed at once
        // instead of being kept.
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }


    /**
     * 处理Login 的行为问题
     * login 约束字段
     */
    public void handlerLoginAction(final Activity activity, final String nextTag, String msg) {
        // nextTag must not be null, or this line throws. A tag matching none of the branches does
        // nothing.
        if (nextTag.equals("login") || nextTag.equals("restart")) {
            showNetLessDialogShowMsgAndJump(activity, nextTag, msg);
        } else if (nextTag.equals("fenghao")) {
            // Closing this dialog by any means finishes the activity and exits through
            // ActivityStack. If the activity is already finishing, the dialog is not shown and
            // neither step happens.
            final CheckVersionDialog2 fenghao_dialog = new CheckVersionDialog2(activity, msg);
            fenghao_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                    ActivityStack.getInstance().exit(getApplicationContext());
                }
            });
            if (!isFinishing()) {
                fenghao_dialog.show();
            }
        } else if (nextTag.equals("quick")) { //直接关闭
            finish();
        } else if (nextTag.equals("toast")) { //Toast
            // An empty message falls back to the no-network dialog with empty text instead of
            // showing a blank toast.
            if (StringUtil.isEmpty(msg)) {
                showNetLessDialogShowMsg("");
            } else {
                NavigationHelper.getInstance().showShortToast(msg);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must come before super.onCreate and before any content is added, or
        // the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The light-status-bar flag exists from API 23, but this check starts at 24, so on API 23
        // the decor view keeps its default flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
        // xUtils injection runs after super.onCreate, so the annotated fields of a subclass are
        // bound once its call to super.onCreate returns.
        x.view().inject(this);
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        try {
            // The isRegistered check covers an activity destroyed before onResume ever registered
            // it.
            if (isRegEventBus() && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (mDisposable != null) {
                mDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // The activity is removed from ActivityStack only after super.onDestroy, so the stack
        // still lists it while the framework tears it down.
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The same settings hint is shown for every request code, and then PermissionHelper's
        // pending callback is invoked.
        NavigationHelper.getInstance().showLongToast("请前往设置->应用->" + getResources().getString(R.string.app_name) + "->权限中打开必要权限");
        String[] strs = new String[perms.size()];
        perms.toArray(strs);
        LogUtils.e("onPermissionsDenied " + requestCode);
        PermissionHelper.invokeCallback();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registration runs on every resume, and the isRegistered guard keeps repeated resumes
            // to one registration. Unregistration happens in onDestroy, not onPause, so a paused
            // activity still receives events.
            if (this.isRegEventBus() && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否启用状态栏变透明设置，默认开启
     *
     * @return
     */
    protected boolean enableStatusBar() {
        return true;
    }

    /**
     * 设置状态栏字体颜色
     *
     * @param icon_color 当为false时，字体为白色；反之，为黑色
     */
    public void setStatusFontColor(boolean icon_color) {
        // This sets the whole visibility value instead of adding a flag, so the layout-fullscreen
        // flag from onCreate is cleared as well. Below API 24 it does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (icon_color) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * 透明状态栏设置
     */
    protected void setTransparentStateBars() {
        // Subclasses turn this off by overriding enableStatusBar. The layout must already be set,
        // since both helpers read the first child of the content frame.
        if (enableStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTransparentStateBarFor5_0();
            } else {
                setTransparentStateBarFor4_4();
            }
        }
    }

    protected void showNetLessDialogShowMsg(String message) {
        if (!this.isFinishing()) {
            // Only a click on close_app_but acts: it finishes the activity and then ends the whole
            // process with System.exit(0).
            NoNetDialog dialog = new NoNetDialog(this, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.close_app_but) {
                        finish();
                        System.exit(0);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 进入错误提示
     */
    protected void showNetLessDialogShowMsgAndJump(final Activity activity, final String next_tag, String message) {
        if (!this.isFinishing()) {
            NoNetDialog dialog = new NoNetDialog(this, message, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.close_app_but) {
                        // With "login" the passed activity is finished; any other tag, such as
                        // "restart", opens the splash screen instead.
                        if ("login".equals(next_tag)) {
                            NavigationHelper.getInstance().finishActivity(activity);
                        } else {
                            NavigationHelper.getInstance().openSplash(activity);
                        }
                    }
                }
            });
            dialog.show();
        }
    }
}
