/*
 * Carries account and coin amounts, each paired with a tip text, plus two integer counters,
 * question_no and right_num, on top of BaseResponse. Amounts are held as strings, and nothing here
 * parses them into numbers.
 */
package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;

public class VideoAccountInfoResponse extends BaseResponse {

    private String account_amount;
    private String account_tip;
    private String coin_amount;
    private String coin_tip;
    private int question_no;
    private int right_num;

    public String getAccount_amount() {
        return account_amount;
    }

    public String getAccount_tip() {
        return account_tip;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public String getCoin_tip() {
        return coin_tip;
    }

    public int getQuestion_no() {
        return question_no;
    }

    public int getRight_num() {
        return right_num;
    }
}
