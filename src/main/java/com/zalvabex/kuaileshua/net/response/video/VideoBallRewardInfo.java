/*
 * A mutable holder for the seven reward fields that VideoBallInfoResponse declares under the same
 * names, so a reply's values can be moved over one setter at a time and held apart from the reply
 * object. It does not extend BaseResponse and has no status of its own. Each setter writes its own
 * field and nothing else, with no checks, so nulls and empty strings pass through unchanged.
 */
package com.zalvabex.kuaileshua.net.response.video;

/**
 * A ball reward that can still be claimed, copied from the ball info or round reply.
 */
public class VideoBallRewardInfo {

    private String adv_resultid;
    private String account_amount;
    private String coin_amount;
    private String general_resultid;
    private String general_account_profit;
    /**
     * to_play is the only int among these fields, and it stays 0 until setTo_play is called.
     */
    private int to_play;
    private String location_code;

    public String getAdv_resultid() {
        return adv_resultid;
    }

    public void setAdv_resultid(String adv_resultid) {
        this.adv_resultid = adv_resultid;
    }

    public String getAccount_amount() {
        return account_amount;
    }

    public void setAccount_amount(String account_amount) {
        this.account_amount = account_amount;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public void setCoin_amount(String coin_amount) {
        this.coin_amount = coin_amount;
    }

    public String getGeneral_resultid() {
        return general_resultid;
    }

    public void setGeneral_resultid(String general_resultid) {
        this.general_resultid = general_resultid;
    }

    public String getGeneral_account_profit() {
        return general_account_profit;
    }

    public void setGeneral_account_profit(String general_account_profit) {
        this.general_account_profit = general_account_profit;
    }

    public int getTo_play() {
        return to_play;
    }

    public void setTo_play(int to_play) {
        this.to_play = to_play;
    }

    public String getLocation_code() {
        return location_code;
    }

    public void setLocation_code(String location_code) {
        this.location_code = location_code;
    }
}
