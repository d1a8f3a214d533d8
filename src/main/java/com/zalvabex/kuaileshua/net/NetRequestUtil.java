/*
 * Wraps xUtils HTTP calls behind one listener interface and a lazily created shared instance. get
 * and the two-argument post pass each xUtils success, error and finish callback on to a
 * NetResponseListener, and leave cancellation unhandled. The Activity-taking post also sets
 * timeouts. After giving the response body to the listener, it parses the JSON status and sends
 * any non-success result to BaseActivity.handlerLoginAction. postEventLog builds an event record,
 * signs it into a header, serializes it with Gson and sends it through the plain post to the
 * EVENT_LOG path on the current host.
 */
package com.zalvabex.kuaileshua.net;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvabex.kuaileshua.base.BaseActivity;
import com.zalvabex.kuaileshua.net.request.EventLogRequest;
import com.zalvabex.kuaileshua.utils.RequestSigner;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetRequestUtil {

    /**
     * Marked volatile so that, under double-checked locking, another thread never sees a reference
     * to an instance that is only partly constructed.
     */
    private static volatile NetRequestUtil instance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made while
     * holding the lock, stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static NetRequestUtil getInstance() {
        if (instance == null) {
            synchronized (NetRequestUtil.class) {
                if (instance == null) {
                    instance = new NetRequestUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Has no method for cancellation; every adapter below leaves onCancelled empty.
     */
    public interface NetResponseListener {
        void onFailed(Throwable ex, boolean isOnCallback);

        void onSuccess(String result);

        void onFinished();
    }

    /**
     * Unlike both post methods, this calls the listener without a null check, so listener must not
     * be null or the first callback throws NullPointerException.
     */
    public Callback.Cancelable get(RequestParams params, final NetResponseListener listener) {
        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onFailed(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });
    }

    /**
     * Each callback is forwarded only when a listener exists, so callers can pass null to send a
     * request and ignore the reply.
     */
    public Callback.Cancelable post(RequestParams params, final NetResponseListener listener) {
        return x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null) {
                    listener.onFailed(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }


    /**
     * The position field is always empty and logtype is always "mobile". The reply is only logged,
     * so callers get no result and cannot tell whether the send failed.
     */
    public void postEventLog(String page, String event, String taskCode, String value) {
        EventLogRequest eventLogRequest = new EventLogRequest();
        eventLogRequest.setPostion("");
        eventLogRequest.setLogtype("mobile");
        eventLogRequest.setPage(page);
        eventLogRequest.setEvent(event);
        eventLogRequest.setTaskCode(taskCode);
        eventLogRequest.setCommonValue(value);

        String json = new Gson().toJson(eventLogRequest);

        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.EVENT_LOG);
        // Every setter runs before both signing and serialization, so the sppid header and the
        // JSON body describe the same field values.
        params.addHeader("sppid", RequestSigner.signBaseRequest(eventLogRequest, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);
        post(params, new NetResponseListener() {
            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                Log.e("EVENT_LOG", "resultError=" + ex.toString());
            }

            @Override
            public void onSuccess(String result) {
                Log.e("EVENT_LOG", "result=" + result);
            }

            @Override
            public void onFinished() {

            }
        });

    }


    public Callback.Cancelable post(final Activity activity, RequestParams params, final NetResponseListener listener) {
        // Each value is 10 * 2000 = 20000 ms, which gives a 20-second connect timeout, a 20-second
        // read timeout and a 20-second cache max age. The Connection: close header asks the server
        // not to keep the connection open.
        params.setCacheMaxAge(10 * 2000);
        params.setConnectTimeout(10 * 2000);
        params.setReadTimeout(10 * 2000);
        params.addHeader("Connection", "close");
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The status check sits inside this null check, so with a null listener a failure
                // code never reaches handlerLoginAction.
                if (listener != null) {
                    try {
                        // The listener receives every body, error replies included, before the
                        // status is parsed. If the listener throws a runtime exception, the status
                        // check is skipped.
                        listener.onSuccess(result);
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt returns 0 when the key is missing, so a body with no ret_code
                        // counts as a failure. For example, {"ret_code":1} does nothing more,
                        // while {"ret_code":0,"ret_action":"a"} goes to the handler; a missing
                        // ret_action or msg_desc is read as an empty string.
                        int ret_code = jsonObject.optInt("ret_code");//返回业务状态码
                        if (ret_code != 1) {
                            String ret_action = jsonObject.optString("ret_action");//返回错误信息对应需要触发的处理动作
                            String msg_desc = jsonObject.optString("msg_desc");//返回信息错误描述
                            // instanceof is false for null and for activities that do not extend
                            // BaseActivity, so a failure from those callers is silently ignored.
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).handlerLoginAction(activity, ret_action, msg_desc);
                            }

                        }
                    } catch (JSONException e) {
                        // Only a body that is not valid JSON ends up here, and by then the
                        // listener has already received it.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null) {
                    listener.onFailed(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }
}
