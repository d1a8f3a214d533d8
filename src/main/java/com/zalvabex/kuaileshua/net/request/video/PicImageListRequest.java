/*
 * Signed request for one page of pictures, chosen by page number and type name; pageno stays 0 if
 * it is never set.
 */
package com.zalvabex.kuaileshua.net.request.video;

import com.zalvabex.kuaileshua.net.request.BaseRequest;

public class PicImageListRequest extends BaseRequest {

    private int pageno;
    private String type_name;

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
