/*
 * Holds an account amount and a text describing the profit, on top of BaseResponse. The amount is
 * held as a string.
 */
package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;

public class VideoClockProfitResponse extends BaseResponse {

    private String account_amount;
    private String profit_desc;

    public String getAccount_amount() {
        return account_amount;
    }

    public String getProfit_desc() {
        return profit_desc;
    }
}
