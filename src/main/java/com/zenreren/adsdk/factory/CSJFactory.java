/*
 * Turns one manager request into a rendered Pangle express ad inside adBrige.adContainer.
 * loadNativeAdx first checks the SDK through isUnionSDKInit, then builds an AdSlot from the
 * source's code id and the container width and hands the answer to ExpressAdLoadListener. That
 * listener renders the first ad, puts its view into the container on the main-thread executor and
 * only then calls requestSuccess. Each failure path stores an XzAdError on adBrige before calling
 * requestFailed, or, where no callback is given, the slot's BaseListener. The only shared state is
 * the lazily made singleton.
 */
package com.zenreren.adsdk.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zenreren.adsdk.callback.IXzAdRequestCallback;
import com.zenreren.adsdk.core.AdBrige;
import com.zenreren.adsdk.core.XzAdError;
import com.zenreren.adsdk.core.XzSdkCore;
import com.zenreren.adsdk.executor.DefaultExecutorSupplier;
import com.zenreren.adsdk.listener.BaseListener;
import com.zenreren.adsdk.listener.NativeAdListener;
import com.zenreren.adsdk.model.XzAdCallbackModel;
import com.zenreren.adsdk.net.response.AdSourceBean;
import com.zenreren.adsdk.utils.CommonUtils;
import com.zenreren.adsdk.utils.JkLogUtils;
import com.zenreren.adsdk.utils.PxUtils;
import com.zenreren.adsdk.utils.XzAdReport;
import com.zenreren.adsdk.widget.DislikeDialog;

import java.util.List;

/**
 * Adapter for the Pangle (CSJ) SDK. It serves native express feed ads: the load callback is the
 * nested class ExpressAdLoadListener. Other ad kinds fail with code 30000.
 */
public class CSJFactory implements XzSdkCore {
    /**
     * Made on the first call to get; the class keeps no other state, so one instance serves every
     * request.
     */
    private static CSJFactory instance;

    /**
     * Synchronized on the class, so two threads calling at once still end up with the same
     * instance.
     */
    public static synchronized CSJFactory get() {
        if (instance == null) {
            instance = new CSJFactory();
        }
        return instance;
    }

    /** Pangle needs only the app id; the key is not used. */
    @Override
    public boolean initUnionSDK(Application mApplication, String unionAppKey, String unionAppName, String unionAppId) {
        // Skips init when the SDK already reports success or the app id is empty; in both cases
        // the return value is just the SDK's current state, false until some init has succeeded.
        if (!TTAdSdk.isInitSuccess() && !CommonUtils.isEmpty(unionAppId)) {
            TTAdSdk.init(mApplication, new TTAdConfig.Builder().appId(unionAppId).appName(unionAppName).build());
            JkLogUtils.e("穿山甲初始化 " + unionAppId + " --> " + TTAdSdk.isInitSuccess());
        }
        return TTAdSdk.isInitSuccess();
    }

    @Override
    public boolean isAdCached(AdBrige adBrige) {
        // Returns false for every request, since this adapter loads only on demand and both
        // preload show methods fail at once.
        return false;
    }

    @Override
    public boolean isUnionSDKInit(AdBrige adBrige, IXzAdRequestCallback callback) {
        // On false the request has already been failed through fail, so a caller must stop without
        // reporting again, as loadNativeAdx does.
        if (TTAdSdk.isInitSuccess()) {
            return true;
        }
        fail(adBrige, callback, "穿山甲未初始化成功");
        return false;
    }

    @Override
    public void loadCPUAdx(AdBrige adBrige, IXzAdRequestCallback callback) {
        // CPU, video and splash requests all end here at once with the unsupported-type error sent
        // to the callback.
        fail(adBrige, callback, "穿山甲不支持该广告类型");
    }

    @Override
    public void loadVideoAdx(AdBrige adBrige, IXzAdRequestCallback callback) {
        fail(adBrige, callback, "穿山甲不支持该广告类型");
    }

    @Override
    public void loadSplashAd(AdBrige adBrige, IXzAdRequestCallback callback) {
        fail(adBrige, callback, "穿山甲不支持该广告类型");
    }

    /**
     * Requests one express ad as wide as the container (or the screen, before layout); it is
     * rendered and added to adBrige.adContainer by ExpressAdLoadListener. adBrige.context must be
     * an Activity.
     */
    @Override
    public void loadNativeAdx(AdBrige adBrige, IXzAdRequestCallback callback) {
        // Returns before the container is touched; the failure was already reported inside
        // isUnionSDKInit.
        if (!isUnionSDKInit(adBrige, callback)) {
            return;
        }
        Context context = adBrige.context;
        ViewGroup container = adBrige.adContainer;
        // getWidth is 0 until layout; the SDK takes its accepted size in dp, hence pxToDp, and the
        // height passed is 0, so only the width is set here.
        int widthPx = container.getWidth() > 0 ? container.getWidth() : PxUtils.getDeviceWidthInPixel(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adBrige.currentSourceInfoListBean.getCodeId())
                .setExpressViewAcceptedSize(PxUtils.pxToDp(context, widthPx), 0)
                .build();
        // adBrige.listener is cast to NativeAdListener, so a listener of another type throws
        // ClassCastException here; a null listener passes, and every listener call below checks
        // for null.
        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(adSlot,
                new ExpressAdLoadListener(this, adBrige.currentSourceInfoListBean, callback, adBrige, (NativeAdListener) adBrige.listener, context, container));
    }

    @Override
    public void showPreloadVideoAdx(AdBrige adBrige) {
        // With a null callback, fail reports to the slot's listener only when it is a
        // BaseListener; otherwise no one is told.
        fail(adBrige, null, "穿山甲没有预加载的广告");
    }

    @Override
    public void showPreloadInterstitial(AdBrige adBrige) {
        fail(adBrige, null, "穿山甲没有预加载的广告");
    }

    /** Fails the request through the callback, or, with none, through the slot's listener. */
    private void fail(AdBrige adBrige, IXzAdRequestCallback callback, String msg) {
        // The error is set on adBrige first because requestFailed takes only adBrige and finds the
        // reason there.
        adBrige.adError = new XzAdError(30000, "请求失败: [穿山甲>" + msg + "]");
        if (callback != null) {
            callback.requestFailed(adBrige);
        } else if (adBrige.listener instanceof BaseListener) {
            ((BaseListener) adBrige.listener).onAdFailed(adBrige.adError);
        }
    }

    /**
     * Carries one request's state into the SDK's asynchronous callbacks; every field is final and
     * fixed at loadNativeAdx time.
     */
    static class ExpressAdLoadListener implements TTAdNative.NativeExpressAdListener {
        final CSJFactory factory;
        final AdSourceBean.SourceInfoListBean adBean;
        final IXzAdRequestCallback callback;
        final AdBrige adBrige;
        final NativeAdListener listener;
        final Context context;
        final ViewGroup container;
        
        ExpressAdLoadListener(CSJFactory csJFactory, AdSourceBean.SourceInfoListBean sourceInfoListBean, IXzAdRequestCallback iXzAdRequestCallback, AdBrige adBrige, NativeAdListener nativeAdListener, Context context, ViewGroup viewGroup) {
            this.factory=csJFactory;
            this.adBean = sourceInfoListBean;
            this.callback = iXzAdRequestCallback;
            this.adBrige = adBrige;
            this.listener = nativeAdListener;
            this.context = context;
            this.container = viewGroup;
        }
        
        /**
         * The SDK's own code and message go into the text while the code stays 30000; only the
         * manager's callback hears of it, not the slot's NativeAdListener.
         */
        public void onError(int code, String message) {
            JkLogUtils.d("请求穿山甲信息流模板广告 onError: code=" + code + ",msg=" + message);
            XzAdError xzAdError = new XzAdError(30000, "请求失败: [穿山甲信息流模板广告>广告请求失败codeId:" + this.adBean.getCodeId() + ",sdkError:code=" + code + ",msg=" + message + "]");
            if (callback != null) {
                adBrige.adError = xzAdError;
                callback.requestFailed(adBrige);
            }
        }
        
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            JkLogUtils.d("请求穿山甲信息流模板广告 onNativeExpressAdLoad: ");
            // Only the first ad of the list is used; a null or empty list falls through to the
            // empty-data failure at the end.
            if (list != null && list.size() > 0) {
                final TTNativeExpressAd tTNativeExpressAd = list.get(0);
                // The result of render() below comes back through this listener's onRenderSuccess
                // or onRenderFail.
                tTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    public void onAdClicked(View view, int type) {
                        JkLogUtils.d("请求穿山甲信息流模板广告 onAdClicked: ");
                        // Clicks and shows are reported to XzAdReport whether or not a slot
                        // listener exists.
                        XzAdReport.reportEvent(context, "sdk_feed_draw", adBean, 0L, "ad_click", "广告点击: ");
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                    
                    public void onAdDismiss() {
                        JkLogUtils.d("请求穿山甲信息流模板广告 onAdDismiss: ");
                        if (listener != null) {
                            // The close model names the network "pangle" together with the
                            // source's app id and code id.
                            listener.onAdClose(new XzAdCallbackModel("pangle", adBean.getAppId(), adBean.getCodeId()));
                        }
                      
                    }
                    
                    public void onAdShow(View view, int type) {
                        JkLogUtils.d("请求穿山甲信息流模板广告 onAdShow: ");
                        XzAdReport.reportEvent(context, "sdk_feed_draw", adBean, 0L, "ad_show", "广告展示: ");
                        if (listener != null) {
                            XzAdCallbackModel xzAdCallbackModel = new XzAdCallbackModel();
                            // String.valueOf turns a missing requestId entry into the text "null",
                            // so the slot receives that string rather than null.
                            xzAdCallbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                            listener.onAdPresent(xzAdCallbackModel);
                        }
                    }

                    public void onRenderFail(View view, String msg, int code) {
                        JkLogUtils.d("请求穿山甲信息流模板广告 请求成功,但是广告渲染失败了 ");
                        // The SDK's render message and code are not carried into the error; as in
                        // onError, only the callback is told.
                        XzAdError xzAdError = new XzAdError(30000, "请求失败: [穿山甲信息流模板广告>请求成功,但是广告渲染失败了]");
                        if (callback != null) {
                            adBrige.adError = xzAdError;
                            callback.requestFailed(adBrige);
                        }
                    }

                    public void onRenderSuccess(View view, float width, float height) {
                        JkLogUtils.d("请求穿山甲信息流模板广告 onRenderSuccess: ");
                        //渲染成功
                        if (listener != null) {
                            // Called on the thread of this SDK callback, before the view has been
                            // placed in the container.
                            listener.onAdLoaded();
                        }
                        // requestSuccess fires once the view is in the container; a null view gets
                        // requestFailed instead.
                        // The container is changed only from the main-thread executor.
                        DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                            public void run() {
                                // Any Throwable in this block is caught and dropped, and then
                                // neither requestSuccess nor requestFailed is called.
                                try {
                                    View expressAdView = tTNativeExpressAd.getExpressAdView();
                                    if (expressAdView != null) {
                                        // Old children go first so the container holds this one
                                        // ad; setVisibility shows a container that was GONE or
                                        // INVISIBLE.
                                        container.removeAllViews();
                                        container.setVisibility(View.VISIBLE);
                                        container.addView(expressAdView);
                                        container.invalidate();
                                        if (callback != null) {
                                            callback.requestSuccess(adBrige);
                                        }
                                        return;
                                    }
                                    JkLogUtils.d("请求穿山甲信息流模板广告 失败: 头条信息流模板请求成功,但是获取广告数据为空");
                                    XzAdError xzAdError = new XzAdError(30000, "请求失败: [穿山甲信息流模板广告>请求成功,但是广告View为空]");
                                    if (callback != null) {
                                        adBrige.adError = xzAdError;
                                        callback.requestFailed(adBrige);
                                    }
                                } catch (Throwable unused) {
                                }
                            }
                        });
                    }
                });
                // Choosing a reason in the SDK's dislike flow empties the container on the
                // main-thread executor; cancel and show do nothing.
                tTNativeExpressAd.setDislikeCallback((Activity) this.context, new TTAdDislike.DislikeInteractionCallback() {

                    public void onCancel() {
                    }

                    public void onSelected(int position, String value, boolean enforce) {
                        DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                            public void run() {
                                // Skips the removal when the container is null or already empty.
                                if (container != null && container.getChildCount() > 0) {
                                    container.removeAllViews();
                                }
                            }
                        });
                    }
                    
                    public void onShow() {
                    }
                });

                //不感兴趣
                if ((tTNativeExpressAd.getDislikeInfo() != null) && (tTNativeExpressAd.getDislikeInfo().getFilterWords() != null)
                        && (tTNativeExpressAd.getDislikeInfo().getFilterWords().size() > 0)) {
                    // The custom dialog is given to the ad only when it offers filter words;
                    // without them the callback set above is the only dislike path.
                    DislikeDialog dislike = new DislikeDialog((Activity) context, tTNativeExpressAd.getDislikeInfo());
                    dislike.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                        public void onItemClick(FilterWord filterWord) {
                            // Choosing a filter word empties the container directly, not through
                            // the main-thread executor.
                            container.removeAllViews();
                        }
                    });

                    dislike.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick(){
                        // Prompt clicks are accepted and ignored.
                        public void onClick(PersonalizationPrompt personalizationPrompt) {
                        }
                    });

                    tTNativeExpressAd.setDislikeDialog(dislike);
                }
                // The outcome arrives later in onRenderSuccess or onRenderFail; the return skips
                // the empty-data failure below.
                tTNativeExpressAd.render();
                return;
            }
            // The code id goes into the text so an empty answer can be traced to its slot; as
            // elsewhere, only the callback is told.
            XzAdError xzAdError = new XzAdError(30000, "请求失败: [穿山甲信息流模板广告>广告请求成功codeId:" + this.adBean.getCodeId() + ",sdkError:广告数据为空]");
            if (callback != null) {
                adBrige.adError = xzAdError;
                callback.requestFailed(adBrige);
            }
        }
    }
}
