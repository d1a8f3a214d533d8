/*
 * Signed request carrying a data string and an ad request id on top of the common BaseRequest
 * fields.
 */
package com.zalvabex.kuaileshua.net.request;

public class AnswerProfitRequest extends BaseRequest {

    private String data;
    private String adv_requestid;

    public void setData(String data) {
        this.data = data;
    }

    public void setAdv_requestid(String adv_requestid) {
        this.adv_requestid = adv_requestid;
    }
}
