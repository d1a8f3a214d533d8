/*
 * Binds one LevelBean per list row: the level number, name and condition text go into three
 * TextViews, and the number also picks one of six level icons. A null bean leaves the row's views
 * as they were.
 */
package com.zalvabex.kuaileshua.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.LevelBean;

import java.util.List;

public class LevelListAdapter extends BaseQuickAdapter<LevelBean, BaseViewHolder> {

    public LevelListAdapter(int layoutResId, List<LevelBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LevelBean bean) {

        TextView tvNum = holder.getView(R.id.tv_level_num);
        ImageView imgLevelIcon = holder.getView(R.id.img_level_icon);
        TextView tvNickName = holder.getView(R.id.tv_level_nick_name);
        TextView tvCondition = holder.getView(R.id.tv_level_condition);

        if (bean != null){
            int index = bean.getIndex();
            String levelName = bean.getLevelName();
            String levelCondition = bean.getLevelCondition();

            // The int is turned into text by concatenating an empty string, because passing the
            // int straight to setText would make Android read it as a string resource id.
            tvNum.setText(index + "");
            tvNickName.setText(levelName);
            tvCondition.setText(levelCondition);

            // Indexes 1 to 6 each map to their own icon. Any other value, such as 0 or 7, falls
            // through to the same icon as index 1.
            if (index == 1) {
                imgLevelIcon.setImageResource(R.mipmap.icon_level_tongsheng);
            } else if (index == 2) {
                imgLevelIcon.setImageResource(R.mipmap.icon_level_shengyuan);
            } else if (index == 3) {
                imgLevelIcon.setImageResource(R.mipmap.icon_level_juren);
            } else if (index == 4) {
                imgLevelIcon.setImageResource(R.mipmap.icon_level_gongsheng);
            } else if (index == 5) {
                imgLevelIcon.setImageResource(R.mipmap.icon_level_jinshi);
            } else if (index == 6) {
                imgLevelIcon.setImageResource(R.mipmap.icon_level_zhuangyuan);
            } else {
                imgLevelIcon.setImageResource(R.mipmap.icon_level_tongsheng);
            }
        }
    }
}
