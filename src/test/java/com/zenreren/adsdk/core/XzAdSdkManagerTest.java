/*
 * Drives the ad SDK manager end to end under Robolectric. Before each test a local HTTP server
 * starts: it answers the ad-config path with three TopOn locations and every other path with a
 * bare success, and it collects the JSON posted to the report path. setUp then points the manager
 * at this server, waits for init's callback, initialises TopOn and builds a resumed activity. Each
 * test requests ads with an AdRecorder, pumps the main looper, and checks the event order, request
 * ids, container children and the reports. The server is stopped after each test.
 */
package com.zenreren.adsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.splashad.api.ATSplashAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zenreren.adsdk.AdRecorder;
import com.zenreren.adsdk.core.baseinfo.XzBaseInfo;
import com.zenreren.adsdk.core.builder.XzAdSlot;
import com.zenreren.adsdk.factory.TopOnFactory;
import com.zenreren.adsdk.net.response.AdSourceBean;
import com.zenreren.adsdk.utils.XzAdReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ad requests through XzAdSdkManager and TopOnFactory, with the ad-source configuration served by
 * a local HTTP server the way the ad backend serves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XzAdSdkManagerTest {
    /**
     * Three locations, each with one TopOn source. The config has no entry for
     * nowhere_rewardvideo, and the last test relies on that.
     */
    private static final String CONFIG = "{\"ret_code\":1,\"adSources\":["
            + "{\"location\":\"treasure_rewardvideo\",\"sourceInfoList\":[{\"platform\":\"topon\",\"sourceType\":\"REWARDED_VIDEO\",\"appId\":\"t1\",\"codeId\":\"b_reward\"}]},"
            + "{\"location\":\"floating_ball_active_rewardvideo\",\"sourceInfoList\":[{\"platform\":\"topon\",\"sourceType\":\"REWARDED_VIDEO\",\"appId\":\"t1\",\"codeId\":\"b_preload\"}]},"
            + "{\"location\":\"splash\",\"sourceInfoList\":[{\"platform\":\"topon\",\"sourceType\":\"SPLASH\",\"appId\":\"t1\",\"codeId\":\"b_splash\"}]}]}";

    private HttpServer server;
    /**
     * Filled on the server's handler thread and streamed on the test thread; the copy-on-write
     * list can be iterated while it is being appended to.
     */
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private XzAdSdkManager manager;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and backlog 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // Only bodies posted to the report path are kept, parsed as JSON objects for the later
            // checks on event, target and userId.
            if (path.equals(XzAdReport.REPORT_PATH)) {
                reports.add(JsonParser.parseString(body).getAsJsonObject());
            }
            // Every path gets status 200 with ret_code 1; only the ad-config path also carries the
            // ad sources.
            byte[] answer = (path.equals(XzAdSdkManager.AD_CONFIG_PATH) ? CONFIG : "{\"ret_code\":1}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            // Closing the response body ends the exchange, so the client's read can complete.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();

        manager = XzAdSdkManager.get();
        // Built from the bound port, since port 0 gives a different port on each run.
        manager.setHostUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // A one-element array lets the lambda set a flag, because captured locals must be
        // effectively final.
        boolean[] inited = {false};
        manager.init(RuntimeEnvironment.getApplication(), new XzBaseInfo.Builder().setUserId("dev-1").setAppCode("kls").build(), () -> inited[0] = true);
        // await pumps the main looper while polling the flag. If 5 s pass without the callback,
        // the assertTrue below fails with its message.
        AdRecorder.await(() -> inited[0]);
        assertTrue("ad-source config arrived", inited[0]);
        manager.initXSDK("{\"appId\":\"topon-app\",\"appKey\":\"topon-key\"}");
        // setup() drives the activity through create, start and resume, so it can host ad views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Delay 0 stops the server at once, and each test gets a fresh server on a new port.
        server.stop(0);
    }

    private static XzAdSlot slot(String location, boolean preload) {
        // Every test slot has judge set to false. Only the preload request in
        // preloadThenShowPlaysTheCachedAd passes preload as true.
        return new XzAdSlot.Builder().setAdLocation(location).setJudge(false).setPreload(preload).build();
    }

    private static void play(long millis) {
        // idleFor moves the paused main looper's clock forward by millis and runs each task that
        // comes due. This lets timed callbacks, such as the end of a video or splash, fire without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void rewardVideoLoadsRewardsAndClosesWithTheRequestId() throws Exception {
        AdRecorder listener = new AdRecorder();
        manager.loadVideoAdx(activity, slot("treasure_rewardvideo", false), listener);
        AdRecorder.await(() -> listener.events.contains("present"));
        // The events after present only come due once PLAY_MILLIS of looper time has passed, so
        // the list is checked after this.
        play(ATRewardVideoAd.PLAY_MILLIS);

        // The whole list must match exactly, so an extra, missing or reordered callback fails the
        // test.
        assertEquals(Arrays.asList("loaded", "present", "complete", "reward", "close"), listener.events);
        String requestId = listener.models.get("reward").getmRequestId();
        assertNotNull(requestId);
        // Rejects the text "null" as well as a null reference.
        assertNotEquals("null", requestId);
        assertEquals(requestId, listener.models.get("close").getmRequestId());
        // The report reaches the server over HTTP, separately from the callbacks, so the test
        // waits until the handler has recorded it.
        AdRecorder.await(() -> reports.stream().anyMatch(r -> r.get("event").getAsString().equals("ad_video_reward")));
        JsonObject reward = reports.stream().filter(r -> r.get("event").getAsString().equals("ad_video_reward")).findFirst().get();
        // The reported requestId must equal the one in the callbacks, and userId must be the one
        // given to init in setUp.
        assertEquals(requestId, reward.getAsJsonObject("target").get("requestId").getAsString());
        assertEquals("dev-1", reward.get("userId").getAsString());
    }

    @Test
    public void preloadThenShowPlaysTheCachedAd() throws Exception {
        AdRecorder preload = new AdRecorder();
        manager.preloadVideoAdx(activity, slot("floating_ball_active_rewardvideo", true), preload);
        AdRecorder.await(() -> preload.events.contains("preloaded"));
        // The cache check runs right after the preloaded callback, with no looper pumping in
        // between.
        assertTrue(manager.checkAdCached("floating_ball_active_rewardvideo"));

        AdRecorder show = new AdRecorder();
        manager.showPreloadVideoAdx(activity, slot("floating_ball_active_rewardvideo", false), show);
        AdRecorder.await(() -> show.events.contains("present"));
        play(ATRewardVideoAd.PLAY_MILLIS);

        // There is no "loaded" here: showing a cached ad starts its sequence at present.
        assertEquals(Arrays.asList("present", "complete", "reward", "close"), show.events);
        // The shown ad carries the preloaded ad's request id and ecpm, which ties the play to the
        // cached load rather than to a fresh one.
        assertEquals(preload.models.get("preloaded").getmRequestId(), show.models.get("reward").getmRequestId());
        assertEquals(preload.models.get("preloaded").getmEcpm(), show.models.get("present").getmEcpm());
        assertFalse("the cached ad was used up", manager.checkAdCached("floating_ball_active_rewardvideo"));
    }

    @Test
    public void splashShowsInTheContainerAndCloses() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        // The container is attached to the activity before the splash is requested into it.
        activity.setContentView(container);
        AdRecorder listener = new AdRecorder();
        manager.loadSplashAd(activity, slot("splash", false), container, listener);
        AdRecorder.await(() -> listener.events.contains("present"));
        // While it is shown, the splash adds exactly one child to the container. After SHOW_MILLIS
        // of looper time that child is gone and close has been recorded.
        assertEquals(1, container.getChildCount());

        play(ATSplashAd.SHOW_MILLIS);
        assertEquals(Arrays.asList("loaded", "present", "close"), listener.events);
        assertEquals(0, container.getChildCount());
        assertNotNull(listener.models.get("close").getmRequestId());
    }

    @Test
    public void nativeFeedsRequestedTogetherFillTheirOwnContainers() throws Exception {
        // Both requests go out in the same loop before the looper is pumped, so neither has loaded
        // when the second starts.
        FrameLayout[] containers = {new FrameLayout(activity), new FrameLayout(activity)};
        AdRecorder[] listeners = {new AdRecorder(), new AdRecorder()};
        for (int i = 0; i < 2; i++) {
            // Each request gets its own AdBrige, carrying its own context, container and listener.
            AdBrige adBrige = new AdBrige();
            adBrige.context = activity;
            adBrige.adContainer = containers[i];
            adBrige.listener = listeners[i];
            // The factory is called directly with a source bean parsed from JSON, so no location
            // lookup in the served config takes place.
            adBrige.currentSourceInfoListBean = new Gson().fromJson("{\"platform\":\"topon\",\"appId\":\"t1\",\"codeId\":\"b_feed\"}", AdSourceBean.SourceInfoListBean.class);
            TopOnFactory.get().loadNativeAdx(adBrige, manager);
        }
        // Only the second listener is awaited. The asserts below then need one child in each
        // container, so an ad placed in the other's container, or dropped, fails the test.
        AdRecorder.await(() -> listeners[1].events.contains("loaded"));

        assertEquals(1, containers[0].getChildCount());
        assertEquals(1, containers[1].getChildCount());
    }

    @Test
    public void locationWithoutSourceFailsThroughOnAdFailed() {
        AdRecorder listener = new AdRecorder();
        // The test asserts right after this call without pumping the looper, so the failure must
        // be delivered during loadVideoAdx itself.
        manager.loadVideoAdx(activity, slot("nowhere_rewardvideo", false), listener);

        assertEquals(Arrays.asList("failed"), listener.events);
        // The error's text must name the location that had no source.
        assertTrue(listener.error.toString().contains("nowhere_rewardvideo"));
    }
}
