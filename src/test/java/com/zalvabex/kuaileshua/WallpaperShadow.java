package com.zalvabex.kuaileshua;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names android.app.wallpaper.WallpaperDescription,
 * which SDK 35 lacks, so WallpaperManager fails to load (NoClassDefFoundError). Put in its place for
 * every run under Robolectric (robolectric.properties, shadows=): it keeps the bitmap set as wallpaper.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

    public static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage;
        return 1;
    }
}
