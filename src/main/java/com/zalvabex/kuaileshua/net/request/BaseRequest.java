package com.zalvabex.kuaileshua.net.request;

import app.device.DeviceInfoStore;

/**
 * The fields every signed request carries. They are filled from DeviceInfoStore when the bean is
 * made, since callers sign a fresh bean; RequestSigner signs sysname..optime.
 */
public class BaseRequest {

    private String sysname = "kuaileshua";
    private String token;
    private String vn;
    private int vc;
    private String channel;
    private long optime;
    private String equipmentid;

    public BaseRequest() {
        DeviceInfoStore store = DeviceInfoStore.getInstance();
        token = store.getToken();
        vn = store.getVersionName();
        vc = store.getVersionCode();
        channel = store.getChannel();
        optime = System.currentTimeMillis();
        equipmentid = store.getEquipmentId();
    }

    public String getSysname() {
        return sysname;
    }

    public String getToken() {
        return token;
    }

    public String getVn() {
        return vn;
    }

    public int getVc() {
        return vc;
    }

    public String getChannel() {
        return channel;
    }

    public long getOptime() {
        return optime;
    }

    public String getEquipmentid() {
        return equipmentid;
    }
}
