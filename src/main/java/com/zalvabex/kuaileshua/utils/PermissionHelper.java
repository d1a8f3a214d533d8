/*
 * Asks the server whether to show the system permission prompt for a set of permissions.
 * requestPermissions stores the caller's callback in a static field and posts the permission names
 * and the place to the mbpri endpoint. It then either shows the EasyPermissions prompt or a toast
 * pointing to the app's settings. invokeCallback later reports failure to whichever callback was
 * stored last.
 */
package com.zalvabex.kuaileshua.utils;

import android.app.Activity;

import com.android.common.utils.JsonUtil;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.PermissionRequest;
import com.zalvabex.kuaileshua.net.response.PermissionResponse;

import org.xutils.http.RequestParams;

import app.build.callback.PermissionCallback;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Desc: 权限检查工具类
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 2000;

    /**
     * Holds only the most recent callback, so a second request replaces the first one's callback
     * before it is reported.
     */
    private static PermissionCallback pendingCallback;

    public static void requestPermissions(final Activity activity, final int requestCode, final String[] perms, String place, final PermissionCallback callback) {
        pendingCallback = callback;

        PermissionRequest request = new PermissionRequest();
        request.setPermissionName(perms);
        request.setPermissionPlace(place);
        String json = JsonUtil.getInstance().toJson(request);

        final RequestParams params = new RequestParams(AppURL.getHOST() + "/userinfo/mbpri");
        // The sppid header is computed from the same request object that forms the JSON body.
        params.addHeader("sppid", RequestSigner.signBaseRequest(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);

        NetRequestUtil.getInstance().post(activity, params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                PermissionResponse permissionResponse = JsonUtil.getInstance().fromJson(result, PermissionResponse.class);
                // Only the exact string "1" shows the prompt and logs a show event; any other
                // value, including null, falls through to the toast.
                if ("1".equals(permissionResponse.getIsshow())) {
                    NetRequestUtil.getInstance().postEventLog("app_sys_permission", "show", "", "");
                    // The outcome of the prompt returns to the activity under requestCode, not to
                    // this callback.
                    EasyPermissions.requestPermissions(activity, "为保证您的正常使用，请授予必要的权限", requestCode, perms);
                } else {
                    NavigationHelper.getInstance().showLongToast("请前往设置->应用->" + activity.getResources().getString(R.string.app_name) + "->权限中打开必要权限");
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // A network failure reports through the callback captured for this call, not
                // through pendingCallback.
                if (callback != null) {
                    callback.onPermissionFailed();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fires onPermissionFailed on the stored callback and keeps it, so repeated calls fire it
     * again.
     */
    public static void invokeCallback() {
        if (pendingCallback != null) {
            pendingCallback.onPermissionFailed();
        }
    }
}
