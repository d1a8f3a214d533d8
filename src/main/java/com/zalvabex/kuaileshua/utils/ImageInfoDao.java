package com.zalvabex.kuaileshua.utils;

import com.zalvabex.kuaileshua.net.response.picture.ImageInfo;

import org.litepal.LitePal;

import java.util.List;

/**
 * The stored favourite and collect marks of pictures, one row per img_id (LitePal).
 */
public class ImageInfoDao {

    public static ImageInfo findImageById(String imgId) {
        return LitePal.where("img_id = ?", imgId).findFirst(ImageInfo.class);
    }

    public static List<ImageInfo> findCollectedImages() {
        return LitePal.where("img_is_collect = ?", "1").find(ImageInfo.class);
    }

    /**
     * Stores the picture's favourite mark: a new row for an unknown img_id, else only the mark of
     * the stored row changes.
     */
    public static void saveFavState(ImageInfo info) {
        ImageInfo stored = findImageById(info.getImg_id());
        if (stored == null) {
            info.save();
            return;
        }
        stored.setImg_is_fav(info.getImg_is_fav());
        stored.save();
    }

    /**
     * Same as saveFavState for the collect mark.
     */
    public static void saveCollectState(ImageInfo info) {
        ImageInfo stored = findImageById(info.getImg_id());
        if (stored == null) {
            info.save();
            return;
        }
        stored.setImg_is_collect(info.getImg_is_collect());
        stored.save();
    }
}
