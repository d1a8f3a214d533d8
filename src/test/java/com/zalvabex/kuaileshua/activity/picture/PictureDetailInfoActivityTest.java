package com.zalvabex.kuaileshua.activity.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.common.utils.PathUtil;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.PictureRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.WallpaperShadow;
import com.zalvabex.kuaileshua.activity.MainSHActivity;
import com.zalvabex.kuaileshua.adapter.PictureListAdapter;
import com.zalvabex.kuaileshua.net.response.picture.ImageInfo;
import com.zalvabex.kuaileshua.utils.ImageInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PictureDetailInfoActivityTest {

    @Test
    public void detailShowsThePictureDownloadsItSetsTheWallpaperAndKeepsFavouriteAndCollect() throws Exception {
        BackendServer server = AppRun.backend();
        MainSHActivity main = PictureRun.start(server).get();
        RecyclerView grid = PictureRun.grid(PictureRun.page(main, 0), 0);
        assertTrue(AppRun.until(() -> PictureRun.count(grid) == 6, 30000));
        ImageInfo picture = ((PictureListAdapter) grid.getAdapter()).getData().get(0);
        PictureRun.tap(grid, 0);
        PictureDetailInfoActivity detail = (PictureDetailInfoActivity) AppRun.follow(main, 10000).get();

        // The picture arrives (Glide, fitted to the view) in place of the 48 px placeholder.
        ImageView gallery = detail.findViewById(R.id.mGallery);
        assertTrue(AppRun.until(() -> gallery.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) gallery.getDrawable()).getBitmap().getWidth() == gallery.getWidth(), 30000));
        byte[] png;
        try (InputStream in = new URL(picture.getImg_url()).openStream()) {
            png = in.readAllBytes();
        }

        // Download: asks for the storage permission first; granted, saves into the save folder and has it scanned.
        File saved = new File(PathUtil.getSaveDir() + picture.getImg_name());
        PictureRun.click(detail.findViewById(R.id.iv_preview_down));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(saved.exists());
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PictureRun.click(detail.findViewById(R.id.iv_preview_down));
        assertTrue(AppRun.until(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()), 30000));
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));

        // Wallpaper.
        PictureRun.click(detail.findViewById(R.id.iv_preview_wallpaper));
        assertTrue(AppRun.until(() -> "设置壁纸成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(64, WallpaperShadow.wallpaper.getWidth()); // the stand-in's 64 px PNG, as it came

        // Favourite and collect, kept for the picture and shown again on reopening it.
        TextView favCount = detail.findViewById(R.id.tv_preview_fav);
        int likes = Integer.parseInt(favCount.getText().toString());
        PictureRun.click(detail.findViewById(R.id.rl_preview_fav));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes + 1), favCount.getText().toString());
        PictureRun.click(detail.findViewById(R.id.rl_preview_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        PictureRun.click(detail.findViewById(R.id.iv_back));
        assertTrue(detail.isFinishing());

        PictureDetailInfoActivity again = Robolectric.buildActivity(PictureDetailInfoActivity.class, detail.getIntent()).setup().get();
        assertTrue(again.findViewById(R.id.iv_preview_fav).isSelected());
        assertTrue(again.findViewById(R.id.iv_preview_collect).isSelected());
        PictureRun.click(again.findViewById(R.id.rl_preview_fav));
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertFalse(again.findViewById(R.id.iv_preview_fav).isSelected());
        ImageInfo stored = ImageInfoDao.findImageById(picture.getImg_id());
        assertEquals(0, stored.getImg_is_fav());
        assertEquals(1, stored.getImg_is_collect());
    }
}
