package com.zalvabex.kuaileshua.net.response.picture;

import org.litepal.crud.LitePalSupport;

/**
 * A picture of the picture pages: a reply bean (PicImageListResponse) and, with the user's
 * favourite and collect marks, a row of the local database (LitePal, see assets/litepal.xml).
 */
public class ImageInfo extends LitePalSupport {

    private String img_id;
    private String img_name;
    private String img_url;
    private int img_is_fav;
    private int img_is_collect;

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public String getImg_name() {
        return img_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getImg_is_fav() {
        return img_is_fav;
    }

    public void setImg_is_fav(int img_is_fav) {
        this.img_is_fav = img_is_fav;
    }

    public int getImg_is_collect() {
        return img_is_collect;
    }

    public void setImg_is_collect(int img_is_collect) {
        this.img_is_collect = img_is_collect;
    }
}
