/*
 * Holds device and app attributes as process-wide static fields. DeviceInfoStore fills them during
 * init and reads them back in its getters, falling back to SharedPreferences when a field is still
 * empty or zero. Every field is volatile, so a value written on one thread is visible to reads on
 * other threads. A check-then-write across two accesses is still not atomic.
 */
package app.device;

public class DeviceInfo {
	public static volatile String appCode = "";
	public static volatile String serial = "";
	public static volatile String density = "";
	public static volatile String cpuAbi = "";
	public static final String protocolVersion = "V3";
	public static volatile String equipmentId = "";
	/**
	 * Numeric fields start at 0, and DeviceInfoStore's getters treat 0 as not yet collected.
	 */
	public static volatile int bootCount;
	public static volatile long bootTime;
	/**
	 * Set once when the class is first initialized, so it records the first use of DeviceInfo in
	 * this process, not a later init call.
	 */
	public static volatile long processStartTime = System.currentTimeMillis();
	public static volatile int cpuCores;
	/**
	 * Unlike the other string fields, imei and imsi start as null rather than empty.
	 */
	public static volatile String imei;
	public static volatile String imsi;
	public static volatile String languageTag = "";
	public static volatile String longitude = "";
	public static volatile String latitude = "";
	public static volatile int liveWallpaper;
	public static volatile int networkType;
	public static volatile int locationEnabled;
	public static volatile int accessibilityEnabled;
	public static volatile int simState;
	public static volatile int adbEnabled;
	public static volatile String areaIP = "";
	public static volatile String channel = "";
	public static volatile String deviceName = "";
	public static final String platformOs = "Android";
	public static volatile String smid = "";
	public static volatile int versionCode;
	public static volatile String versionName = "";
	public static volatile int storageSize;
	public static volatile String osVersion = "";
	public static volatile String mobileBrand = "";
	public static volatile String mobileModel = "";
	public static volatile String wifiName = "";
	public static volatile String ipAddress = "";
	public static volatile String carrier = "";
	public static volatile int screenWidth;
	public static volatile int screenHeight;
	public static volatile int phoneType;
	public static volatile int sdkVersion;
	public static volatile int adsdkVersion;
	public static volatile int language;
	public static volatile String androidId = "";
	public static volatile long appInstallTime;
	public static volatile long appUpdateTime;
	public static volatile String wifiMac = "";
	public static volatile String mac = "";
	public static volatile String userAgent = "";
	public static volatile String cachedValue = "-1";
	public static volatile String manufacturer = "";
	public static volatile String oaid = "";
	public static volatile String osRom = "";
	public static volatile String sim = "";
}
