package app.callback;

public interface ReportListener {
    void onReport(String posId, String locationCode);

    void onReportError(String posId, String locationCode);
}
