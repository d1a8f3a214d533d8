/*
 * Signals that a permission flow has finished, without any result.
 */
package app.core.base.callback;

public interface PermissionFinishCallback {
    void onPermissionFinish();
}
