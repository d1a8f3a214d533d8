/*
 * Signed token-login request adding GPS info, SIM and operator strings, each null unless its
 * setter is called.
 */
package com.zalvabex.kuaileshua.net.request;

public class TokenLoginRequest extends BaseRequest {

    private String gps_info;
    private String sim;
    private String operator;

    public void setGps_info(String gps_info) {
        this.gps_info = gps_info;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
