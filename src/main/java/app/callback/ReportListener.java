/*
 * Reports an ad position with its location code, with a separate video variant.
 */
package app.callback;

public interface ReportListener {
    void onReport(String posId, String locationCode);

    void onVideoReport(String posId, String locationCode);
}
