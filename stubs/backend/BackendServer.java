// Stand-in for the app's backend (AppURL.getHOST() + path) and the ad layer's backend (acsHost):
// a small HTTP server on 127.0.0.1 that keeps each device's state in memory and reads requests
// with the app's own signing and cipher classes. Tests and the start command point the preference
// "sp_app_interface_domain" at start()'s URL; run alone: see README.
package backend;

import com.android.common.utils.EncryptUtil;
import com.android.common.utils.KeyCipher;
import com.android.common.utils.PayloadCipher;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvabex.kuaileshua.utils.RequestSigner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {

    /** Key of the encrypted bodies of /app/info and /userinfo/equipment (RTSplashActivity). */
    private static final String BODY_KEY = "YOUR_ENCRYPTION_KEY";
    /** Key under which userPic carries the payload key (RequestSigner.encryptPayload). */
    private static final String USER_PIC_KEY = "YOUR_ENCRYPT_KEY";
    private static final String TOPON_APP_ID = "topon-app-1";
    private static final String TOPON_APP_KEY = "topon-key-1";
    private static final String[][] AD_LOCATIONS = {{"splash", "SPLASH"},
            {"floating_ball_active_rewardvideo", "REWARDED_VIDEO"}, {"floating_ball_obtive_rewardvideo", "REWARDED_VIDEO"},
            {"treasure_rewardvideo", "REWARDED_VIDEO"}, {"mission_rewardvideo", "REWARDED_VIDEO"},
            {"floating_ball_obtive_fullvideo", "FULL_SCREEN_VIDEO"}};
    /** Signed paths; those in OPEN work without a login token. */
    private static final List<String> PATHS = Arrays.asList("/app/info", "/userinfo/equipment", "/login/token",
            "/event/log", "/userinfo/mbpri", "/equipment/initadv", "/video/account/info", "/video/guide/info",
            "/video/ball/info", "/video/ball/round", "/video/ball/profit", "/video/ball/jump", "/video/clockin/list",
            "/video/clockin/profit", "/video/withdraw/info", "/video/danmu/list", "/video/image/types",
            "/video/image/images", "/answer/task/profit", "/withdraw/list");
    private static final List<String> OPEN = Arrays.asList("/app/info", "/userinfo/equipment", "/login/token", "/event/log");
    private static final String[] PAGES = {"/page/privacy", "隐私政策", "/page/user", "用户协议",
            "/page/service", "服务协议", "/page/off", "注销协议"};
    // Clock-in tasks: type, title, count needed a day, reward fen, reward coins.
    private static final String[][] TASKS = {{"clockin", "观看视频签到", "3", "10", "50"}, {"ball", "红包球转满3圈", "3", "5", "20"}};
    private static final String[] IMAGE_TYPES = {"风景", "萌宠", "城市"};
    private static final int IMAGES_PER_TYPE = 10, PAGE_SIZE = 6;
    private static final int ROUND_LAP = 3, COUNT_DOWN = 15, LAP_FEN = 1;
    private static final int NOVICE_FEN = 30, NOVICE_COINS = 100, BALL_ADV_FEN = 30, BALL_ADV_COINS = 100, BALL_FEN = 5;

    private HttpServer server;
    private String base;
    private boolean audit;
    private boolean askConsent = true;
    private int toPlay;
    /** The latest published version of the app (publish); none newer by default. */
    private int latestCode;
    private String latestName = "", latestDescription = "";
    private boolean latestForced;
    private final Map<String, String[]> faults = new HashMap<>();
    private final Map<String, String> omits = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Device> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> requests = new HashMap<>();
    private final Map<String, List<String>> payloads = new HashMap<>();
    /** Newest first: {usercode, text} of each reward paid, for the danmu list. */
    private final LinkedList<String[]> paid = new LinkedList<>();

    public static void main(String[] args) throws IOException {
        System.out.println(new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts on a free port; returns the base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The isAudit flag /userinfo/equipment gives (default off). */
    public synchronized void setAudit(boolean audit) {
        this.audit = audit;
    }

    /** Publishes a version of the app: /userinfo/equipment's appUp offers it to older versions. */
    public synchronized void publish(int versionCode, String versionName, String description, boolean forced) {
        latestCode = versionCode;
        latestName = versionName;
        latestDescription = description;
        latestForced = forced;
    }

    /**
     * to_play of a full ball's reward (default 0): 1 has its video claim play the better-paying of the
     * preloaded floating-ball videos, 0 the active reward video.
     */
    public synchronized void setToPlay(int toPlay) {
        this.toPlay = toPlay;
    }

    /** Whether /app/info asks for consent on a first open or from an unregistered device (default on). */
    public synchronized void setAskConsent(boolean askConsent) {
        this.askConsent = askConsent;
    }

    /** The next request on path gets ret_code 0 with this ret_action and msg_desc. */
    public synchronized void failNext(String path, String retAction, String msgDesc) {
        faults.put(path, new String[]{null, retAction, msgDesc});
    }

    /** The next answer on path lacks this field, as from a server that leaves an empty one out. */
    public synchronized void omitNext(String path, String field) {
        omits.put(path, field);
    }

    /** The next request on path gets this HTTP status and no body. */
    public synchronized void failNextHttp(String path, int status) {
        faults.put(path, new String[]{String.valueOf(status)});
    }

    /** The bodies of path that passed the signature and token checks, as read (decrypted where encrypted). */
    public synchronized List<JsonObject> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<>()));
    }

    public synchronized List<JsonObject> events() {
        return requests("/event/log");
    }

    /** The decrypted "data" fields sent on path. */
    public synchronized List<String> payloads(String path) {
        return new ArrayList<>(payloads.getOrDefault(path, new ArrayList<>()));
    }

    /**
     * Records a withdrawal of the device with this equipment id (nothing in the app makes one):
     * status "提现成功", "待审核" or a failure with its reason. /withdraw/list lists them, newest first.
     */
    public synchronized void addWithdrawal(String equipmentId, int fen, String status, String reason) {
        devices.get(equipmentId).withdrawals.addFirst(new String[]{yuan(fen), status, reason,
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))});
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int page = Arrays.asList(PAGES).indexOf(path);
        if (page >= 0 && page % 2 == 0) {
            String title = PAGES[page + 1];
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path.hashCode()));
            return;
        }
        if (path.startsWith("/download/")) {
            // An update package (UpdateDialog): bytes made from its name.
            send(ex, 200, "application/vnd.android.package-archive", path.repeat(1024).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] fault = faults.remove(path);
        if (fault != null && fault.length == 1) {
            send(ex, Integer.parseInt(fault[0]), "text/plain", new byte[0]);
            return;
        }
        JsonObject out;
        try {
            out = fault != null ? fail(fault[1], fault[2]) : answer(ex, path, body);
        } catch (RuntimeException e) {
            out = fail("toast", "请求无法解析");
        }
        if (out != null && omits.containsKey(path)) {
            out.remove(omits.remove(path));
        }
        if (out == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(HttpExchange ex, String path, String body) {
        boolean signed = ex.getRequestHeaders().getFirst("sppid") != null;
        if (path.equals("/adv/report") || path.equals("/equipment/initadv") && !signed) {
            return adLayer(path, JsonParser.parseString(body).getAsJsonObject());
        }
        if (!PATHS.contains(path)) {
            return null;
        }
        boolean encrypted = path.equals("/app/info") || path.equals("/userinfo/equipment");
        JsonObject b = JsonParser.parseString(encrypted ? EncryptUtil.decrypt(body.trim(), BODY_KEY) : body).getAsJsonObject();
        Map<String, String> fields = new HashMap<>();
        for (String k : new String[]{"sysname", "token", "vn", "vc", "channel", "optime"}) {
            if (b.has(k) && !b.get(k).isJsonNull()) {
                fields.put(k, b.get(k).getAsString());
            }
        }
        if (!RequestSigner.signBaseRequest(null, fields).equals(ex.getRequestHeaders().getFirst("sppid"))) {
            return fail("toast", "签名错误");
        }
        Device d = tokens.get(str(b, "token"));
        if (d == null && !OPEN.contains(path)) {
            return fail("login", "登录已失效，请重新登录");
        }
        String data = d != null && b.has("data") ? PayloadCipher.decrypt(d.key, str(b, "data")) : null;
        requests.computeIfAbsent(path, k -> new ArrayList<>()).add(b);
        if (data != null) {
            payloads.computeIfAbsent(path, k -> new ArrayList<>()).add(data);
        }
        if (d != null) {
            d.roll();
        }
        JsonObject r = ok();
        switch (path) {
            case "/app/info":
                int firstOpen = b.has("firstopen") ? b.get("firstopen").getAsInt() : 1;
                r.addProperty("showProtocol", askConsent && (firstOpen <= 1 || !devices.containsKey(str(b, "equipmentid"))) ? 1 : 0);
                r.addProperty("protocolUrl", base + "/page/privacy");
                r.addProperty("userAgreement", base + "/page/user");
                r.addProperty("serviceAgreementUrl", base + "/page/service");
                return r;
            case "/userinfo/equipment":
                return register(ex, b);
            case "/login/token":
                return login(b);
            case "/event/log":
                return r;
            case "/userinfo/mbpri":
                // The system dialog is offered once per place and permission set, then the user is sent to settings.
                r.addProperty("isshow", d.askedPermissions.add(str(b, "permissionPlace") + b.get("permissionName")) ? "1" : "0");
                return r;
            case "/equipment/initadv":
                r.add("adSources", adSources(audit));
                return r;
            case "/video/account/info":
                r.addProperty("account_amount", yuan(d.fen));
                r.addProperty("account_tip", d.fen >= 30 ? "可提现" : "满0.30元可提现");
                r.addProperty("coin_amount", String.valueOf(d.coins));
                r.addProperty("coin_tip", "约" + yuan(d.coins / 100) + "元");
                return r;
            case "/video/guide/info":
                JsonArray tasks = clockTasks(d);
                int open = 0, ready = 0;
                for (JsonElement t : tasks) {
                    int status = t.getAsJsonObject().get("btnStatus").getAsInt();
                    open += status < 3 ? 1 : 0;
                    ready += status == 2 ? 1 : 0;
                }
                r.addProperty("task_num", open);
                r.addProperty("clockin_num", ready);
                r.addProperty("clockin_guide", ready > 0 ? "签到奖励可<font color='#FA7057'>领取</font>"
                        : open > 0 ? "完成任务即可签到" : "");
                return r;
            case "/video/ball/info":
            case "/video/ball/jump":
                return ballInfo(d);
            case "/video/ball/round":
                if (d.lap < ROUND_LAP) {
                    if (b.get("cur_lap").getAsInt() != d.lap) {
                        return fail("toast", "进度不同步，请稍后再试");
                    }
                    d.lap++;
                    d.lapsToday++;
                    credit(d, LAP_FEN, 0);
                }
                r.addProperty("cur_lap", d.lap);
                r.addProperty("received", d.lap < ROUND_LAP ? 1 : 0);
                r.addProperty("general_account_profit", yuan(LAP_FEN));
                if (d.lap >= ROUND_LAP) {
                    addBallReward(r, d);
                }
                return r;
            case "/video/ball/profit":
            case "/answer/task/profit":
                return redeem(d, data.split(",")[0], str(b, "adv_requestid"));
            case "/video/clockin/list":
                r.addProperty("clockin_days", d.clockinDays);
                r.addProperty("adv_num", Math.min(d.adsToday, Integer.parseInt(TASKS[0][2])));
                r.addProperty("task_adv_num", Integer.parseInt(TASKS[0][2]));
                r.addProperty("rules", "每天观看" + TASKS[0][2] + "次视频即可签到，红包球每天转满" + TASKS[1][2] + "圈可再领一份奖励。");
                r.add("tasks", clockTasks(d));
                return r;
            case "/video/clockin/profit":
                for (JsonElement t : clockTasks(d)) {
                    JsonObject task = t.getAsJsonObject();
                    if (task.get("taskType").getAsString().equals(data)) {
                        if (task.get("btnStatus").getAsInt() != 2) {
                            return fail("toast", task.get("taskToast").getAsString());
                        }
                        String[] def = TASKS[data.equals(TASKS[0][0]) ? 0 : 1];
                        d.claimedToday.add(data);
                        d.clockinDays += def == TASKS[0] ? 1 : 0;
                        credit(d, Integer.parseInt(def[3]), Integer.parseInt(def[4]));
                        r.addProperty("account_amount", yuan(Integer.parseInt(def[3])));
                        r.addProperty("profit_desc", "已累计签到" + d.clockinDays + "天");
                        return r;
                    }
                }
                return fail("toast", "任务不存在");
            case "/video/withdraw/info":
                JsonObject wx = new JsonObject();
                wx.addProperty("bindStatus", 0);
                wx.addProperty("username", "用户" + d.usercode);
                wx.addProperty("userpic", base + "/img/u" + d.usercode + ".png");
                r.add("wxBind", wx);
                return r;
            case "/video/danmu/list":
                JsonArray list = new JsonArray();
                for (String[] p : paid.subList(0, Math.min(10, paid.size()))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("icon", base + "/img/u" + p[0] + ".png");
                    item.addProperty("content", p[1]);
                    list.add(item);
                }
                r.add("danmu_list", list);
                return r;
            case "/video/image/types":
                JsonArray types = new JsonArray();
                for (int i = 0; i < IMAGE_TYPES.length; i++) {
                    JsonObject type = new JsonObject();
                    type.addProperty("type_id", String.valueOf(i + 1));
                    type.addProperty("type_name", IMAGE_TYPES[i]);
                    types.add(type);
                }
                r.add("types", types);
                return r;
            case "/video/image/images":
                List<int[]> pictures = pictures(str(b, "type_name"));
                if (pictures == null) {
                    return fail("toast", "分类不存在");
                }
                JsonArray images = new JsonArray();
                for (int i = Math.max(0, (b.get("pageno").getAsInt() - 1) * PAGE_SIZE);
                     i < pictures.size() && images.size() < PAGE_SIZE; i++) {
                    int type = pictures.get(i)[0], n = pictures.get(i)[1];
                    JsonObject image = new JsonObject();
                    image.addProperty("img_id", (type + 1) + "-" + (n + 1));
                    image.addProperty("img_name", IMAGE_TYPES[type] + " " + (n + 1));
                    image.addProperty("img_url", base + "/img/" + (type + 1) + "-" + (n + 1) + ".png");
                    images.add(image);
                }
                r.add("images", images);
                return r;
            case "/withdraw/list":
                JsonArray records = new JsonArray();
                for (String[] w : d.withdrawals) {
                    JsonObject record = new JsonObject();
                    boolean done = w[1].equals("提现成功");
                    record.addProperty("withdraw", w[0] + "元");
                    record.addProperty("profit", w[0]);
                    record.addProperty("status", w[1]);
                    record.addProperty("issuccess", done ? 1 : 0);
                    record.addProperty("reason", w[2]);
                    record.addProperty("paytype", "wx");
                    record.addProperty("optime", w[3]);
                    record.addProperty("receivedtime", done ? w[3] : "");
                    records.add(record);
                }
                r.add("data", records);
                return r;
            default:
                return null;
        }
    }

    /**
     * The pictures listed under a type name as {type, n}: a category's own, or for the home tabs
     * 推荐 (all categories in turn) and 最新 (all, newest first); null for an unknown name.
     */
    private static List<int[]> pictures(String typeName) {
        int type = Arrays.asList(IMAGE_TYPES).indexOf(typeName);
        if (type < 0 && !typeName.equals("推荐") && !typeName.equals("最新")) {
            return null;
        }
        List<int[]> list = new ArrayList<>();
        for (int n = 0; n < IMAGES_PER_TYPE; n++) {
            for (int t = 0; t < IMAGE_TYPES.length; t++) {
                if (type < 0 || t == type) {
                    list.add(new int[]{t, n});
                }
            }
        }
        if (typeName.equals("最新")) {
            Collections.reverse(list);
        }
        return list;
    }

    private JsonObject register(HttpExchange ex, JsonObject b) {
        String id = str(b, "equipmentid");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        Device d = devices.get(id);
        if (d == null) {
            d = new Device(id, String.valueOf(100001 + devices.size()));
            devices.put(id, d);
        }
        int group = Math.floorMod(id.hashCode(), 2);
        JsonObject r = ok();
        r.addProperty("equipmentid", id);
        r.addProperty("registerTime", d.registerTime);
        r.addProperty("registerDate", Long.parseLong(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        r.addProperty("isAudit", audit ? 1 : 0);
        r.addProperty("userPic", KeyCipher.encrypt(d.key, USER_PIC_KEY));
        r.addProperty("protocolUrl", base + "/page/privacy");
        r.addProperty("userAgreement", base + "/page/user");
        r.addProperty("userOffProtocol", base + "/page/off");
        r.addProperty("appBusUrl", base);
        r.addProperty("abtest_videotip_groupid", group);
        r.addProperty("abtest_attention_groupid", group);
        r.addProperty("abtest_calendar_groupid", group);
        r.addProperty("abtest_popadv_groupid", group);
        r.addProperty("abtest_topon_load", group);
        r.addProperty("acsHost", base);
        JsonObject ps = new JsonObject();
        ps.addProperty("appId", TOPON_APP_ID);
        ps.addProperty("appKey", TOPON_APP_KEY);
        r.addProperty("ps", ps.toString());
        // Risk checks (security SDK, IP report) run outside audit mode.
        r.addProperty("alisaf", audit ? 0 : 1);
        r.addProperty("ansky", audit ? 0 : 1);
        r.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
        JsonObject up = new JsonObject();
        up.addProperty("isupdate", latestCode > b.get("vc").getAsInt() ? 1 : 0);
        up.addProperty("isforce", latestForced ? 1 : 0);
        up.addProperty("installdesc", latestDescription);
        up.addProperty("installurl", base + "/download/kuaileshua-" + latestName + ".apk");
        up.addProperty("downType", 0); // 0: the app downloads it itself, 1: the browser does
        r.add("appUp", up);
        return r;
    }

    private JsonObject login(JsonObject b) {
        Device d = devices.get(str(b, "equipmentid"));
        if (d == null) {
            return fail("restart", "设备未注册，请重启应用");
        }
        tokens.remove(d.token);
        d.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(d.token, d);
        JsonObject r = ok();
        r.addProperty("token", d.token);
        r.addProperty("usercode", d.usercode);
        r.addProperty("is_novice", d.loggedIn ? 0 : 1);
        r.addProperty("novice_amount", d.loggedIn ? "" : yuan(NOVICE_FEN) + "元");
        r.addProperty("novice_coin_amount", d.loggedIn ? "" : String.valueOf(NOVICE_COINS));
        r.addProperty("pop_desc", d.loggedIn ? "" : "新人红包已存入账户，满0.30元可提现");
        if (!d.loggedIn) {
            d.loggedIn = true;
            credit(d, NOVICE_FEN, NOVICE_COINS);
        }
        return r;
    }

    /** The ad layer's own requests: plain JSON, no signature (ad-contract). */
    private JsonObject adLayer(String path, JsonObject b) {
        requests.computeIfAbsent(path, k -> new ArrayList<>()).add(b);
        Device d = devices.get(str(b, "userId"));
        if (path.equals("/adv/report")) {
            if (d != null && "ad_video_reward".equals(str(b, "event"))) {
                d.roll();
                d.adsToday++;
            }
            return ok();
        }
        if (d == null) {
            return fail("restart", "设备未注册");
        }
        JsonObject r = ok();
        r.add("adSources", adSources(b.has("analyze") && b.get("analyze").getAsBoolean()));
        return r;
    }

    /** No ad sources in audit mode. */
    private JsonArray adSources(boolean audit) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < AD_LOCATIONS.length && !audit; i++) {
            JsonObject source = new JsonObject();
            source.addProperty("platform", "topon");
            source.addProperty("sourceType", AD_LOCATIONS[i][1]);
            source.addProperty("appId", TOPON_APP_ID);
            source.addProperty("codeId", "b_" + AD_LOCATIONS[i][0]);
            JsonArray sources = new JsonArray();
            sources.add(source);
            JsonObject location = new JsonObject();
            location.addProperty("location", AD_LOCATIONS[i][0]);
            location.add("sourceInfoList", sources);
            list.add(location);
        }
        return list;
    }

    private JsonObject ballInfo(Device d) {
        JsonObject r = ok();
        r.addProperty("count_down", COUNT_DOWN);
        r.addProperty("round_lap", ROUND_LAP);
        r.addProperty("cur_lap", d.lap);
        r.addProperty("to_round", d.lap < ROUND_LAP ? 1 : 0);
        r.addProperty("toast", d.lap < ROUND_LAP ? "再转" + (ROUND_LAP - d.lap) + "圈领取大额红包哦~" : "红包已满，点击领取");
        if (d.lap >= ROUND_LAP) {
            addBallReward(r, d);
        }
        return r;
    }

    /** The claimable reward of a full ball; its two result ids are issued once and kept until claimed. */
    private void addBallReward(JsonObject r, Device d) {
        if (d.ball == null) {
            d.ball = new String[]{"a" + UUID.randomUUID(), "g" + UUID.randomUUID()};
        }
        r.addProperty("auto_pop", 1);
        r.addProperty("adv_resultid", d.ball[0]);
        r.addProperty("general_resultid", d.ball[1]);
        r.addProperty("account_amount", yuan(BALL_ADV_FEN));
        r.addProperty("coin_amount", String.valueOf(BALL_ADV_COINS));
        r.addProperty("general_account_profit", yuan(BALL_FEN));
        r.addProperty("to_play", toPlay);
        r.addProperty("location_code", "floating_ball_active_rewardvideo");
    }

    /** Pays a result id once: the video reward (needs an ad request id) or the plain one; then the ball starts over. */
    private JsonObject redeem(Device d, String resultId, String advRequestId) {
        if (d.ball == null || !Arrays.asList(d.ball).contains(resultId)) {
            return fail("toast", "奖励已领取，请勿重复领取");
        }
        boolean video = resultId.equals(d.ball[0]);
        if (video && advRequestId.isEmpty()) {
            return fail("toast", "请观看完整视频后领取");
        }
        int fen = video ? BALL_ADV_FEN : BALL_FEN, coins = video ? BALL_ADV_COINS : 0;
        credit(d, fen, coins);
        d.ball = null;
        d.lap = 0;
        JsonObject r = ok();
        r.addProperty("account_profit", fen);
        r.addProperty("coin_profit", coins);
        r.addProperty("amount", yuan(fen));
        r.addProperty("withdraw_threemao", d.fen >= 30 ? 0 : 1);
        return r;
    }

    /** btnStatus: 1 in progress, 2 claimable, 3 claimed today. */
    private JsonArray clockTasks(Device d) {
        JsonArray list = new JsonArray();
        for (String[] def : TASKS) {
            int need = Integer.parseInt(def[2]);
            int done = Math.min(need, def == TASKS[0] ? d.adsToday : d.lapsToday);
            int status = d.claimedToday.contains(def[0]) ? 3 : done >= need ? 2 : 1;
            JsonObject task = new JsonObject();
            task.addProperty("taskType", def[0]);
            task.addProperty("taskTitle", def[1] + "，奖励<font color='#FA7057'>" + yuan(Integer.parseInt(def[3])) + "元</font>");
            task.addProperty("getCount", done);
            task.addProperty("totalCount", need);
            task.addProperty("btnStatus", status);
            task.addProperty("btnText", status == 3 ? "已领取" : "去完成");
            task.addProperty("taskToast", status == 3 ? "今日已领取" : "还差" + (need - done) + "次");
            list.add(task);
        }
        return list;
    }

    private void credit(Device d, int fen, int coins) {
        d.fen += fen;
        d.coins += coins;
        paid.addFirst(new String[]{d.usercode, "用户" + d.usercode + "刚刚领取了" + yuan(fen) + "元"});
    }

    private static String yuan(int fen) {
        return String.format(Locale.US, "%.2f", fen / 100f);
    }

    private static String str(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : "";
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("ret_code", 1);
        return r;
    }

    private static JsonObject fail(String retAction, String msgDesc) {
        JsonObject r = new JsonObject();
        r.addProperty("ret_code", 0);
        r.addProperty("ret_action", retAction);
        r.addProperty("msg_desc", msgDesc);
        return r;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The JDK server closes such a connection without saying so; said, the client won't reuse it.
        if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) {
            ex.getResponseHeaders().set("Connection", "close");
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < 64; y++) {
                z.write(0);
                for (int x = 0; x < 64; x++) {
                    z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
