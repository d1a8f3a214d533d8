/*
 * Shows one picture named by the intent extras "pictureUrl", "pictureName" and "pictureId", and
 * lets the user download it, set it as wallpaper, like it and collect it. onCreate loads the image
 * with Glide, reads the stored ImageInfo row for the id to restore the like and collect states,
 * and picks a random like count. onClick toggles a flag and either updates the found row or hands
 * a new ImageInfo to ImageInfoDao. A download runs through xUtils HTTP to saveDir plus the picture
 * name, then through the media scanner, then on the main thread adds a PNG copy to MediaStore.
 * Downloading needs the write-storage permission, which is requested through EasyPermissions.
 */
package com.zalvabex.kuaileshua.activity.picture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.common.utils.PathUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.base.BaseActivity;
import com.zalvabex.kuaileshua.net.response.picture.ImageInfo;
import com.zalvabex.kuaileshua.utils.ImageInfoDao;
import com.zalvabex.kuaileshua.utils.ImmersiveModeHelper;
import com.zalvabex.kuaileshua.utils.NavigationHelper;
import com.zalvabex.kuaileshua.utils.PermissionHelper;
import com.zenreren.adsdk.utils.JkLogUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_picture_detail_info_layout)
public class PictureDetailInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @ViewInject(R.id.mGallery)
    ImageView gallery;//图片预览
    @ViewInject(R.id.iv_preview_fav)
    ImageView favIcon;//点赞图标
    @ViewInject(R.id.iv_preview_collect)
    ImageView collectIcon;//收藏图标

    @ViewInject(R.id.tv_preview_fav)
    TextView favCountText;//点赞次数
    @ViewInject(R.id.tv_preview_collect)
    TextView collectText;

    /**
     * Read from the intent extras in onCreate and reused by the download, wallpaper and database
     * code; any of them can be null if the extra is absent.
     */
    private String pictureUrl;
    private String pictureName;
    private String pictureId;

    /**
     * Mirror the stored flags, where the value 1 means set; favCount starts random and is only
     * shown, never stored.
     */
    private boolean isFav;
    private boolean isCollected;
    private int favCount;

    /**
     * The row found in onCreate, or null when none exists or the query threw. onClick declares a
     * local of the same name, so this field keeps its value; while it is null, every toggle passes
     * a fresh ImageInfo to ImageInfoDao.
     */
    private ImageInfo imageInfo;

    private WallpaperManager wallpaperManager;
    /**
     * The picture name is appended directly to this value with no separator added between them.
     */
    private String saveDir = "" + PathUtil.getSaveDir();
    //下载权限
    public String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Built during activity construction, so it is tied to the main thread's looper; it is used
     * only to post Runnables, and its callback returning false leaves messages to default
     * handling.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            return false;
        }
    });


    /**
     * 下载图片到本地
     *
     * @param url                       图片url地址
     */
    private void downloadPicture(String url) {
        // The same saveDir plus pictureName path is both the save target and the file handed back
        // to onSuccess.
        RequestParams params = new RequestParams(url);
        //保存的本地文件路径
        File f = new File(saveDir + pictureName);
        //这个属性很重要，如果设置为true表示支持断点续传
        params.setAutoResume(true);
        //下载文件的保存路径
        params.setSaveFilePath(saveDir + pictureName);
        // Only onSuccess acts; the other callbacks are empty, so progress and failures show
        // nothing on screen.
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // 增加图片到图库中显示
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{result.getAbsolutePath()},
                        new String[]{"image/PNG"}, new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, final Uri uri) {
                                // The scan-completed callback is not guaranteed to run on the main
                                // thread, so the toast and the gallery write are posted to the
                                // main-thread handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        NavigationHelper.getInstance().showShortToast("下载成功");

                                        try {
                                            // A file that cannot be decoded gives a null bitmap,
                                            // and the resulting exception from saveBitmapToGallery
                                            // ends in this catch after the success toast has
                                            // already shown.
                                            Bitmap bitmap = BitmapFactory.decodeFile(result.getAbsolutePath());
                                            saveBitmapToGallery(bitmap, pictureName);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });
    }

    /**
     * 随机生成点赞次数
     */
    private int randomNumber() {
        Random random = new Random();
        // nextInt(100) yields 0 to 99, so the result is 1 to 100.
        return random.nextInt(100) + 1;
    }

    /**
     * 设置当前壁纸
     */
    private void setAsWallpaper() {
        // Glide fetches the full image asynchronously and delivers the bitmap on the main thread;
        // wallpaperManager must already be set by onCreate.
        Glide.with(this)
                .asBitmap() // 将请求结果转换为 Bitmap 对象
                .load(pictureUrl) // 加载网络图片
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            wallpaperManager.setBitmap(resource);
                            NavigationHelper.getInstance().showShortToast("设置壁纸成功");
                        } catch (IOException e) {
                            NavigationHelper.getInstance().showShortToast("设置壁纸失败");
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied on this
        // activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Both results only defer to BaseActivity here, so after granting, the user taps download
        // again to start it.
        super.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    @SuppressLint("NonConstantResourceId")
    @Event(value = {R.id.iv_back, R.id.iv_preview_down, R.id.iv_preview_wallpaper, R.id.rl_preview_fav, R.id.rl_preview_collect}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_preview_down://下载
                // Downloads only when WRITE_EXTERNAL_STORAGE is already held; otherwise it asks
                // with a rationale under PermissionHelper.REQUEST_CODE.
                if (EasyPermissions.hasPermissions(this, permissions)) {
                    //下载本地
                    downloadPicture(pictureUrl);
                } else {
                    EasyPermissions.requestPermissions(PictureDetailInfoActivity.this, "为保证您的正常下载，请授予必要的权限", PermissionHelper.REQUEST_CODE, permissions);
                }
                break;
            case R.id.iv_preview_wallpaper:
                setAsWallpaper();//设置当前壁纸
                break;
            case R.id.rl_preview_fav://点赞,保存到数据库
                // Example: with isFav false and favCount 42, a tap gives isFav true, count 43 and
                // a stored flag of 1; a second tap gives false, 42 and 0.
                isFav = !isFav;
                int imgIsFav = 0;
                if (isFav) {
                    imgIsFav = 1;
                    NavigationHelper.getInstance().showShortToast("点赞成功");
                    favCount++;
                } else {
                    imgIsFav = 0;
                    NavigationHelper.getInstance().showShortToast("取消点赞");
                    favCount--;
                }
                favIcon.setSelected(isFav);
                favCountText.setText(String.valueOf(favCount));

                // An existing row is changed in place and written through its own save();
                // otherwise a new object carrying id, name, URL and the like flag is passed to
                // ImageInfoDao.
                if (imageInfo != null) {
                    imageInfo.setImg_is_fav(imgIsFav);
                    imageInfo.save();
                } else {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setImg_id(pictureId);
                    imageInfo.setImg_name(pictureName);
                    imageInfo.setImg_url(pictureUrl);
                    imageInfo.setImg_is_fav(imgIsFav);
                    try {
                        ImageInfoDao.saveFavState(imageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.rl_preview_collect://收藏,保存到数据库
                // Same toggle pattern as liking, but with no counter; the collect list screen
                // reads this flag on its next resume.
                isCollected = !isCollected;
                int imgIsCollect = 0;
                if (isCollected) {
                    imgIsCollect = 1;
                    NavigationHelper.getInstance().showShortToast("收藏成功");
                } else {
                    imgIsCollect = 0;
                    NavigationHelper.getInstance().showShortToast("取消收藏");
                }
                collectIcon.setSelected(isCollected);

                if (imageInfo != null) {
                    imageInfo.setImg_is_collect(imgIsCollect);
                    imageInfo.save();
                } else {
                    // The new object only sets the collect flag, so its like flag keeps whatever
                    // default ImageInfo has.
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setImg_id(pictureId);
                    imageInfo.setImg_name(pictureName);
                    imageInfo.setImg_url(pictureUrl);
                    imageInfo.setImg_is_collect(imgIsCollect);

                    try {
                        ImageInfoDao.saveCollectState(imageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Inserts a MediaStore row named fileName under DCIM/Camera with a millisecond timestamp
     * title, then writes the bitmap through the returned Uri; when insert returns null nothing is
     * written.
     */
    public void saveBitmapToGallery(Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");

        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = getContentResolver();
        Uri item = resolver.insert(collection, values);

        if (item != null) {
            OutputStream fos = null;
            try {
                fos = resolver.openOutputStream(item);
                // PNG is lossless, so the quality value 90 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream whether or not compression threw an
                // IOException.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveModeHelper.setTransparentStatusBar(this);

        pictureUrl = getIntent().getStringExtra("pictureUrl");
        pictureName = getIntent().getStringExtra("pictureName");
        pictureId = getIntent().getStringExtra("pictureId");
        //加载图片
        if (!TextUtils.isEmpty(pictureUrl)) {
            Glide.with(this)  // 使用 this（当前 Activity）作为上下文
                    .load(pictureUrl)  // 加载网络图片
                    .placeholder(R.mipmap.icon_9)  // 设置占位图（可选）
                    .into(gallery);  // 显示到 ImageView
        }

        // A failed lookup leaves imageInfo null, so both flags stay false and the icons
        // unselected.
        try {
            imageInfo = ImageInfoDao.findImageById(pictureId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imageInfo != null) {
            // Only a stored value of exactly 1 counts as set; any other value reads as false.
            isFav = imageInfo.getImg_is_fav() == 1 ? true : false;
            isCollected = imageInfo.getImg_is_collect() == 1 ? true : false;
            JkLogUtils.e("isFav=" + isFav + ",isCollect=" + isCollected);
            favIcon.setSelected(isFav);
            collectIcon.setSelected(isCollected);
        }

        // The count is drawn anew each time the screen opens and does not come from the row.
        favCount = randomNumber();
        favCountText.setText(String.valueOf(favCount));

        // Kept in a field because setAsWallpaper uses it when the wallpaper button is tapped.
        wallpaperManager = WallpaperManager.getInstance(this); // 获取 WallpaperManager 实例
    }

    private void registerListeners() {
    }

    private void releaseResources() {
    }
}
