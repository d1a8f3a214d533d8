/*
 * Both constructors run in order: super() first sets the shared signed fields, then this
 * constructor copies each attribute from DeviceInfoStore into a field named as the server key. The
 * class has no accessors, so the field names are the only handle on these values. The copy happens
 * once, so a report of changed device state needs a new bean.
 */
package com.zalvabex.kuaileshua.net.request;

import app.device.DeviceInfoStore;

/**
 * The device report (/userinfo/equipment): what DeviceInfoStore knows of the device, read when
 * the bean is made.
 */
public class EquipmentRequest extends BaseRequest {

    /**
     * Several field names differ from the store getter that fills them, such as dedensity from
     * getDensity, livewall from getLiveWallpaper and adsdk from getAdsdkVersion, so renaming a
     * field changes what the server receives.
     */
    private String appcode;
    private String androidid;
    private String oaid;
    private String imei;
    private String imsi;
    private String mac;
    private String serial;
    private String sim;
    private String manufacturer;
    private String mobilebrand;
    private String mobilemodel;
    private String osversion;
    private String osrom;
    private String language;
    private String latitude;
    private String longitude;
    private String wifimac;
    private String wifiname;
    /**
     * Density is kept as a String, while height, width and the other flags below are ints.
     */
    private String dedensity;
    private int deheight;
    private int dewidth;
    private int cpucores;
    private int enableadb;
    private int isaccessibility;
    private int networktype;
    private int islocation;
    private int simstate;
    private int livewall;
    private int phonetype;
    private int storagesize;
    private int adsdk;
    private int firstopen;
    /**
     * Install, update and boot times are longs; all the other numeric values are ints.
     */
    private long appinstalltime;
    private long appupdatetime;
    private long boottime;

    /**
     * Java runs BaseRequest's constructor before this body, so the token and optime are already
     * set when these reads happen.
     */
    public EquipmentRequest() {
        DeviceInfoStore store = DeviceInfoStore.getInstance();
        appcode = store.getAppCode();
        androidid = store.getAndroidId();
        oaid = store.getOaid();
        imei = store.getImei();
        imsi = store.getImsi();
        mac = store.getMac();
        serial = store.getSerial();
        sim = store.getSim();
        manufacturer = store.getManufacturer();
        mobilebrand = store.getMobileBrand();
        mobilemodel = store.getMobileModel();
        osversion = store.getOsVersion();
        osrom = store.getOsRom();
        language = store.getLanguage();
        latitude = store.getLatitude();
        longitude = store.getLongitude();
        wifimac = store.getWifiMac();
        wifiname = store.getWifiName();
        dedensity = store.getDensity();
        deheight = store.getHeight();
        dewidth = store.getWidth();
        cpucores = store.getCpuCores();
        enableadb = store.getAdbEnabled();
        isaccessibility = store.getAccessibility();
        networktype = store.getNetworkType();
        islocation = store.getLocation();
        simstate = store.getSimState();
        livewall = store.getLiveWallpaper();
        phonetype = store.getPhoneType();
        storagesize = store.getStorageSize();
        adsdk = store.getAdsdkVersion();
        firstopen = store.getFirstOpen();
        appinstalltime = store.getInstallTime();
        appupdatetime = store.getUpdateTime();
        boottime = store.getBootTime();
    }
}
