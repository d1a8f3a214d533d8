/*
 * Carries a list of ImageInfo pictures on top of the BaseResponse fields.
 */
package com.zalvabex.kuaileshua.net.response.picture;

import com.zalvabex.kuaileshua.net.response.BaseResponse;
import java.util.List;

public class PicImageListResponse extends BaseResponse {

    private List<ImageInfo> images;

    public List<ImageInfo> getImages() {
        return images;
    }
}
