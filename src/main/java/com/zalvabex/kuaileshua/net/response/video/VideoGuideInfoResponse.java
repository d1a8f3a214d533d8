/*
 * Holds two counters, task_num and clockin_num, plus a check-in guide text, on top of
 * BaseResponse.
 */
package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;

public class VideoGuideInfoResponse extends BaseResponse {

    private int task_num;
    private int clockin_num;
    private String clockin_guide;

    public int getTask_num() {
        return task_num;
    }

    public int getClockin_num() {
        return clockin_num;
    }

    public String getClockin_guide() {
        return clockin_guide;
    }
}
