/*
 * Holds a popup description text, a result id and a coin amount on top of BaseResponse. The amount
 * is held as a string.
 */
package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;

public class VideoBoxInfoResponse extends BaseResponse {

    private String pop_desc;
    private String resultid;
    private String coin_amount;

    public String getPop_desc() {
        return pop_desc;
    }

    public String getResultid() {
        return resultid;
    }

    public String getCoin_amount() {
        return coin_amount;
    }
}
