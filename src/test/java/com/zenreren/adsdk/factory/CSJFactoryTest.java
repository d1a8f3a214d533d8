/*
 * Checks that a Pangle native express feed loaded through CSJFactory renders into the container
 * set on the AdBrige under Robolectric. It also checks that the requestId put into the source
 * bean's target map comes back in the present callback's model. The Pangle SDK is initialised
 * through XzAdSdkManager first. The factory is then called directly, with no config server.
 */
package com.zenreren.adsdk.factory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.zenreren.adsdk.AdRecorder;
import com.zenreren.adsdk.core.AdBrige;
import com.zenreren.adsdk.core.XzAdSdkManager;
import com.zenreren.adsdk.net.response.AdSourceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CSJFactoryTest {

    @Test
    public void nativeExpressAdRendersIntoTheContainer() throws Exception {
        XzAdSdkManager.get().initPangleSDK(RuntimeEnvironment.getApplication(), "pangle-app", "快乐刷_android", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdBrige adBrige = new AdBrige();
        adBrige.context = activity;
        adBrige.adContainer = container;
        AdRecorder listener = new AdRecorder();
        adBrige.listener = listener;
        adBrige.currentSourceInfoListBean = new Gson().fromJson("{\"platform\":\"pangle\",\"appId\":\"pangle-app\",\"codeId\":\"feed_1\"}", AdSourceBean.SourceInfoListBean.class);
        // The JSON has no target field, so this needs getTarget to give a writable map after Gson
        // parsing. The id put here is expected back in the present model.
        adBrige.currentSourceInfoListBean.getTarget().put("requestId", "req-7");

        CSJFactory.get().loadNativeAdx(adBrige, XzAdSdkManager.get());
        AdRecorder.await(() -> listener.events.contains("present"));

        // The list must be exactly loaded then present; any other callback by this point fails the
        // test.
        assertEquals(Arrays.asList("loaded", "present"), listener.events);
        assertEquals(1, container.getChildCount());
        assertEquals("req-7", listener.models.get("present").getmRequestId());
    }
}
