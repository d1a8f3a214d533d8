/*
 * Exercises the picture detail screen reached by tapping the first home-grid picture: download,
 * image display, wallpaper, and the favourite and collect toggles. The download test fetches the
 * URL carried in the intent to get the expected bytes. It registers an output stream on the shadow
 * content resolver to capture the gallery copy, and checks that the permission request comes
 * before any save. The second test rebuilds the screen from the same intent to show that favourite
 * and collect state outlive the activity and are stored through ImageInfoDao.
 */
package com.zalvabex.kuaileshua.activity.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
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
import com.zalvabex.kuaileshua.net.response.picture.ImageInfo;
import com.zalvabex.kuaileshua.utils.ImageInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureDetailInfoActivityTest {

    /** The audit start, a tap on the home grid's first picture: its detail screen, with the picture. */
    private static PictureDetailInfoActivity open() throws Exception {
        MainSHActivity main = PictureRun.start(AppRun.backend()).get();
        RecyclerView grid = PictureRun.grid(PictureRun.page(main, 0), 0);
        // The tap on item 0 needs a loaded grid; AppRun.follow then returns the activity launched
        // from main within 10 seconds.
        assertTrue(AppRun.until(() -> PictureRun.count(grid) == 6, 30000));
        PictureRun.tap(grid, 0);
        return (PictureDetailInfoActivity) AppRun.follow(main, 10000).get();
    }

    @Test
    public void downloadAsksForStorageThenSavesThePictureAndItsGalleryCopy() throws Exception {
        PictureDetailInfoActivity detail = open();
        byte[] png;
        // The expected bytes come from the same pictureUrl extra the screen downloads, so the
        // comparison holds for whatever image the backend serves.
        try (InputStream in = new URL(detail.getIntent().getStringExtra("pictureUrl")).openStream()) {
            png = in.readAllBytes();
        }
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Registering the stream on this images uri captures whatever the screen writes there into
        // copy.
        Uri copyUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(detail.getContentResolver()).registerOutputStream(copyUri, copy);

        // Without the storage permission: asks for it and saves nothing.
        File saved = new File(PathUtil.getSaveDir() + detail.getIntent().getStringExtra("pictureName"));
        PictureRun.click(detail.findViewById(R.id.iv_preview_down));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        // The condition is never true, so this only lets up to one second pass; its result is
        // ignored on purpose.
        AppRun.until(() -> false, 1000); // time for a download that must not start
        assertFalse(saved.exists());
        assertEquals(0, copy.size());

        // Granted: saves the picture, then, scanned, says so and writes the gallery copy.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PictureRun.click(detail.findViewById(R.id.iv_preview_down));
        // The success toast is the signal that the file write and the scan have both finished, so
        // the file and insert checks come after it.
        assertTrue(AppRun.until(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(detail.getContentResolver()).getInsertStatements();
        // Only the latest insert is checked, since others may precede it.
        ContentValues row = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals(detail.getIntent().getStringExtra("pictureName"), row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // A decoded width of 64 shows the gallery stream holds the actual picture, not an empty or
        // partial write.
        assertEquals(64, BitmapFactory.decodeByteArray(copy.toByteArray(), 0, copy.size()).getWidth());
    }

    @Test
    public void detailShowsThePictureSetsTheWallpaperAndKeepsFavouriteAndCollect() throws Exception {
        PictureDetailInfoActivity detail = open();

        // The picture arrives (Glide, fitted to the view) in place of the 48 px placeholder.
        ImageView gallery = detail.findViewById(R.id.mGallery);
        // Requiring a bitmap as wide as the view rules out the smaller placeholder still being
        // shown.
        assertTrue(AppRun.until(() -> gallery.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) gallery.getDrawable()).getBitmap().getWidth() == gallery.getWidth(), 30000));

        // Wallpaper.
        PictureRun.click(detail.findViewById(R.id.iv_preview_wallpaper));
        assertTrue(AppRun.until(() -> "设置壁纸成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(64, WallpaperShadow.wallpaper.getWidth()); // the stand-in's 64 px PNG, as it came

        // Favourite and collect, kept for the picture and shown again on reopening it.
        TextView favCount = detail.findViewById(R.id.tv_preview_fav);
        // The count is read before the click so the increment can be checked as likes + 1.
        int likes = Integer.parseInt(favCount.getText().toString());
        PictureRun.click(detail.findViewById(R.id.rl_preview_fav));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(likes + 1), favCount.getText().toString());
        PictureRun.click(detail.findViewById(R.id.rl_preview_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        PictureRun.click(detail.findViewById(R.id.iv_back));
        // The back button finishes the activity rather than only navigating inside it.
        assertTrue(detail.isFinishing());

        // A new instance built from the same intent has to read both states back from storage,
        // since the first one is finishing.
        PictureDetailInfoActivity again = Robolectric.buildActivity(PictureDetailInfoActivity.class, detail.getIntent()).setup().get();
        assertTrue(again.findViewById(R.id.iv_preview_fav).isSelected());
        assertTrue(again.findViewById(R.id.iv_preview_collect).isSelected());
        PictureRun.click(again.findViewById(R.id.rl_preview_fav));
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertFalse(again.findViewById(R.id.iv_preview_fav).isSelected());
        // The stored flags are ints: after unliking, fav is 0 while collect stays 1.
        ImageInfo stored = ImageInfoDao.findImageById(detail.getIntent().getStringExtra("pictureId"));
        assertEquals(0, stored.getImg_is_fav());
        assertEquals(1, stored.getImg_is_collect());
    }
}
