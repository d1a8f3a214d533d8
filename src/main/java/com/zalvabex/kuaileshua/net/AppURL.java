/*
 * Holds the relative API paths the client appends to a base address, and picks that base address
 * each time it is asked. getDomain reads an address stored in the shared preferences of
 * DeviceInfoStore under "sp_app_interface_domain" and, when none is stored, falls back to
 * getStaticFinalDomain, which chooses one of three built-in addresses by an integer preference.
 * getHOST is the entry point that NetRequestUtil uses to build request URLs. Because both
 * preferences are read on every call, changing either one affects the next request built. Only
 * some paths are final; the others are plain static fields that code can reassign at runtime.
 */
package com.zalvabex.kuaileshua.net;

import com.android.common.utils.HiddenString;

import app.device.DeviceInfoStore;

public class AppURL {

    public static final int defaultEnvironment = 0;

    /**
     * Each built-in address is computed once, when the class is initialized, by passing an encoded
     * argument and a key to HiddenString.asGiven, so the plain value never appears in source.
     */
    public static final String HOST = HiddenString.asGiven("26f4ccfc9e4cc6996175f545470fde00ceb8b53813afe531e27e5a7a7430c9aff75ee171403c8c93c9f4c3a520b9abc6", "YOUR_STRING_KEY");

    public static final String STATIC_FINAL_DOMIN_TEST = HiddenString.asGiven("61184878f4f9675a9587f711b137687f9e38e54235902aab9ae93e94ede73d37", "YOUR_STRING_KEY");

    public static final String STATIC_FINAL_DOMIN_RELEASE = HiddenString.asGiven("61184878f4f9675a9587f711b137687f9e38e54235902aab9ae93e94ede73d37", "YOUR_STRING_KEY");

    public static final String STATIC_FINAL_DOMIN_ONLY = HiddenString.asGiven("863cf903fca69c3f5ee2920b3ace8d70b070442c4712e4230644508d6f18fdafe1ebcc5c5d24dad317a94bf644eb9e06", "YOUR_STRING_KEY");



    /**
     * Paths begin with a slash and hold no host, because callers join them directly onto
     * getHOST(); a stored domain that ends in a slash would produce a double slash in the URL.
     */
    public static String APP_REPORT_DEVICE_INFO = "/userinfo/equipment";

    //微信登录 若用户未绑定则去绑定
    public static String APP_BIND_USERWX = "/userinfo/bindWx";

    public static String APP_TOKEN_LOGIN = "/login/token";

    //币收支明细列表
    public static final String WITHDRAW_LIST = "/withdraw/list";

    public static String TASK_INFO = "/task/info";

    public static String TASK_REWARD = "/task/reward";

    public static String USERINFO_INFO = "/userinfo/info";//用户信息

    public static String GET_TASK_SIGN_INFO = "/task/signInfo";

    //章节信息列表 and 领币
    public static final String ARTICLE_PROFIT = "/article/profit";

    /**
     * Holds the same path as TASK_REWARD, so both constants reach the same endpoint.
     */
    public static String REWARD_TASK_ACTION = "/task/reward";

    public static String ARTICLE_TIMER = "/article/timer";

    public static final String PERMISSION_CONTROL = "/userinfo/mbpri";//权限控制

    public static final String PERMISSION_DENIED_REPORT = "/ux/mbprilog";//权限控制拒绝埋点上传

    public static String APP_BIND_WX = "/login/wx";//微信登录

    public static String EVENT_LOG = "/event/log";//用户操作日志

    public static String APP_INFO_FIRST = "/app/info";//配置信息与用户信息获取

    public static final String WITHDRAW_INFO = "/withdraw/info";

    public static final String WITHDRAW_WX = "/withdraw/wx";

    public static final String WITHDRAW_RULES = "/withdraw/rules";//规则

    //转盘领币
    public static final String WITHDRAW_CHANGE_TODAY = "/answer/chance/today";

    public static final String WITHDRAW_CHANCE_DRAW = "/answer/chance/draw";


    /*****************************答题start**************************/
    public static final String QUESTION_ANSWER_INFO = "/answer/info";

    public static final String QUESTION_ANSWER_PROFIT = "/answer/profit";

    public static final String QUESTION_ANSWER_QUESTION = "/answer/question";

    public static final String QUESTION_ANSWER_LIST = "/answer/list";//答题红包列表

    public static final String QUESTION_ANSWER_REDBAO_INFO = "/answer/redbao/info";//答题悬浮图标数据

    public static final String QUESTION_ANSWER_REDBAO_PROFIT = "/answer/redbao/profit";//打开答题红包

    public static final String QUESTION_TASK_INFO = "/answer/task/info";

    public static final String QUESTION_TASK_LIST = "/answer/task/list";//联通答题列表

    public static final String QUESTION_TASK_PROFIT = "/answer/task/profit";//联通领币接口

    public static final String ANSWER_GUIDE_INFO  = "/answer/guide/info";

    public static final String ANSWER_GUIDE_PROFIT = "/answer/guide/profit";

    /*****************************答题end***************************/

    public static final String AMEDAL_LIST = "/medal/aMedalList";

    public static final String APPURL_USER_SAF = "/userinfo/saf";//手机号

    public static String ACHIEVEMENT_SH_EXCHANGE = "/medal/aExchangeMedal";//成就鉴定兑换接口

    public static String VIDEO_ACCOUNT_INFO = "/video/account/info"; // 账户信息

    public static String VIDEO_BOX_INFO = "/video/box/info"; // box配置信息

    public static String VIDEO_BOX_PROFIT = "/video/box/profit"; // box领币接口

    public static String VIDEO_BALL_INFO = "/video/ball/info"; // 弹珠台配置信息

    public static String VIDEO_BALL_PROFIT = "/video/ball/profit"; // 弹珠台领币接口

    public static String VIDEO_BALL_ROUND = "/video/ball/round"; // 弹珠台每轮结束接口

    public static String VIDEO_BALL_JUMP = "/video/ball/jump"; // 弹珠台相关信息接口

    public static String VIDEO_TASK_LIST = "/video/task/list"; // 任务列表接口

    public static String VIDEO_TASK_PROFIT = "/video/task/profit"; // 任务提枚接口

    public static String VIDEO_TASK_PROFIT_INFO = "/video/task/profit/info"; // 转盘内的任务get请求接口

    public static String VIDEO_CLOCK_LIST = "/video/clockin/list"; // 签到信息列表接口

    public static String VIDEO_CLOCK_PROFIT = "/video/clockin/profit"; // 签到领取奖励接口

    public static String VIDEO_WITHDRAW_INFO = "/video/withdraw/info"; // 提枚相关信息

    public static String VIDEO_WITHDRAW_RULES = "/video/withdraw/rules"; // 提枚规则

    public static String VIDEO_WITHDRAW_WX = "/video/withdraw/wx"; //提枚接口

    public static String VIDEO_GUIDE_INFO = "/video/guide/info"; // 新手引导接口

    public static String VIDEO_DANMU_LIST = "/video/danmu/list"; //视频界面通知栏弹幕获取

    /**
     * This path and VIDEO_CALENDAR_EVENT_GATHER do not sit under /video/, whatever their prefix
     * says.
     */
    public static String VIDEO_EQUIPMENT_INITADV = "/equipment/initadv"; //广告两条接口合一

    public static String VIDEO_IMAGE_TYPES = "/video/image/types"; //获取问答tab类型

    public static String VIDEO_IMAGE_IMAGES = "/video/image/images"; //获取问答内容

    public static String VIDEO_CALENDAR_EVENT_GATHER = "/calendar/kuaileshua/gather"; //输出日历数据

    public static String VIDEO_WITHDRAW_VIDEO_COIN = "/video/withdraw/profit"; //视频币提现

    public static final String APIURL_REEQUIPMENT_COLLECT = "/equipment/collect"; //上报广告信息可被接受

    public static final String APPURL_USER_ANSKY = "/userinfo/ansky"; //修改昵称与性别接口


    /**
     * Java evaluates the fallback argument first, so getStaticFinalDomain() and its preference
     * read run on every call, even when a stored domain exists and is returned instead.
     */
    public static String getDomain() {
        return DeviceInfoStore.getInstance().getSharedPreferences().getString("sp_app_interface_domain", getStaticFinalDomain());
    }


    /**
     * A missing key reads as 0. For example, a stored 2 selects STATIC_FINAL_DOMIN_ONLY, a stored
     * 1 selects STATIC_FINAL_DOMIN_TEST, and 0, a missing value or any other number such as 5
     * selects STATIC_FINAL_DOMIN_RELEASE.
     */
    public static String getStaticFinalDomain() {
        int switch_key = DeviceInfoStore.getInstance().getSharedPreferences().getInt("sp_app_static_final_domain", 0);
        switch (switch_key) {
            case 0:
                return STATIC_FINAL_DOMIN_RELEASE;
            case 1:
                return STATIC_FINAL_DOMIN_TEST;
            case 2:
                return STATIC_FINAL_DOMIN_ONLY;
            default:
                return STATIC_FINAL_DOMIN_RELEASE;
        }
    }

    /**
     * Returns exactly what getDomain returns; the HOST constant above plays no part in the result.
     */
    public static String getHOST() {
        return getDomain();
    }


}
