/*
 * Holds three integer values on top of BaseResponse: account_profit, coin_profit and
 * withdraw_threemao. Unlike the string amounts in the other replies, these are ints.
 */
package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;

public class VideoBallProfitResponse extends BaseResponse {

    private int withdraw_threemao;
    private int account_profit;
    private int coin_profit;

    public int getWithdraw_threemao() {
        return withdraw_threemao;
    }

    public int getAccount_profit() {
        return account_profit;
    }

    public int getCoin_profit() {
        return coin_profit;
    }
}
