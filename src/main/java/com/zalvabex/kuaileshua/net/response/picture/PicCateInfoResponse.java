/*
 * Picture category reply: types lists the categories, each with an id and a name, and is null when
 * the key is absent.
 */
package com.zalvabex.kuaileshua.net.response.picture;

import com.zalvabex.kuaileshua.net.response.BaseResponse;
import java.util.List;

public class PicCateInfoResponse extends BaseResponse {

    private List<CateInfo> types;

    public List<CateInfo> getTypes() {
        return types;
    }

    /**
     * type_id has only a setter, so callers can read just the name.
     */
    public static class CateInfo {

        private String type_id;
        private String type_name;

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }
}
