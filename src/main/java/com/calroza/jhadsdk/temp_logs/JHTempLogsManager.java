/*
 * Posts a heartbeat log record to the log host as JSON with an sppid header, through a lazily
 * created shared instance. The record is a HeartRequest with log type "out_app" and event "heart".
 */
package com.calroza.jhadsdk.temp_logs;

import com.calroza.jhadsdk.common.net.JHNetUtils;
import com.calroza.jhadsdk.common.net.callback.IJkHttpCallback;
import com.calroza.jhadsdk.common.utils.GsonUtils;
import com.calroza.jhadsdk.common.utils.JHConstants;
import com.calroza.jhadsdk.common.utils.JHSppidUtils;
import com.calroza.jhadsdk.temp_logs.request.HeartRequest;

import java.util.WeakHashMap;

//工具类
public class JHTempLogsManager {
    //单例模式
    private static JHTempLogsManager jhTempLogsUtils;

    /**
     * Public, so callers can create instances besides the one getInstance returns; the class holds
     * no instance state, so they behave alike.
     */
    public JHTempLogsManager() {
    }

    public static JHTempLogsManager getInstance() {
        if (jhTempLogsUtils == null) {
            jhTempLogsUtils = new JHTempLogsManager();
        }
        return jhTempLogsUtils;
    }

    //心跳请求
    public void heartBeat() {
        HeartRequest heartRequest = new HeartRequest();
        heartRequest.setLogtype("out_app");
        heartRequest.setEvent("heart");
        String content = GsonUtils.get().toJson(heartRequest);
        String url = "http://log.example" + JHConstants.EVENT_LOG;
        WeakHashMap<String, String> headers = new WeakHashMap<>();
        String sppid = JHSppidUtils.getHeaderSppid(heartRequest);
        headers.put("sppid", sppid);
        // Both callbacks are empty, so the outcome of the post is ignored and a failed heartbeat
        // is not resent.
        JHNetUtils.getInstance().post(url, headers, content, new IJkHttpCallback() {
            @Override
            public void onReqSuccess(String o) {
            }

            @Override
            public void onReqFailed(String error) {
            }
        });
    }

}
