/*
 * Shows the pictures whose collect flag is set in the local database as a three-column grid, with
 * one back button. onCreate makes the status bar transparent and sizes a bar view to the status
 * bar height. The list is queried and the adapter rebuilt in onResume rather than onCreate, so any
 * change made on the detail screen shows when the user returns. Views are filled and clicks bound
 * through the xUtils @ContentView, @ViewInject and @Event annotations.
 */
package com.zalvabex.kuaileshua.activity.picture;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.adapter.PictureListAdapter;
import com.zalvabex.kuaileshua.base.BaseActivity;
import com.zalvabex.kuaileshua.net.response.picture.ImageInfo;
import com.zalvabex.kuaileshua.utils.ImageInfoDao;
import com.zalvabex.kuaileshua.utils.ImmersiveModeHelper;
import com.zalvabex.kuaileshua.utils.ScreenUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 本地数据库收藏的图片列表界面
 */
@ContentView(R.layout.activity_my_collect_list_layout)
public class MyCollectListActivity extends BaseActivity {

    @ViewInject(R.id.system_bar)
    RelativeLayout systemBar;
    @ViewInject(R.id.rc_my_collect)
    RecyclerView collectList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveModeHelper.setTransparentStatusBar(this);

        // Matches the bar to the status bar height so the list starts below the transparent status
        // bar.
        systemBar.getLayoutParams().height = ScreenUtil.getStatusBarHeight();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the query on every resume keeps the grid in step with the database after the
        // detail screen changes a collect flag.
        initView();
    }

    private void initView() {

        // A failed query attaches no adapter. An empty result attaches an empty one, so a picture
        // uncollected on the detail screen leaves the list.
        List<ImageInfo> list = null;
        try {
            list = ImageInfoDao.findCollectedImages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null) {
            PictureListAdapter adapter = new PictureListAdapter(R.layout.item_picture_layout, list);
            // Each call sets a fresh layout manager and adapter, replacing the previous ones; a
            // span count of 3 puts three pictures in each row.
            collectList.setLayoutManager(new GridLayoutManager(this, 3));
            collectList.setAdapter(adapter);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Event(value = {R.id.img_setting_back}, type = View.OnClickListener.class)
    private void onClick(View view) {
        // Only the back image is bound in @Event, so only that case can arrive here.
        switch (view.getId()) {
            case R.id.img_setting_back:
                finish();
                break;
        }
    }
}
