/*
 * Drives rewarded, full-screen and interstitial video ads through the XzAdSdkManager SDK, using a
 * shared loading dialog and preload bookkeeping. showVideoAd plays a cached ad through
 * playPreloadedVideo, or preloads and polls for five seconds before falling back to a live load
 * with loadRewardVideo. Both playback paths reset and share the static rewardVerified and
 * rewardClosed flags, so a flow started while another is open resets the other's state. After each
 * ad is shown, the same location is preloaded again. Preloads for two floating ball locations are
 * kept in preloadedModels so getBestLocationCode can pick the higher eCPM.
 */
package com.zalvabex.kuaileshua.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.android.common.utils.JsonUtil;
import com.zalvabex.kuaileshua.net.AppURL;
import com.zalvabex.kuaileshua.net.NetRequestUtil;
import com.zalvabex.kuaileshua.net.request.video.VideoBallFinalProfitRequest;
import com.zenreren.adsdk.core.XzAdError;
import com.zenreren.adsdk.core.XzAdSdkManager;
import com.zenreren.adsdk.core.builder.XzAdSlot;
import com.zenreren.adsdk.listener.InterstitialAdListener;
import com.zenreren.adsdk.listener.PreloadListener;
import com.zenreren.adsdk.listener.VideoAdListener;
import com.zenreren.adsdk.model.XzAdCallbackModel;
import com.zenreren.adsdk.utils.JkLogUtils;

import java.util.HashMap;

import org.xutils.http.RequestParams;

import app.callback.AdEventListener;
import app.callback.AdStateListener;
import app.dialog.LoadingDialog;

/**
 * 视频工具
 */

public class VideoAdHelper {

    /**
     * One dialog is shared by all methods; showLoadingDialog replaces it and the ad callbacks
     * dismiss it.
     */
    private static LoadingDialog floatDialog = null;

    /**
     * Set once the reward counts as earned, either on onRewardVerify or, for locations not ending
     * in rewardvideo, as soon as the ad is presented; it decides which close callback the listener
     * gets.
     */
    private static boolean rewardVerified = false;// 记录是否有效触发
    /**
     * Once true, later reward callbacks in the same flow no longer call onAdEvent, so a reward
     * reported after closing is dropped.
     */
    private static boolean rewardClosed = false;// 记录是否调用过关闭

    /**
     * Holds the most recent polling timer started by showVideoAd.
     */
    private static CountDownTimer countDownTimer = null;
    /**
     * Only the two floating_ball_obtive locations are stored here, and showVideoAd removes an
     * entry when that location is played.
     */
    private static HashMap<String, XzAdCallbackModel> preloadedModels = new HashMap<>();//预加载成功保存

    //计算最大的预加载的 reward  广告点位
    public static String getBestLocationCode(Context context, String animatedSceneCode) {
        // Compares the eCPM strings of the two preloaded floating ball ads; a missing model or
        // empty eCPM counts as 0, and ties go to full video. For example, reward "12.5" with no
        // full video model gives 0 < 12.5 and returns the reward location, while neither preloaded
        // gives 0 >= 0 and returns the full video location. A non-numeric eCPM makes parseFloat
        // throw.
        if (preloadedModels == null) {
            return animatedSceneCode;
        }
        JkLogUtils.e("checkBestLocationCode====" + preloadedModels.toString());
        // Logs the whole map as event data before deciding.
        NetRequestUtil.getInstance().postEventLog("check_max_ecpm_code", "check_max_ecpm_code", "", preloadedModels.toString());
        XzAdCallbackModel rewardCodeModel = preloadedModels.get("floating_ball_obtive_rewardvideo");
        XzAdCallbackModel fullvideoCodeModel = preloadedModels.get("floating_ball_obtive_fullvideo");

        String rewordEcpm = "";
        String fullEcpm = "";
        if (rewardCodeModel != null) {
            rewordEcpm = rewardCodeModel.getmEcpm();
        }

        if (fullvideoCodeModel != null) {
            fullEcpm = fullvideoCodeModel.getmEcpm();
        }


        float rewordEcpmFloat = 0;
        float fullEcpmFloat = 0;

        if (!TextUtils.isEmpty(rewordEcpm) && rewordEcpm != null) {
            rewordEcpmFloat = Float.parseFloat(rewordEcpm);
        }

        if (!TextUtils.isEmpty(fullEcpm) && fullEcpm != null) {
            fullEcpmFloat = Float.parseFloat(fullEcpm);
        }

        if (fullEcpmFloat >= rewordEcpmFloat) {
            return "floating_ball_obtive_fullvideo";
        } else {
            return "floating_ball_obtive_rewardvideo";
        }

    }


    private static void dismissDialog() {
        try {
            if (floatDialog != null) {
                floatDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads and shows an ad live instead of from cache, and serves as the fallback when no preload
     * arrives in time. The flags are reset before the load so a previous flow's state does not
     * decide this flow's close callback.
     */
    public static void loadRewardVideo(Activity context, String location, AdEventListener listener) {
        XzAdSlot.Builder slot = new XzAdSlot.Builder();
        slot.setAdLocation(location);
        slot.setJudge(false);
        rewardVerified = false;
        rewardClosed = false;
        XzAdSdkManager.get().loadVideoAdx(context, slot.build(), new VideoAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdPresent(XzAdCallbackModel model) {
                dismissDialog();
                // Starts the next preload for this location as soon as the current ad is on
                // screen.
                preloadVideo(context, location, false);
                // Locations not ending in rewardvideo count as earned on presentation, so the
                // listener gets onAdEvent here; reward video locations wait for onRewardVerify.
                if (!location.endsWith("rewardvideo")) {
                    rewardVerified = true;

                    if (model != null) {
                        if (!rewardClosed) {
                            String requestId = model.getmRequestId();
                            if (listener != null) {
                                listener.onAdEvent(requestId, model);
                            }
                        }
                    }

                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onRewardVerify(XzAdCallbackModel priceJsonModel) {
                // Set even when the model is null, so closing afterwards reports onAdClosed
                // although no event was sent.
                rewardVerified = true;
                if (priceJsonModel != null) {
                    if (!rewardClosed) {
                        String requestId = priceJsonModel.getmRequestId();
                        if (listener != null) {
                            listener.onAdEvent(requestId, priceJsonModel);
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(XzAdError error) {
                dismissDialog();

                if (listener != null) {
                    listener.onAdFailed();
                }

            }

            @Override
            public void onAdClose(XzAdCallbackModel model) {
                // Setting this first blocks any reward callback that arrives after closing.
                rewardClosed = true;
                dismissDialog();

                // Exactly one of the two close callbacks is delivered per close, chosen by whether
                // the reward was verified first.
                if (rewardVerified) {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                } else {
                    if (listener != null) {
                        listener.onAdClosedBeforeReward(model);
                    }
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onAdCached() {
            }
        });
    }

    public static void showVideoAd(Activity activity, String location, AdEventListener listener) {
        if (preloadedModels != null) {
            // Drops the stored preload for this location so getBestLocationCode stops counting an
            // ad that is about to be consumed.
            preloadedModels.remove(location);
        }
        XzAdSdkManager.get().reportUserShow(location);
        showLoadingDialog(activity);

        boolean ready = XzAdSdkManager.get().checkAdCached(location);
        //广告是否有预缓存
        if (!ready) {
            NetRequestUtil.getInstance().postEventLog("ad_check_cached", "no_cache", "", "");
            preloadVideo(activity, location, false);
            // Checks every second for five seconds. Once the ad is cached it plays, and cancel
            // stops the timer so onFinish does not also load a live ad.
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (XzAdSdkManager.get().checkAdCached(location)) {
                        playPreloadedVideo(activity, location, listener);
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    Log.e("loadVideoAd", "onFinish");
                    // After five seconds without a cached ad, falls back to a live load; the
                    // loading dialog stays until that ad is shown or fails.
                    loadRewardVideo(activity, location, listener);
                }
            };
            countDownTimer.start();
        } else {
            NetRequestUtil.getInstance().postEventLog("ad_check_cached", "cached", "", "");
            playPreloadedVideo(activity, location, listener);
        }
    }

    /**
     * Requests a fresh preload without showing anything. On success it stores the model for the
     * floating ball locations and, for two other locations, reports the preloaded ad's id and eCPM
     * once, tracked by a preference flag.
     */
    public static void preloadVideo(Activity context, String location, boolean hasLastAd) {
        XzAdSlot slot = new XzAdSlot.Builder()
                .setAdLocation(location)
                .setPreload(true).build();
        XzAdSdkManager.get().preloadVideoAdx(context, slot, new PreloadListener() {
            @Override
            public void preloadSuccess(XzAdCallbackModel priceJsonModel) {
                //保存浮窗广告点位的预加载结果
                if ("floating_ball_obtive_rewardvideo".equals(location) ||
                        "floating_ball_obtive_fullvideo".equals(location)) {
                    if (priceJsonModel != null && preloadedModels != null) {
                        preloadedModels.put(location, priceJsonModel);
                    }
                }
                // Read before either upload so each location's report is sent only while its flag
                // is false; uploadPreloadProfit clears the flag again when the post fails.
                boolean floatBallPreloadReported = PrefsHelper.getBoolean(context, "SP_FLOAT_BALL_AD_IS_PRELOAD", false);
                boolean boxPreloadReported = PrefsHelper.getBoolean(context, "SP_BOX_AD_IS_PRELOAD", false);

                if (priceJsonModel != null) {
                    //  上传预加载信息
                    if ("floating_ball_active_rewardvideo".equals(location) && !floatBallPreloadReported) {
                        // Sent as adPosId and eCPM joined by a comma, for example "9001,3.2".
                        String preloadInfo = priceJsonModel.getAdPosId() + "," + priceJsonModel.getmEcpm();
                        uploadPreloadProfit(context, "SP_FLOAT_BALL_AD_IS_PRELOAD", priceJsonModel.getmRequestId(), preloadInfo);
                        PrefsHelper.putBoolean(context, "SP_FLOAT_BALL_AD_IS_PRELOAD", true);
                    }
                    //  上传预加载信息
                    if ("treasure_rewardvideo".equals(location) && !boxPreloadReported) {
                        String preloadInfo = priceJsonModel.getAdPosId() + "," + priceJsonModel.getmEcpm();
                        uploadPreloadProfit(context, "SP_BOX_AD_IS_PRELOAD", priceJsonModel.getmRequestId(), preloadInfo);
                        PrefsHelper.putBoolean(context, "SP_BOX_AD_IS_PRELOAD", true);
                    }
                } else {
                    // A success with no model is logged as a failed initialisation.
                    NetRequestUtil.getInstance().postEventLog("init_adv", "init_adv_fail_no_model", "", "");
                }


            }

            @Override
            public void onAdFailed(XzAdError error) {
                NetRequestUtil.getInstance().postEventLog("init_adv", "init_adv_fail_ad_error", "", "");
            }
        });
    }

    /**
     * Preload that reports to the caller: success arrives as listener.onClose and failure as
     * listener.onShow, and listener must not be null. Success on floating_ball_active_rewardvideo
     * also starts a preload of floating_ball_obtive_rewardvideo.
     */
    public static void preloadVideoWithCallback(Activity context, String location, final AdStateListener listener) {
        XzAdSlot slot = new XzAdSlot.Builder()
                .setAdLocation(location)
                .setPreload(true).build();
        XzAdSdkManager.get().preloadVideoAdx(context, slot, new PreloadListener() {
            @Override
            public void preloadSuccess(XzAdCallbackModel priceJsonModel) {
                if ("floating_ball_active_rewardvideo".equals(location)) {
                    preloadVideo(context, "floating_ball_obtive_rewardvideo", false);
                }
                listener.onClose();
            }

            @Override
            public void onAdFailed(XzAdError error) {
                listener.onShow();
            }
        });
    }

    /**
     * Shows an interstitial behind the loading dialog. Failure dismisses the dialog and calls
     * listener.onShow, and closing passes the request id to listener.onError only when a model is
     * present; listener must not be null.
     */
    public static void loadInterstitial(Activity context, String location, final AdStateListener listener) {
        XzAdSdkManager.get().reportUserShow(location);
        XzAdSlot.Builder slot = new XzAdSlot.Builder();
        slot.setAdLocation(location);
        slot.setJudge(false);
        showLoadingDialog(context);
        XzAdSdkManager.get().loadInterstitialAd(context, slot.build(), new InterstitialAdListener() {
            @Override
            public void onAdPresent(XzAdCallbackModel model) {
                dismissDialog();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onAdFailed(XzAdError error) {
                dismissDialog();
                listener.onShow();
            }

            @Override
            public void onAdClose(XzAdCallbackModel model) {
                Log.e("infos", "onAdClose==");
                if (model != null) {
                    listener.onError(model.getmRequestId());
                }
            }

            @Override
            public void onAdCached() {
            }
        });
    }

    /**
     * Fire-and-forget interstitial with no dialog and no listener; a null or finishing activity is
     * ignored.
     */
    public static void showInterstitial(final Activity context, String location) {
        if (context == null || context.isFinishing()) return;
        XzAdSdkManager.get().reportUserShow(location);
        XzAdSlot.Builder slot = new XzAdSlot.Builder();
        slot.setAdLocation(location);
        slot.setJudge(false);
        XzAdSdkManager.get().loadInterstitialAd(context, slot.build(), null);
    }


    /**
     * Dismisses any dialog still showing before creating a new one, so at most one is on screen;
     * exceptions are printed rather than thrown.
     */
    private static void showLoadingDialog(Activity context) {
        try {
            if (floatDialog != null) {
                if (floatDialog.isShowing()) {
                    floatDialog.dismiss();
                }
            }

            floatDialog = new LoadingDialog(context);
            // Showing a dialog for a finishing activity can throw a window token error, so it is
            // skipped.
            if (!context.isFinishing() && !floatDialog.isShowing()) {
                floatDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放预加载广告
     *
     * @param context  Activity
     * @param location String
     */
    public static void playPreloadedVideo(final Activity context, final String location, final AdEventListener listener) {
        // Plays the ad the SDK has cached for location. The callbacks match loadRewardVideo,
        // except that a failure also restarts the preload.
        XzAdSlot.Builder slot = new XzAdSlot.Builder();
        slot.setAdLocation(location);
        rewardVerified = false;
        rewardClosed = false;
        XzAdSdkManager.get().showPreloadVideoAdx(context, slot.build(), new VideoAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdPresent(XzAdCallbackModel model) {
                dismissDialog();
                preloadVideo(context, location, false);
                if (!location.endsWith("rewardvideo")) {
                    rewardVerified = true;
                    if (model != null) {
                        if (!rewardClosed) {
                            String requestId = model.getmRequestId();
                            if (listener != null) {
                                listener.onAdEvent(requestId, model);
                            }
                        }
                    }
                }
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onRewardVerify(XzAdCallbackModel priceJsonModel) {
                JkLogUtils.e("onRewardVerify=====");
                rewardVerified = true;
                if (priceJsonModel != null) {
                    if (!rewardClosed) {
                        String requestId = priceJsonModel.getmRequestId();
                        if (listener != null) {
                            listener.onAdEvent(requestId, priceJsonModel);
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(XzAdError error) {
                Log.e("playPreVideoAd", error.toString());
                dismissDialog();
                // Restarting the preload here means the next showVideoAd call for this location
                // may find a cached ad.
                preloadVideo(context, location, false);
                if (listener != null) {
                    listener.onAdFailed();
                }

            }

            @Override
            public void onAdClose(XzAdCallbackModel model) {
                JkLogUtils.e("onAdClose=====");
                rewardClosed = true;
                dismissDialog();

                if (rewardVerified) {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                } else {
                    if (listener != null) {
                        listener.onAdClosedBeforeReward(model);
                    }
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onAdCached() {
            }
        });
    }

    /**
     * Posts the preload report, carrying the request id and the encrypted info string, to the
     * VIDEO_EQUIPMENT_INITADV endpoint, signed in the sppid header; success only logs the
     * response.
     */
    private static void uploadPreloadProfit(Context context, String preloadKey, String requestId, String preloadInfo) {
        JkLogUtils.e("uploadPreLoadCode===" + requestId + ",,,," + "=" + preloadInfo);
        VideoBallFinalProfitRequest videoBallFinalProfitRequest = new VideoBallFinalProfitRequest();
        videoBallFinalProfitRequest.setAdv_requestid(requestId);
        // Only the info string is passed through RequestSigner.encryptPayload; the request id
        // stays plain.
        videoBallFinalProfitRequest.setData(RequestSigner.encryptPayload(preloadInfo));
        String json = JsonUtil.getInstance().toJson(videoBallFinalProfitRequest);

        final RequestParams requestParams = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_EQUIPMENT_INITADV);
        requestParams.addHeader("sppid", RequestSigner.signBaseRequest(videoBallFinalProfitRequest, null));
        requestParams.setBodyContentType("application/json");
        requestParams.setBodyContent(json);

        NetRequestUtil.getInstance().post(requestParams, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_EQUIPMENT_INITADV=" + result);
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // Not sent, so the next preload reports again.
                PrefsHelper.putBoolean(context, preloadKey, false);
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
