/*
 * Keeps its own copy of the common fields instead of extending BaseRequest, so a change to
 * BaseRequest's fields has to be repeated here by hand. After construction a caller can overwrite
 * channel and set acs_channel and firstopen. The extras stay null if they are never set.
 */
package com.zalvabex.kuaileshua.net.request;

import app.device.DeviceInfoStore;

/**
 * The first request (/app/info). It is not a BaseRequest but carries the same signed fields,
 * filled the same way, plus the install's channel and open count.
 */
public class PrivacyRequest {

    private String sysname = "kuaileshua";
    private String token;
    private String vn;
    private int vc;
    private String channel;
    private long optime;
    private String equipmentid;
    private String acs_channel;
    /**
     * A String here, while EquipmentRequest's firstopen is an int.
     */
    private String firstopen;

    public PrivacyRequest() {
        DeviceInfoStore store = DeviceInfoStore.getInstance();
        token = store.getToken();
        vn = store.getVersionName();
        vc = store.getVersionCode();
        channel = store.getChannel();
        // Creation time in milliseconds, so the bean should be built just before it is sent.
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

    /**
     * Overwrites the channel that the constructor took from DeviceInfoStore.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getOptime() {
        return optime;
    }

    public void setAcs_channel(String acs_channel) {
        this.acs_channel = acs_channel;
    }

    public void setFirstopen(String firstopen) {
        this.firstopen = firstopen;
    }
}
