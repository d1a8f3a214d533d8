/*
 * Describes the floating ball with a toast text, lap and countdown counters, integer flags and a
 * group of reward fields, on top of BaseResponse. The reward field names match those in
 * VideoBallRewardInfo and VideoTaskProfitInfoResponse. VideoBallRoundResponse extends this class,
 * so the end-of-lap reply carries every field here as well. The class has getters only and no
 * setters.
 */
package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;

public class VideoBallInfoResponse extends BaseResponse {

    private String toast;
    private int count_down;
    private int round_lap;
    /**
     * cur_lap is held next to round_lap, but nothing here compares them or keeps cur_lap within
     * round_lap.
     */
    private int cur_lap;
    private int auto_pop;
    private int to_round;
    private String adv_resultid;
    private String account_amount;
    private String coin_amount;
    private String general_resultid;
    private String general_account_profit;
    private int to_play;
    private String location_code;

    public String getToast() {
        return toast;
    }

    public int getCount_down() {
        return count_down;
    }

    public int getRound_lap() {
        return round_lap;
    }

    public int getCur_lap() {
        return cur_lap;
    }

    public int getAuto_pop() {
        return auto_pop;
    }

    public int getTo_round() {
        return to_round;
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
