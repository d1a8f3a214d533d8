/*
 * Sends two kinds of log records to a fixed log host as JSON posts with an sppid header: exception
 * reports and message events. A lazily created singleton keeps the first Context and initializes
 * MMKV. MMKV stores a long-lived clue id, a per-start clue id, the cached install date and a
 * new-install flag. saveClueId creates the ids, and both report methods read them back, falling
 * back to "-1" when nothing has been saved. Server responses are ignored in both paths.
 */
package com.calroza.jhadsdk.temp_logs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calroza.jhadsdk.common.net.JHNetUtils;
import com.calroza.jhadsdk.common.net.callback.JHHttpCallback;
import com.calroza.jhadsdk.common.utils.GsonUtils;
import com.calroza.jhadsdk.common.utils.JHConstants;
import com.calroza.jhadsdk.common.utils.JHSppidUtils;
import com.calroza.jhadsdk.temp_logs.request.JHExcLogRequest;
import com.calroza.jhadsdk.temp_logs.request.JHMessageLogRequest;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.WeakHashMap;

public class JHMessageLogReportUtils {

    /**
     * Taken from the first getInstance call only; contexts passed to later calls are ignored.
     */
    private Context mContext;
    private static final String SP_CLUE_ID = "SP_CLUE_ID";
    private static final String SP_START_CLUE_ID = "SP_START_CLUE_ID";
    private static final String SP_NEW_INSTALL_TIME = "SP_NEW_INSTALL_TIME";
    private static final String SP_IS_NEW_INSTALL = "SP_IS_NEW_INSTALL";

    private static JHMessageLogReportUtils sInstance;

    /**
     * MMKV is initialized here, so getInstance must run before any method that calls
     * MMKV.defaultMMKV().
     */
    private JHMessageLogReportUtils(Context context) {
        mContext = context;
        MMKV.initialize(context);
    }

    /**
     * Reads the package's first install time, formats it as yyyyMMdd and caches it under
     * SP_NEW_INSTALL_TIME so later reports skip the PackageManager lookup. It returns an empty
     * string and caches nothing when the context is null or the package is not found.
     */
    private String getInstallTime() {
        String datetime = "";
        if (mContext != null) {
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                long installtime = packageInfo.firstInstallTime;
                datetime = getLongToDate(installtime);
                MMKV.defaultMMKV().encode(SP_NEW_INSTALL_TIME,datetime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return datetime;
    }

    public static JHMessageLogReportUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (JHMessageLogReportUtils.class) {
                if (sInstance == null) {
                    sInstance = new JHMessageLogReportUtils(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Formats in the device's default time zone, so the same timestamp can give a different day on
     * devices in different zones.
     */
    private String getLongToDate(long lo) {
        String date = "";
        try {
            Date d = new Date(lo);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            date = sdf.format(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * Builds and posts an exception record. When an exception is given, its first stack frame, its
     * trimmed class name and its message replace the stackTraceElement, error and errorMessage
     * arguments.
     */
    public void excLogReport(StackTraceElement stackTraceElement, String error, String errorTitle, String errorMessage, Exception exception) {
        try {
            if (exception != null) {
                // An exception with an empty stack trace throws here; the outer catch swallows it
                // and nothing is sent.
                stackTraceElement = exception.getStackTrace()[0];
                //得到异常信息
                String exceptionName = exception.toString();
                // Trims toString() at the first colon, so "java.lang.IllegalStateException: bad
                // state" becomes "java.lang.IllegalStateException"; without a colon the whole
                // string is kept.
                if (exceptionName.contains(":")) {
                    exceptionName = exceptionName.substring(0, exceptionName.indexOf(":"));
                }
                error = exceptionName;
                errorMessage = exception.getMessage();
            }

            // Placeholders sent when no frame is available, with -1 standing for an unknown line.
            String fileName = "none";
            String className = "none";
            String methodName = "none";
            int lineNumber = -1;
            if (stackTraceElement != null) {
                fileName = stackTraceElement.getFileName();
                className = stackTraceElement.getClassName();
                lineNumber = stackTraceElement.getLineNumber();
                methodName = stackTraceElement.getMethodName();
            }

            JHExcLogRequest request = new JHExcLogRequest();
            String clueId = getClueId();
            request.setClueId(clueId);
            String startClueId = getStartClueId();
            request.setStartClueId(startClueId);
            request.setErrorType(error);
            request.setErrorMessage(errorMessage);
            request.setFileName(fileName);
            request.setClassName(className);
            request.setLineNumber(lineNumber);
            request.setMethodName(methodName);
            request.setErrorTitle(errorTitle);
            String url = "http://log.example" + JHConstants.EVENT_LOG_EXC;
            String content = GsonUtils.get().toJson(request);
            WeakHashMap<String, String> headers = new WeakHashMap<>();
            String sppid = JHSppidUtils.getHeaderSppid(request, null);
            headers.put("sppid", sppid);
            // Both callbacks are empty, so a failed post is neither retried nor reported.
            JHNetUtils.getInstance().post(url, headers, content, new JHHttpCallback<String>() {
                @Override
                public void onReqSuc(String bean) {
                }

                @Override
                public void onReqFail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "-1" means saveClueId has not stored an id yet.
     */
    public String getClueId() {
        return MMKV.defaultMMKV().decodeString(SP_CLUE_ID, "-1");
    }

    public String getStartClueId() {
        return MMKV.defaultMMKV().decodeString(SP_START_CLUE_ID, "-1");
    }

    /**
     * Has no try/catch, so any exception raised while building or posting the record propagates to
     * the caller.
     */
    public void messageLogReport(String topage, String totype, String adtype, String materialkey, String event, long duration) {
        JHMessageLogRequest messageLogRequest = new JHMessageLogRequest();
        messageLogRequest.setCategoryOne(topage);
        messageLogRequest.setCategoryTwo(totype);
        messageLogRequest.setCategoryThree(adtype);
        messageLogRequest.setLogName(materialkey);
        messageLogRequest.setLogMessage(event);
        messageLogRequest.setIntervals(duration);
        String clueId = getClueId();
        messageLogRequest.setClueId(clueId);
        // Uses the cached install date and queries PackageManager only when it is missing or still
        // "-1". If that lookup fails it returns an empty string without caching, so the next
        // report tries again.
        String installDate = MMKV.defaultMMKV().decodeString(SP_NEW_INSTALL_TIME, "-1");
        if (TextUtils.isEmpty(installDate) || installDate.equals("-1")) {
            installDate = getInstallTime();
        }
        messageLogRequest.setInstallDate(installDate);
        // Defaults to 1 when no flag is stored and is set to 0 right after. Only the first report
        // therefore carries isNewInstall 1 and uses the long-lived clue id as its start clue id.
        int isNewInstall = MMKV.defaultMMKV().decodeInt(SP_IS_NEW_INSTALL, 1);
        messageLogRequest.setIsNewInstall(isNewInstall);
        if (isNewInstall == 1) {
            messageLogRequest.setStartClueId(clueId);
            MMKV.defaultMMKV().encode(SP_IS_NEW_INSTALL, 0);
        } else {
            String startClue = getStartClueId();
            messageLogRequest.setStartClueId(startClue);
        }
        String url = "http://log.example" + JHConstants.EVENT_LOG_V1;
        String content = GsonUtils.get().toJson(messageLogRequest);
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        String sppid = JHSppidUtils.getHeaderSppid(messageLogRequest, null);
        headers.put("sppid", sppid);
        JHNetUtils.getInstance().post(url, headers, content, new JHHttpCallback<String>() {
            @Override
            public void onReqSuc(String bean) {
            }

            @Override
            public void onReqFail(String msg) {

            }
        });
    }

    /**
     * Keeps an existing clue id and creates one only when none is stored, but replaces the start
     * clue id on every call. The clue id thus survives across calls while the start clue id
     * changes each time.
     */
    public void saveClueId() {
        String clueId = getClueId();
        //判断是否为空
        if (TextUtils.isEmpty(clueId) || "-1".equals(clueId)) {
            String id = UUID.randomUUID().toString();
            MMKV.defaultMMKV().encode(SP_CLUE_ID, id);
        }
        String startClueId = UUID.randomUUID().toString();
        MMKV.defaultMMKV().encode(SP_START_CLUE_ID, startClueId);
    }
}
