/*
 * Collects device, app and user attributes into DeviceInfo's static fields and persists most of
 * them to one private SharedPreferences file, so later reads survive restarts. init stores the
 * context and then runs a fixed sequence of save steps. Each getter reads the DeviceInfo field
 * first; when that is empty or zero, it falls back to the stored value, often with a live device
 * query as the default. All state is static, so the singleton from getInstance only groups the
 * methods. init or setContext must run before any method that reaches getSharedPreferences,
 * because the preferences are opened from the static context.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.common.utils.PhoneUtil;
import com.android.common.utils.RomUtil;
import com.android.common.utils.StringUtil;
import com.android.common.utils.PathUtil;
import com.zenreren.adsdk.core.XzAdSdkManager;
import com.zenreren.adsdk.utils.CommonUtils;

public class DeviceInfoStore {

    /**
     * Created lazily by getInstance; it holds no fields of its own.
     */
    private static DeviceInfoStore instance = null;
    private static final String prefsName = "kuaileshua_db";
    /**
     * Opened on the first getSharedPreferences call and reused for the rest of the process.
     */
    private static SharedPreferences prefs;
    /**
     * Assigned by init and setContext; getSharedPreferences and several getters use it, so it must
     * be set first.
     */
    private static Context context;

    /**
     * The device is queried while getImei returns empty or the "-1" placeholder. A lookup that
     * yields nothing is recorded as "-1".
     */
    private void saveImei(Context context) {
        // On a fresh store getImei returns the "-1" default, so the device is queried. A non-empty
        // result replaces "-1" in both the field and the store, and later init runs then skip the
        // query.
        if (StringUtil.isEmpty(getImei()) || getImei().equals("-1")) {
            String imei = PhoneUtil.getImei(context);
            if (StringUtil.isEmpty(imei)) {
                imei = "-1";
            }
            DeviceInfo.imei = imei;
            // commit writes synchronously on the calling thread, unlike the apply calls used
            // elsewhere, which return before the write finishes.
            getSharedPreferences().edit().putString("imei", DeviceInfo.imei).commit();
        }

    }

    /**
     * Same rule as saveImei: query while empty or "-1", and store "-1" for an empty result.
     */
    private void saveImsi(Context context) {
        if (StringUtil.isEmpty(getImsi()) || getImsi().equals("-1")) {
            String imsi = com.zalvabex.kuaileshua.utils.DeviceUtils.getImsi(context);
            if (StringUtil.isEmpty(imsi)) {
                imsi = "-1";
            }
            DeviceInfo.imsi = imsi;
            getSharedPreferences().edit().putString("imsi", DeviceInfo.imsi).commit();
        }

    }

    private void saveAccessibility(Context context) {
        // Written on every init, so the stored flag tracks the latest run.
        DeviceInfo.accessibilityEnabled = com.zalvabex.kuaileshua.utils.DeviceUtils.getAccessibilityEnabled(context);
        getSharedPreferences().edit().putInt("isaccessibility", DeviceInfo.accessibilityEnabled).commit();
    }

    private void saveNetworkType(Context context) {
        // Kept in memory only, never written to the store.
        DeviceInfo.networkType = com.zalvabex.kuaileshua.utils.DeviceUtils.getNetworkType(context);
    }

    private void saveLocation(Context context) {
        DeviceInfo.locationEnabled = com.zalvabex.kuaileshua.utils.DeviceUtils.getLocationEnabled(context);
        getSharedPreferences().edit().putInt("islocation", DeviceInfo.locationEnabled).commit();
    }

    private void saveSimState(Context context) {
        try {
            // Both values are read through the singleton. With a fresh store isAnalyze defaults to
            // true, so simState stays 0 until saveAnalyze(false) has run and an equipment id has
            // been recorded.
            String equipmentid = DeviceInfoStore.getInstance().getEquipmentId();
            boolean isAnylize = DeviceInfoStore.getInstance().isAnalyze();
            //设备id 存在且分析开关关闭
            if (!TextUtils.isEmpty(equipmentid) && !isAnylize) {
                DeviceInfo.simState = com.zalvabex.kuaileshua.utils.DeviceUtils.getSimState(context);
            }else {
                DeviceInfo.simState = 0;
            }
        } catch (Exception e) {
            // An exception from either lookup leaves simState at its previous value.
            e.printStackTrace();
        }
    }

    private void saveLanguage(Context context) {
        DeviceInfo.languageTag = com.zalvabex.kuaileshua.utils.DeviceUtils.getLanguage(context);
        getSharedPreferences().edit().putString("language", DeviceInfo.languageTag).commit();
    }

    private void saveLatitude(Context context) {
        // Written on every init, replacing the value stored by the previous run.
        DeviceInfo.latitude = com.zalvabex.kuaileshua.utils.DeviceUtils.getLocationValue(context, 1);
        getSharedPreferences().edit().putString("latitude", DeviceInfo.latitude).commit();
    }

    private void saveLiveWallpaper(Context context) {
        DeviceInfo.liveWallpaper = com.zalvabex.kuaileshua.utils.DeviceUtils.getLiveWallpaper(context);
        getSharedPreferences().edit().putInt("livewall", DeviceInfo.liveWallpaper).commit();
    }

    private void saveLongitude(Context context) {
        DeviceInfo.longitude = com.zalvabex.kuaileshua.utils.DeviceUtils.getLocationValue(context, 2);
        getSharedPreferences().edit().putString("longitude", DeviceInfo.longitude).commit();
    }

    private void saveMac(Context context) {
        // Unlike saveImei, an empty query result is stored as returned, so the next init sees an
        // empty value again and queries once more.
        if (StringUtil.isEmpty(getMac()) || getMac().equals("-1")) {
            DeviceInfo.mac = com.zalvabex.kuaileshua.utils.DeviceUtils.getMac(context);
            getSharedPreferences().edit().putString("mac", DeviceInfo.mac).commit();
        }
    }

    private void saveManufacturer() {
        // Build values are read fresh on each init. The store is written only when the value is
        // non-empty, so otherwise an older stored value is kept.
        DeviceInfo.manufacturer = Build.MANUFACTURER;

        if (!StringUtil.isEmpty(DeviceInfo.manufacturer)) {
            getSharedPreferences().edit().putString("manufacturer", DeviceInfo.manufacturer).commit();
        }
    }

    private void saveBrand() {
        DeviceInfo.mobileBrand = android.os.Build.BRAND;
        if (!StringUtil.isEmpty(DeviceInfo.mobileBrand)) {
            getSharedPreferences().edit().putString("mobilebrand", DeviceInfo.mobileBrand).commit();
        }
    }

    private void saveModel() {
        DeviceInfo.mobileModel = Build.MODEL;

        if (!StringUtil.isEmpty(DeviceInfo.mobileModel)) {
            getSharedPreferences().edit().putString("mobilemodel", DeviceInfo.mobileModel).commit();
        }
    }

    private void saveUserAgent(Context context) {
        DeviceInfo.userAgent = com.zalvabex.kuaileshua.utils.DeviceUtils.getUserAgent(context);
    }

    private void saveOsVersion() {
        // With the prefix the value is never empty and is always stored; a RELEASE of "10" gives
        // "Android10".
        DeviceInfo.osVersion = "Android" + Build.VERSION.RELEASE;
        if (!StringUtil.isEmpty(DeviceInfo.osVersion)) {
            getSharedPreferences().edit().putString("osversion", DeviceInfo.osVersion).commit();
        }
    }

    private void saveOsRom() {
        // Runs only while neither the field nor the store has a value, so the first ROM string
        // recorded is kept for later runs.
        if (StringUtil.isEmpty(getOsRom())) {
            String manu = "";
            String verc = "";
            RomUtil.RomInfo osinfo = RomUtil.getRomInfo();
            if (osinfo != null) {
                manu = osinfo.getName();
                verc = osinfo.getVersion();
            }

            // Joins name and version with no separator: name "X" and version "12" give "X12". With
            // no ROM info both parts stay empty and "" is stored.
            DeviceInfo.osRom = String.format("%s%s", manu, verc);
            getSharedPreferences().edit().putString("osrom", DeviceInfo.osRom).commit();
        }
    }

    private void saveSerial() {
        DeviceInfo.serial = com.zalvabex.kuaileshua.utils.DeviceUtils.getSerial();

        if (!StringUtil.isEmpty(DeviceInfo.serial)) {
            getSharedPreferences().edit().putString("serial", DeviceInfo.serial).commit();
        }
    }

    private void saveSim(Context context) {
        // Rewritten on every init, whatever the query returns.
        DeviceInfo.sim = com.zalvabex.kuaileshua.utils.DeviceUtils.getSim(context);
        getSharedPreferences().edit().putString("sim", DeviceInfo.sim).commit();
    }

    private void savePhoneType(Context context) {
        DeviceInfo.phoneType = com.zalvabex.kuaileshua.utils.DeviceUtils.getPhoneType(context);
    }

    private void saveVersionCode(int vc) {
        DeviceInfo.versionCode = vc;
        // A 0 is not persisted, so getVersionCode then falls back to the stored value or 210.
        if (DeviceInfo.versionCode != 0) {
            getSharedPreferences().edit().putInt("vc", DeviceInfo.versionCode).commit();
        }
    }

    private void saveVersionName(String vn) {
        if (StringUtil.isEmpty(vn)) {
            vn = "";
        }
        DeviceInfo.versionName = vn;
        if (!StringUtil.isEmpty(DeviceInfo.versionName)) {
            getSharedPreferences().edit().putString("vn", DeviceInfo.versionName).commit();
        }
    }

    private void saveWifiMac(Context context) {
        DeviceInfo.wifiMac = com.zalvabex.kuaileshua.utils.DeviceUtils.getWifiInfo(context, 1);
        getSharedPreferences().edit().putString("wifimac", DeviceInfo.wifiMac).commit();
    }

    private void saveWifiName(Context context) {
        DeviceInfo.wifiName = com.zalvabex.kuaileshua.utils.DeviceUtils.getWifiInfo(context, 2);
        getSharedPreferences().edit().putString("wifiname", DeviceInfo.wifiName).commit();
    }

    private void saveStorageSize(Context context) {
        DeviceInfo.storageSize = com.zalvabex.kuaileshua.utils.DeviceUtils.getStorageSize(context);
    }

    private void saveAdsdkVersion(int version) {
        DeviceInfo.adsdkVersion = version;
        // A 0 is kept in memory but not written to the store.
        if (DeviceInfo.adsdkVersion != 0) {
            getSharedPreferences().edit().putInt("adsdk", DeviceInfo.adsdkVersion).commit();
        }
    }

    private void saveAndroidId(Context context) {
        if (StringUtil.isEmpty(getAndroidId())) {
            DeviceInfo.androidId = com.zalvabex.kuaileshua.utils.DeviceUtils.getAndroidId(context);
            getSharedPreferences().edit().putString("androidid", DeviceInfo.androidId).commit();
        }
    }

    private void saveAppCode(Context context) {
        // An empty value under ANDROID_APPCODE leaves the field as it was, and the field is stored
        // either way.
        String code = CommonUtils.getAppMetaData(context, "ANDROID_APPCODE");
        if (!CommonUtils.isEmpty(code)) {
            DeviceInfo.appCode = code;
        }
        getSharedPreferences().edit().putString("ANDROID_APPCODE", DeviceInfo.appCode).commit();
    }

    private void saveInstallTime(Context context) {
        if (getInstallTime() == 0) {
            DeviceInfo.appInstallTime = com.zalvabex.kuaileshua.utils.DeviceUtils.getInstallTime(context);
            getSharedPreferences().edit().putLong("appinstalltime", DeviceInfo.appInstallTime).commit();
        }
    }

    private void saveUpdateTime(Context context) {
        if (getUpdateTime() == 0) {
            DeviceInfo.appUpdateTime = com.zalvabex.kuaileshua.utils.DeviceUtils.getUpdateTime(context);
            getSharedPreferences().edit().putLong("appupdatetime", DeviceInfo.appUpdateTime).commit();
        }
    }

    private void saveBootTime(long bootTime) {
        // Memory only; getBootTime falls back to a live query while this is 0.
        DeviceInfo.bootTime = bootTime;
    }

    public static DeviceInfoStore getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists, and the second
        // check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (DeviceInfoStore.class) {
                if (instance == null)
                    instance = new DeviceInfoStore();
            }
        }
        return instance;
    }

    private void saveChannel(Context context) {
        DeviceInfo.channel = com.zalvabex.kuaileshua.utils.DeviceUtils.getChannel(context);
        // Stored under acs_channel, the key that getChannel reads back.
        getSharedPreferences().edit().putString("acs_channel", DeviceInfo.channel).commit();
    }

    private void saveDensity(String density) {
        DeviceInfo.density = density;
        // Stored under dedensity; getDensity reads it only when the field is empty.
        getSharedPreferences().edit().putString("dedensity", DeviceInfo.density).commit();
    }

    private void saveHeight(int height) {
        DeviceInfo.screenHeight = height;
        getSharedPreferences().edit().putInt("deheight", DeviceInfo.screenHeight).commit();
    }

    private void saveWidth(int width) {
        DeviceInfo.screenWidth = width;
        getSharedPreferences().edit().putInt("dewidth", width).commit();
    }

    private void saveCpuCores() {
        // Uses the static context rather than a parameter, so it depends on init having assigned
        // that context first.
        DeviceInfo.cpuCores = com.zalvabex.kuaileshua.utils.DeviceUtils.getCpuCores(context);

    }

    private void saveAdbEnabled(int adbEnabled) {
        DeviceInfo.adbEnabled = adbEnabled;
        getSharedPreferences().edit().putInt("enableadb", DeviceInfo.adbEnabled).commit();
    }

    public String getAndroidId() {
        if (StringUtil.isEmpty(DeviceInfo.androidId)) {
            // The default argument is evaluated before getString runs, so the live query happens
            // on every call with an empty field, even when a value is stored.
            return getSharedPreferences().getString("androidid", com.zalvabex.kuaileshua.utils.DeviceUtils.getAndroidId(context));
        } else {
            return DeviceInfo.androidId;
        }
    }

    public String getAppCode() {
        // Tries the field, then the ANDROID_APPCODE value, then the store, whose default repeats
        // that same lookup. Whatever is found is kept in the field for later calls.
        if (CommonUtils.isEmpty(DeviceInfo.appCode)) {
            DeviceInfo.appCode = CommonUtils.getAppMetaData(context, "ANDROID_APPCODE");
            if (CommonUtils.isEmpty(DeviceInfo.appCode)) {
                DeviceInfo.appCode = getSharedPreferences().getString(
                        "ANDROID_APPCODE",
                        CommonUtils.getAppMetaData(context,
                                "ANDROID_APPCODE"));
            }
        }
        return DeviceInfo.appCode;
    }

    public void setContext(Context context) {
        // Assigns the static field through this, so it affects every caller, not just this
        // instance.
        this.context = context;
    }

    public long getInstallTime() {
        long installTime = DeviceInfo.appInstallTime;
        // 0 means not collected; the stored time is used when present, and the live query is only
        // the default.
        if (installTime == 0L) {
            installTime = getSharedPreferences().getLong("appinstalltime", com.zalvabex.kuaileshua.utils.DeviceUtils.getInstallTime(context));
        }
        return installTime;
    }

    public boolean isAgreePrivacy() {
        // Returns false until setAgreePrivacy(true) is committed.
        return getSharedPreferences().getBoolean("AGREE_PRIVACY", false);
    }

    public long getUpdateTime() {
        long updateTime = DeviceInfo.appUpdateTime;
        if (updateTime == 0L) {
            updateTime = getSharedPreferences().getLong("appupdatetime", com.zalvabex.kuaileshua.utils.DeviceUtils.getUpdateTime(context));
        }
        return updateTime;
    }

    /**
     * 判断不是同一天
     */
    public boolean isNewDay() {
        // The stored day defaults to 0, so the first call on a fresh store returns true. On a
        // mismatch the current day is saved with apply, so only the first call of a day returns
        // true.
        int lastTime = getSharedPreferences().getInt("day_of_year", 0);
        int nowTime = PathUtil.getDayOfYear();
        if (lastTime != nowTime) {
            getSharedPreferences().edit().putInt("day_of_year", nowTime).apply();
            return true;
        }
        return false;
    }

    public long getBootTime() {
        long bootTime = DeviceInfo.bootTime;
        // Not persisted, so a 0 field always leads to a live query.
        if (bootTime == 0L) {
            bootTime = com.zalvabex.kuaileshua.utils.DeviceUtils.getBootTime();
        }
        return bootTime;
    }

    public void resetFirstOpen() {
        // Writes 1, the same value getFirstOpen returns when nothing is stored.
        getSharedPreferences().edit().putInt("firstopen", 1).apply();
    }

    public String getChannel() {
        if (StringUtil.isEmpty(DeviceInfo.channel)) {

            // As with getAndroidId, the live query runs as the default argument whenever the field
            // is empty.
            return getSharedPreferences().getString("acs_channel", com.zalvabex.kuaileshua.utils.DeviceUtils.getChannel(context));
        } else {
            return DeviceInfo.channel;
        }
    }

    public void setFontSize(float fontSize) {
        // Committed synchronously; getFontSize returns 1.3 until a value is set.
        getSharedPreferences().edit().putFloat("SP_FONT_SIZE", fontSize).commit();
    }

    public String getDensity() {
        if (StringUtil.isEmpty(DeviceInfo.density)) {

            return getSharedPreferences().getString("dedensity", com.zalvabex.kuaileshua.utils.DeviceUtils.getDensity(context));
        } else {
            return DeviceInfo.density;
        }
    }

    public void setShouldChange(boolean needReset) {
        getSharedPreferences().edit().putBoolean("SP_SHOULD_CHANGE", needReset).commit();
    }

    public int getDefaultTxSelect() {
        return getSharedPreferences().getInt("SP_DEFAULT_TX_SELECT", 2);
    }

    public void setToken(String auth) {
        // Token, user code and user picture are only stored here; within this class, only their
        // own getters read them.
        getSharedPreferences().edit().putString("token", auth).commit();
    }

    public int getHeight() {
        // Falls straight back to the live query with argument 2, the same argument init passes
        // when collecting the value for saveHeight.
        if (DeviceInfo.screenHeight == 0) {

            return com.zalvabex.kuaileshua.utils.DeviceUtils.getScreenSize(context, 2);
        } else {
            return DeviceInfo.screenHeight;
        }
    }

    public void setUserCode(String uc) {
        getSharedPreferences().edit().putString("usercode", uc).commit();
    }

    public int getWidth() {
        // Unlike getHeight, a 0 field reads the stored "dewidth" first, with the live query as the
        // default.
        if (DeviceInfo.screenWidth == 0) {

            return getSharedPreferences().getInt("dewidth", com.zalvabex.kuaileshua.utils.DeviceUtils.getScreenSize(context, 1));
        } else {
            return DeviceInfo.screenWidth;
        }
    }

    public void setBaiduGroupId(int groupId) {
        getSharedPreferences().edit().putInt("SP_AB_BAIDU_GROUP_ID", groupId).apply();
    }

    public String getDomain() {
        return getSharedPreferences().getString("domain", "");
    }

    public int getCpuCores() {
        if (DeviceInfo.cpuCores == 0) {

            return com.zalvabex.kuaileshua.utils.DeviceUtils.getCpuCores(context);
        } else {
            return DeviceInfo.cpuCores;
        }
    }

    public void setAgreePrivacy(boolean agree) {
        getSharedPreferences().edit().putBoolean("AGREE_PRIVACY", agree).commit();
    }

    public int getAdbEnabled() {
        // 0 is treated as unset even when 0 was the collected value; the stored flag then takes
        // precedence over the live query computed as its default.
        if (DeviceInfo.adbEnabled == 0) {
            int adbEnabled = com.zalvabex.kuaileshua.utils.DeviceUtils.getAdbEnabled(context);
            return getSharedPreferences().getInt("enableadb", adbEnabled);
        } else {
            return DeviceInfo.adbEnabled;
        }
    }

    public int getFirstOpen() {
        // Starts at 1, and each init raises it by one through incrementFirstOpen, so after the
        // first init on a fresh store it reads 2.
        return getSharedPreferences().getInt("firstopen", 1);
    }

    public float getFontSize() {
        return getSharedPreferences().getFloat("SP_FONT_SIZE", 1.3f);
    }

    public String getImei() {
        // An empty field or the "-1" marker both defer to the store, whose default is again "-1".
        if (StringUtil.isEmpty(DeviceInfo.imei)) {
            return getSharedPreferences().getString("imei", "-1");
        } else {
            if (DeviceInfo.imei == "-1") {
                return getSharedPreferences().getString("imei", "-1");
            } else {
                return DeviceInfo.imei;
            }

        }
    }

    public String getImsi() {
        if (StringUtil.isEmpty(DeviceInfo.imsi)) {
            return getSharedPreferences().getString("imsi", "-1");
        } else {
            if (DeviceInfo.imsi == "-1") {
                return getSharedPreferences().getString("imsi", "-1");
            } else {
                return DeviceInfo.imsi;
            }

        }
    }

    public boolean isAnalyze() {
        // Defaults to true, which makes saveSimState report 0.
        return getSharedPreferences().getBoolean("SP_IS_ANALYZE", true);
    }

    public int getAccessibility() {
        // Returns -1 when the field is 0 and no value was ever stored.
        if (DeviceInfo.accessibilityEnabled == 0) {
            return getSharedPreferences()
                    .getInt("isaccessibility", -1);

        } else {
            return DeviceInfo.accessibilityEnabled;
        }
    }

    public void setDefaultTxSelect(int select) {
        getSharedPreferences().edit().putInt("SP_DEFAULT_TX_SELECT", select).apply();
    }

    public int getNetworkType() {
        // Not persisted; reads 0 until init has run in this process.
        return DeviceInfo.networkType;
    }

    public int getLocation() {
        return DeviceInfo.locationEnabled;
    }

    public int getSimState() {
        return DeviceInfo.simState;
    }

    public String getLanguage() {
        if (StringUtil.isEmpty(DeviceInfo.languageTag)) {
            // Falls back to "zh-cn" when nothing was stored.
            return getSharedPreferences().getString("language", "zh-cn");
        } else {
            return DeviceInfo.languageTag;
        }
    }

    public String getLatitude() {
        if (StringUtil.isEmpty(DeviceInfo.latitude)) {
            // Latitude and longitude both default to "-1" when nothing was stored.
            return getSharedPreferences().getString("latitude", "-1");
        } else {
            return DeviceInfo.latitude;
        }
    }

    public void incrementFirstOpen() {
        // A stored 3 becomes 4; with nothing stored, the default 1 becomes 2.
        getSharedPreferences().edit()
                .putInt("firstopen", getFirstOpen() + 1).apply();
    }

    public int getLiveWallpaper() {
        return DeviceInfo.liveWallpaper;
    }

    public String getLongitude() {
        if (StringUtil.isEmpty(DeviceInfo.longitude)) {
            return getSharedPreferences().getString("longitude", "-1");
        } else {
            return DeviceInfo.longitude;
        }
    }

    public String getMac() {
        // Only an empty field defers to the store; a "-1" field is returned as is.
        String mac = DeviceInfo.mac;
        if (TextUtils.isEmpty(mac)) {
            mac = getSharedPreferences().getString("mac", "-1");
        }
        return mac;
    }

    public void saveAnalyze(boolean isAnalyze) {
        getSharedPreferences().edit().putBoolean("SP_IS_ANALYZE", isAnalyze).commit();
    }

    public String getManufacturer() {
        // Build constants serve as defaults, so a fresh store still returns the device's current
        // values.
        if (StringUtil.isEmpty(DeviceInfo.manufacturer)) {
            return getSharedPreferences().getString("manufacturer",
                    Build.MANUFACTURER);
        } else {
            return DeviceInfo.manufacturer;
        }
    }

    public String getMobileBrand() {
        if (StringUtil.isEmpty(DeviceInfo.mobileBrand)) {
            return getSharedPreferences().getString("mobilebrand",
                    Build.BRAND);
        } else {
            return DeviceInfo.mobileBrand;
        }
    }

    public String getMobileModel() {
        if (StringUtil.isEmpty(DeviceInfo.mobileModel)) {
            return getSharedPreferences().getString("mobilemodel",
                    Build.MODEL);
        } else {
            return DeviceInfo.mobileModel;
        }
    }

    public String getUserAgent() {
        // No stored fallback: an empty field always triggers a live query.
        if (StringUtil.isEmpty(DeviceInfo.userAgent)) {
            return com.zalvabex.kuaileshua.utils.DeviceUtils.getUserAgent(context);
        } else {
            return DeviceInfo.userAgent;
        }
    }

    public String getOaid() {
        // saveOaid writes only the store, never this field, so values saved through it are read
        // from the fallback below; the result is "" when neither has a value.
        String oaid = DeviceInfo.oaid;
        if (!StringUtil.isEmpty(oaid)) {
            return oaid;
        }
        return getSharedPreferences().getString("oaid", "");
    }

    public String getOsVersion() {
        if (StringUtil.isEmpty(DeviceInfo.osVersion)) {
            return getSharedPreferences().getString("osversion",
                    "Android" + Build.VERSION.RELEASE);
        } else {
            return DeviceInfo.osVersion;
        }
    }

    public String getOsRom() {
        String osrom = DeviceInfo.osRom;
        if (!StringUtil.isEmpty(osrom)) {
            return osrom;
        }
        return getSharedPreferences().getString("osrom", "");
    }

    public SharedPreferences getSharedPreferences() {
        // Opened once with MODE_PRIVATE, so only this app can read the file. A null context at
        // this point throws NullPointerException.
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public long getRegisterDate() {
        return getSharedPreferences().getLong("registerDate", 0);
    }

    public long getRegisterTime() {
        return getSharedPreferences().getLong("registerTime", 0);
    }

    public String getSmid() {
        // The result is "" when neither the field nor the store has one.
        String smid = DeviceInfo.smid;
        if (StringUtil.isEmpty(smid)) {
            smid = (getSharedPreferences().getString("smid", smid));
        }
        return smid;
    }

    public String getSerial() {
        String serial = DeviceInfo.serial;
        if (StringUtil.isEmpty(serial)) {
            // Defaults to "-1" when neither the field nor the store has a serial.
            serial = (getSharedPreferences().getString("serial", "-1"));
        }
        return serial;
    }

    public boolean isShouldChange() {
        return getSharedPreferences().getBoolean("SP_SHOULD_CHANGE", false);
    }

    public String getSim() {
        String sim = DeviceInfo.sim;
        if (StringUtil.isEmpty(sim)) {
            sim = (getSharedPreferences().getString("sim", DeviceInfo.sim));
        }
        return sim;
    }

    public void saveOaid(String oaid) {
        // First value wins: once any oaid is stored or set in DeviceInfo, later calls are ignored.
        if (StringUtil.isEmpty(getOaid())) {
            getSharedPreferences().edit().putString("oaid", oaid).commit();
        }
    }

    public int getPhoneType() {
        return DeviceInfo.phoneType;
    }

    public String getToken() {
        return (getSharedPreferences()
                .getString("token", ""));
    }

    public String getUserCode() {
        return (getSharedPreferences()
                .getString("usercode", ""));
    }

    public void setRegisterDate(long date) {
        // Skips the write when the value is unchanged; writes use apply, so they finish
        // asynchronously.
        if (date == getRegisterDate()) {
            return;
        }
        getSharedPreferences().edit().putLong("registerDate", date).apply();
    }

    public String getEquipmentId() {
        String uuid = DeviceInfo.equipmentId;
        if (StringUtil.isEmpty(uuid)) {
            // Falls back to the store with the empty field value as the default, so an id set in
            // an earlier run is found after a restart.
            uuid = (getSharedPreferences().getString("equipmentid", uuid));
        }
        return uuid;
    }

    public void setRegisterTime(long date) {
        if (date == getRegisterTime()) {
            return;
        }
        getSharedPreferences().edit().putLong("registerTime", date).apply();
    }

    public String getUserPic() {
        return (getSharedPreferences()
                .getString("SP_URL_USERPIC", ""));
    }

    public void setSmid(String smid) {
        // Keeps the first smid: once one exists in the field or the store, new values are dropped.
        // The field itself is never updated here.
        if (!StringUtil.isEmpty(getSmid())) {
            return;
        }
        getSharedPreferences().edit().putString("smid", smid).commit();
    }

    public int getVersionCode() {
        int versionCode = DeviceInfo.versionCode;
        if (versionCode==0) {
            // 210 matches the value init passes to saveVersionCode.
            versionCode = (getSharedPreferences().getInt("vc", 210));
        }
        return versionCode;
    }

    public String getVersionName() {
        String versionName = DeviceInfo.versionName;
        if (StringUtil.isEmpty(versionName)) {
            // "2.1.0" matches the value init passes to saveVersionName.
            versionName = (getSharedPreferences().getString("vn", "2.1.0"));
        }
        return versionName;
    }

    public String getWifiMac() {
        String mac = DeviceInfo.wifiMac;
        // An empty or "-1" field defers to the store, whose default is this same field, so "-1"
        // comes back when nothing is stored.
        if (StringUtil.isEmpty(mac) || mac.equals("-1")) {
            mac = (getSharedPreferences().getString("wifimac",
                    DeviceInfo.wifiMac));
        }
        return mac;
    }

    public int getBaiduGroupId() {
        return getSharedPreferences().getInt("SP_AB_BAIDU_GROUP_ID", 0);
    }

    public String getWifiName() {
        String wifiName = DeviceInfo.wifiName;
        if (StringUtil.isEmpty(wifiName) || wifiName.equals("-1")) {
            wifiName = (getSharedPreferences().getString("wifiname",
                    DeviceInfo.wifiName));
        }
        return wifiName;
    }

    public void setEquipmentId(String uuid) {
        // Set in memory and committed, so saveSimState can query the SIM state on the next init
        // once analysis is also off.
        DeviceInfo.equipmentId = uuid;
        getSharedPreferences().edit().putString("equipmentid", DeviceInfo.equipmentId).commit();

    }

    public int getAdsdkVersion() {
        return DeviceInfo.adsdkVersion;
    }

    public int getStorageSize() {
        return DeviceInfo.storageSize;
    }

    public void setUserPic(String pic) {
        getSharedPreferences().edit().putString("SP_URL_USERPIC", pic).commit();
    }

    public void init(Context context) {
        // Must come first: the save steps below reach getSharedPreferences or the static context.
        DeviceInfoStore.context = context;
        // Order matters in places: saveSimState reads the equipment id and the analysis flag, and
        // saveCpuCores uses the static context set above.
        saveAppCode(context);
        // These version literals match the getters' defaults.
        saveVersionCode(210);
        saveVersionName("2.1.0");
        saveOsVersion();
        saveBrand();
        saveModel();
        saveAdsdkVersion(XzAdSdkManager.get().getXzAdSdkVersionCode());
        saveAndroidId(context);
        saveInstallTime(context);
        saveUpdateTime(context);
        saveBootTime(com.zalvabex.kuaileshua.utils.DeviceUtils.getBootTime());
        saveDensity(com.zalvabex.kuaileshua.utils.DeviceUtils.getDensity(context));
        saveHeight(com.zalvabex.kuaileshua.utils.DeviceUtils.getScreenSize(context, 2));
        saveCpuCores();
        saveWidth(com.zalvabex.kuaileshua.utils.DeviceUtils.getScreenSize(context, 1));
        saveAdbEnabled(com.zalvabex.kuaileshua.utils.DeviceUtils.getAdbEnabled(context));
        // Runs on every init, so the first-open counter counts init calls.
        incrementFirstOpen();
        saveImei(context);
        saveImsi(context);
        saveAccessibility(context);
        saveNetworkType(context);
        saveLocation(context);
        saveSimState(context);
        saveLanguage(context);
        saveLatitude(context);
        saveLiveWallpaper(context);
        saveLongitude(context);
        saveMac(context);
        saveUserAgent(context);
        saveOsRom();
        saveManufacturer();
        saveSerial();
        saveSim(context);
        savePhoneType(context);
        saveWifiMac(context);
        saveWifiName(context);
        saveStorageSize(context);
        saveChannel(context);

    }

}
