/*
 * Signed request carrying one int, cur_lap, which is 0 unless it is set.
 */
package com.zalvabex.kuaileshua.net.request.video;

import com.zalvabex.kuaileshua.net.request.BaseRequest;

public class VideoBallRoundProfitRequest extends BaseRequest {

    private int cur_lap;

    public void setCur_lap(int cur_lap) {
        this.cur_lap = cur_lap;
    }
}
