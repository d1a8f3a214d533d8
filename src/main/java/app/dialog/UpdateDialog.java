/*
 * Shows an app update prompt built from an AppUpYM record. On the button press it either hands the
 * download link to a browser or downloads the APK itself and launches the installer. A force flag
 * of 1 keeps Back and outside touches from closing the prompt. The in-app path writes to a fixed
 * file under the storage path, shows a horizontal progress dialog while loading, and calls
 * installApk on success. installApk reads that same path, so the two must agree.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.common.utils.PathUtil;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.response.EquipmentResponse;
import com.zalvabex.kuaileshua.utils.NavigationHelper;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class UpdateDialog extends Dialog {
    private ProgressDialog progressDialog;
    /**
     * Used as the target of downloadApk and the source of installApk. Because the name is fixed,
     * each download resumes or replaces the same file.
     */
    private String apkPath = PathUtil.getStoragePath() + "llk-update-mobile.apk";
    private final Activity activity;
    private final EquipmentResponse.AppUpYM upgradeInfo;
    private TextView updateButton;
    private TextView contentView;

    public UpdateDialog(@NonNull Activity activity,EquipmentResponse.AppUpYM upgradeInfo) {
        super(activity, R.style.dialog_custom);
        setContentView(R.layout.dialog_update);

        this.activity = activity;
        this.upgradeInfo = upgradeInfo;
        // Only isforce equal to 1 forces the prompt; any other value lets Back and outside touches
        // close it.
        if (upgradeInfo.getIsforce() == 1) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            // 设置按键监听
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 禁止返回键取消对话框
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        setupWindow();
        initViews();
    }

    private void downloadApk(String url) {
        RequestParams requestParams = new RequestParams(url);
        // Auto-resume lets xUtils continue a partial file at apkPath instead of starting over.
        requestParams.setAutoResume(true);
        requestParams.setSaveFilePath(apkPath);
        // The progress dialog created in onStarted is updated by onLoading and dismissed in
        // onFinished, which xUtils calls at the end of the request whatever its outcome.
        org.xutils.x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle("更新中...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                // The progress dialog is shown only while the activity is alive; otherwise a toast
                // appears instead, but the dialog object still exists for the later callbacks.
                if (activity != null && !activity.isFinishing()) {
                    progressDialog.show();
                } else {
                    NavigationHelper.getInstance().showShortToast("正在更新中...");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Progress and max are counted in units of 1024 bytes. For example, 3,145,728 of
                // 10,485,760 bytes shows as 3072 of 10240.
                progressDialog.setProgress((int) current / 1024);
                progressDialog.setMax((int) total / 1024);
            }

            @Override
            public void onSuccess(File result) {
                NavigationHelper.getInstance().showShortToast("下载成功");
                installApk();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                NavigationHelper.getInstance().showShortToast("下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initViews() {
        contentView = findViewById(R.id.tv_update_content);
        contentView.setText(upgradeInfo.getInstalldesc());

        updateButton = findViewById(R.id.btn_update_now);
        updateButton.setText(R.string.update_now);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUpdate(upgradeInfo.getInstallurl());
            }
        });
    }

    private void installApk() {
        NavigationHelper.getInstance().showShortToast("开始安装apk");
        try {
            File file = new File(apkPath);
            // 安装
            if (file.exists()) {
                // NEW_TASK lets the installer activity start in its own task.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From Android 7.0 on, a file URI cannot be handed to another app, so the APK is
                // exposed through a FileProvider content URI, and read permission is granted to
                // the receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //7.0 以上调用
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(activity, "com.zalvabex.kuaileshua.fileprovider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    //低于7.0版本的 调用
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                }
                activity.startActivity(intent);
            } else {
                NavigationHelper.getInstance().showShortToast("没有找到安装文件");
            }
        } catch (Exception ex) {
            NavigationHelper.getInstance().showShortToast("安装失败...");
        }
    }

    /**
     * Without write-storage permission the link always goes to the browser. With it, downType 1
     * also opens the browser, and any other value downloads in-app.
     */
    private void startUpdate(String url) {
        // 检查存储权限
        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //没有外部存储权限那就只能跳浏览器下载
            NavigationHelper.getInstance().openBrowser(activity, url);
            return;
        }
        if (upgradeInfo.getDownType() == 1) {
            //将链接传给浏览器
            NavigationHelper.getInstance().openBrowser(activity, url);
        } else {//xUtil下载
            downloadApk(url);
        }
    }
}
