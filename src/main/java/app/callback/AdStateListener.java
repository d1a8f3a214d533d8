/*
 * Tracks an ad showing, closing or failing; only the error carries a request id.
 */
package app.callback;

public interface AdStateListener {
    void onShow();

    void onClose();

    void onError(String requestId);
}
