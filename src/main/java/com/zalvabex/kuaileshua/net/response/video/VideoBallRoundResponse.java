package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;

public class VideoBallRoundResponse extends BaseResponse {

    private int cur_lap;
    private int received;
    private int auto_pop;
    private String adv_resultid;
    private String account_amount;
    private String coin_amount;
    private String general_resultid;
    private String general_account_profit;
    private int to_play;
    private String location_code;

    public int getCur_lap() {
        return cur_lap;
    }

    public int getReceived() {
        return received;
    }

    public int getAuto_pop() {
        return auto_pop;
    }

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

    public int getTo_play() {
        return to_play;
    }

    public String getLocation_code() {
        return location_code;
    }
}
