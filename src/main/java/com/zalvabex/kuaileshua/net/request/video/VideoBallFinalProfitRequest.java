/*
 * Signed request carrying an ad request id and a data string, the same pair that
 * AnswerProfitRequest sends.
 */
package com.zalvabex.kuaileshua.net.request.video;

import com.zalvabex.kuaileshua.net.request.BaseRequest;

public class VideoBallFinalProfitRequest extends BaseRequest {

    private String adv_requestid;
    private String data;

    public void setAdv_requestid(String adv_requestid) {
        this.adv_requestid = adv_requestid;
    }

    public void setData(String data) {
        this.data = data;
    }
}
