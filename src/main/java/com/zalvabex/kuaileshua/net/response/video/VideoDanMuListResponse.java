/*
 * Carries a list of DanMuInfo entries, each an icon string and a content text. Unlike the reply
 * itself, DanMuInfo has setters, so entries can also be built or changed in the app.
 */
package com.zalvabex.kuaileshua.net.response.video;

import com.zalvabex.kuaileshua.net.response.BaseResponse;
import java.util.List;

public class VideoDanMuListResponse extends BaseResponse {

    private List<DanMuInfo> danmu_list;

    public List<DanMuInfo> getDanmu_list() {
        return danmu_list;
    }

    public static class DanMuInfo {

        private String icon;
        private String content;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
