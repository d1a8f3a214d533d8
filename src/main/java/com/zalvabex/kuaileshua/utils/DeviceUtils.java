/*
 * Static lookups that the device report reads one value at a time. Each goes straight to an
 * Android system service, Settings, Build, the network interface or the package manager, with no
 * caching, so every call returns the current value. Phone, location and Wi-Fi values need runtime
 * permissions, and several getters catch the exception a missing permission raises and fall back
 * to a blank value. In getters taking an int, 1 selects the first of two values and any other
 * number selects the second.
 */
package com.zalvabex.kuaileshua.utils;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Locale;

/**
 * Live device lookups for the device report (DeviceInfoStore). A value the device won't give
 * (missing permission or hardware) comes back as "" or 0, or "-1" for a location.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceUtils {

    // Fetched anew on each call rather than cached.
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // Turns a platform null into "", so callers always get a non-null string from the getters that
    // use it.
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getImsi(Context context) {
        // Catching RuntimeException covers both the SecurityException thrown without phone-state
        // permission and a null service.
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getSim(Context context) {
        try {
            return orEmpty(telephony(context).getSimSerialNumber());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getOperator(Context context) {
        try {
            return orEmpty(telephony(context).getSimOperatorName());
        } catch (RuntimeException e) {
            return "";
        }
    }

    // Unlike the string getters above, this getter and the next catch nothing, so a failing
    // telephony lookup reaches the caller as an exception.
    public static int getSimState(Context context) {
        return telephony(context).getSimState();
    }

    public static int getPhoneType(Context context) {
        return telephony(context).getPhoneType();
    }

    /**
     * Language and country, lower case, e.g. "zh-cn".
     */
    public static String getLanguage(Context context) {
        // Configuration.locale is the primary locale. When the country is empty the result keeps a
        // trailing dash, e.g. "en-".
        Locale locale = context.getResources().getConfiguration().locale;
        // Lower-casing with Locale.US keeps the result the same under locales such as Turkish,
        // whose default rules change the letter i.
        return (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.US);
    }

    /**
     * 1 gives the latitude, 2 the longitude of the last known position; "-1" when there is none.
     */
    public static String getLocationValue(Context context, int which) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers, and the first one with a cached fix
            // is used, so the value may come from coarse network data rather than GPS.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    // The value is in Double.toString form, e.g. 31.2304 gives "31.2304"; any
                    // which other than 1 gives the longitude.
                    return String.valueOf(which == 1 ? location.getLatitude() : location.getLongitude());
                }
            }
        } catch (RuntimeException e) {
            // no permission
        }
        // Reached when no provider is enabled, none has a fix, or the lookup threw.
        return "-1";
    }

    public static int getLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Gives 1 when either GPS or network location is on, and 0 only when both are off.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? 1 : 0;
    }

    /**
     * MAC address of the wlan0 interface, "" when it can't be read.
     */
    public static String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two lower-case hex digits, separated by colons; %02x on a
                // negative byte still prints two digits, e.g. -1 gives "ff".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Of the connected Wi-Fi network: 1 gives the access point's MAC (BSSID), 2 its name (SSID).
     */
    public static String getWifiInfo(Context context, int which) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null) {
            return "";
        }
        // The SSID is passed on as the platform gives it, including any surrounding quotes.
        return orEmpty(which == 1 ? info.getBSSID() : info.getSSID());
    }

    /**
     * ConnectivityManager type of the active network, -1 when offline.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1. Otherwise the value is a
        // ConnectivityManager TYPE_ constant such as TYPE_WIFI.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static String getUserAgent(Context context) {
        // Reads the http.agent system property, the runtime's default HTTP user agent, or "" when
        // it is unset.
        return orEmpty(System.getProperty("http.agent"));
    }

    public static String getSerial() {
        return orEmpty(Build.SERIAL);
    }

    public static String getAndroidId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The store this build ships to (the channel MainApplication and the splash name).
     */
    public static String getChannel(Context context) {
        return "oppo";
    }

    public static String getDensity(Context context) {
        // The scale factor relative to 160 dpi, e.g. 3.0 on a 480 dpi screen, returned as "3.0".
        return String.valueOf(context.getResources().getDisplayMetrics().density);
    }

    /**
     * 1 gives the width, 2 the height of the screen in pixels.
     */
    public static int getScreenSize(Context context, int which) {
        // Uses the current display metrics, so width and height swap when the screen rotates.
        return which == 1 ? context.getResources().getDisplayMetrics().widthPixels
                : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getAccessibilityEnabled(Context context) {
        // The 0 default also covers a device where the setting is missing.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
    }

    public static int getAdbEnabled(Context context) {
        // Gives 1 when USB debugging is on; a missing setting also gives 0.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
    }

    /**
     * 1 when a live wallpaper is set; 0 also where the wallpaper service can't be loaded.
     */
    public static int getLiveWallpaper(Context context) {
        try {
            // getWallpaperInfo returns null for a still image, so non-null info means a live
            // wallpaper.
            return WallpaperManager.getInstance(context).getWallpaperInfo() != null ? 1 : 0;
        } catch (RuntimeException | LinkageError e) {
            return 0;
        }
    }

    /**
     * Internal storage size in whole gigabytes.
     */
    public static int getStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Divides the total bytes by 1024³ and truncates, e.g. 68719476736 bytes gives 64, and
        // anything under 1 GiB gives 0.
        return (int) (stat.getTotalBytes() / (1024L * 1024L * 1024L));
    }

    public static int getCpuCores(Context context) {
        // The number of cores currently available to the runtime, which can change while the app
        // runs.
        return Runtime.getRuntime().availableProcessors();
    }

    public static long getInstallTime(Context context) {
        PackageInfo info = packageInfo(context);
        // Gives 0 when the package can't be looked up, otherwise milliseconds since the epoch.
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getUpdateTime(Context context) {
        PackageInfo info = packageInfo(context);
        // Equals the install time when the app has never been updated.
        return info == null ? 0 : info.lastUpdateTime;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for basic info only, which is enough for both timestamps.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Wall-clock time of the last boot, in milliseconds.
     */
    public static long getBootTime() {
        // Subtracts the time since boot from the current time, e.g. 1000000 ms now with 400000 ms
        // elapsed gives 600000. elapsedRealtime counts deep sleep, so the result stays fixed
        // unless the wall clock is changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }
}
