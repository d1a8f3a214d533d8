/*
 * Shows each ImageInfo as a picture loaded by Glide, with a placeholder while it loads. A tap on
 * the picture opens PictureDetailInfoActivity for that image.
 */
package com.zalvabex.kuaileshua.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.picture.PictureDetailInfoActivity;
import com.zalvabex.kuaileshua.net.response.picture.ImageInfo;

import java.util.List;

public class PictureListAdapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {

    public PictureListAdapter(int layoutResId, List<ImageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageInfo infoBean) {

        ImageView imgBg = holder.getView(R.id.img_picture);

        if (infoBean != null){

            String imgUrl = infoBean.getImg_url();
            String imgName = infoBean.getImg_name();
            String imgId = infoBean.getImg_id();

            Glide.with(getContext()).load(imgUrl).placeholder(R.mipmap.icon_9).into(imgBg);

            // The listener captures the URL, name and id of the bean bound now. Views are
            // recycled, so each non-null bind replaces the previous listener and the click matches
            // the row's current image.
            imgBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen is started from the adapter's context, and the three
                    // string values are passed as extras.
                    Intent intent = new Intent(getContext(), PictureDetailInfoActivity.class);
                    intent.putExtra("pictureUrl", imgUrl);
                    intent.putExtra("pictureName", imgName);
                    intent.putExtra("pictureId", imgId);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
