/*
 * Callback for a failed permission request; no reason is passed.
 */
package app.build.callback;

public interface PermissionCallback {
    void onPermissionFailed();
}
