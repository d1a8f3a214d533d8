/*
 * Signed request adding one data string to the common fields.
 */
package com.zalvabex.kuaileshua.net.request.video;

import com.zalvabex.kuaileshua.net.request.BaseRequest;

public class VideoCommonProfitRequest extends BaseRequest {

    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
