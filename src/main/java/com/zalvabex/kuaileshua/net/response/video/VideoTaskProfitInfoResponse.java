/*
 * Holds the same six string reward fields as VideoBallInfoResponse, but without to_play and
 * without any lap or countdown data. Amounts stay strings; nothing here parses them.
 */
package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;

public class VideoTaskProfitInfoResponse extends BaseResponse {

    private String adv_resultid;
    private String account_amount;
    private String coin_amount;
    private String general_resultid;
    private String general_account_profit;
    private String location_code;

    public String getAdv_resultid() {
        return adv_resultid;
    }

    public String getAccount_amount() {
        return account_amount;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public String getGeneral_resultid() {
        return general_resultid;
    }

    public String getGeneral_account_profit() {
        return general_account_profit;
    }

    public String getLocation_code() {
        return location_code;
    }
}
