/*
 * Reply whose isshow is a string, not a number, beside the common status.
 */
package com.zalvabex.kuaileshua.net.response;

public class PermissionResponse extends BaseResponse {

    private String isshow;

    public String getIsshow() {
        return isshow;
    }
}
