/*
 * Reply to the device report: the common status plus agreement and protocol addresses, the
 * server's equipment id, account facts, A/B group numbers, host settings and a nested update
 * descriptor. Fields are filled by deserialisation and read only through getters. Keys that are
 * absent leave ints and longs at 0 and objects null, so callers must null-check appUp and the
 * strings.
 */
package com.zalvabex.kuaileshua.net.response;

public class EquipmentResponse extends BaseResponse {

    /**
     * An int flag, not a boolean; it reads 0 when absent.
     */
    private int showProtocol;
    private String protocolUrl;
    private String userAgreement;
    private String serviceAgreementUrl;
    private String equipmentid;
    private String appBusUrl;
    private String userOffProtocol;
    private String userPic;
    private int isAudit;
    /**
     * registerTime and registerDate are both longs, kept as the server sends them.
     */
    private long registerTime;
    private long registerDate;
    /**
     * Each abtest field is a group number; when its key is missing the value is 0, which cannot be
     * told apart from a real group 0.
     */
    private int abtest_videotip_groupid;
    private int abtest_attention_groupid;
    private int abtest_calendar_groupid;
    private int abtest_popadv_groupid;
    private int abtest_topon_load;
    private String acsHost;
    private String ps;
    private int alisaf;
    private int ansky;
    private String ip;
    private AppUpYM appUp;

    public int getShowProtocol() {
        return showProtocol;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public String getEquipmentid() {
        return equipmentid;
    }

    public String getAppBusUrl() {
        return appBusUrl;
    }

    public String getUserOffProtocol() {
        return userOffProtocol;
    }

    public String getUserPic() {
        return userPic;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public long getRegisterDate() {
        return registerDate;
    }

    public int getAbtest_videotip_groupid() {
        return abtest_videotip_groupid;
    }

    public int getAbtest_attention_groupid() {
        return abtest_attention_groupid;
    }

    public int getAbtest_calendar_groupid() {
        return abtest_calendar_groupid;
    }

    public int getAbtest_popadv_groupid() {
        return abtest_popadv_groupid;
    }

    public int getAbtest_topon_load() {
        return abtest_topon_load;
    }

    public String getAcsHost() {
        return acsHost;
    }

    public String getPs() {
        return ps;
    }

    public int getAlisaf() {
        return alisaf;
    }

    public int getAnsky() {
        return ansky;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Null when the reply carries no appUp object.
     */
    public AppUpYM getAppUp() {
        return appUp;
    }

    /**
     * Nested object of the appUp key; isupdate, isforce and downType are ints that read 0 when
     * absent.
     */
    public static class AppUpYM {

        private int isupdate;
        private int isforce;
        private String installdesc;
        private String installurl;
        private int downType;

        public int getIsupdate() {
            return isupdate;
        }

        public int getIsforce() {
            return isforce;
        }

        public String getInstalldesc() {
            return installdesc;
        }

        public String getInstallurl() {
            return installurl;
        }

        public int getDownType() {
            return downType;
        }
    }
}
