/*
 * Binds clock-in task rows: each ClockInfo fills an HTML-parsed title, a get/total label, a 0–100
 * progress bar and a status label. convert drops null items and hands the rest to bindClockItem,
 * which does all the view work.
 */
package com.zalvabex.kuaileshua.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.response.video.VideoClockListResponse;

import java.util.List;

public class MineClockListAdapter extends BaseQuickAdapter<VideoClockListResponse.ClockInfo, BaseViewHolder> {

    public MineClockListAdapter(int layoutId, List<VideoClockListResponse.ClockInfo> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoClockListResponse.ClockInfo info) {
        if (info == null) {
            return;
        }
        bindClockItem(holder, info);
    }


    private void bindClockItem(BaseViewHolder holder, VideoClockListResponse.ClockInfo info) {
        if (info == null) {
            return;
        }
        int getCount = info.getGetCount();
        int totalCount = info.getTotalCount();

        TextView tvTitle = holder.getView(R.id.tv_clock_title);
        tvTitle.setText(Html.fromHtml(info.getTaskTitle()));

        // 进度数字
        TextView tvPb = holder.getView(R.id.tv_clock_pb);
        tvPb.setText( getCount + "/" + totalCount );

        // 进度条
        ProgressBar pbProgress = holder.getView(R.id.item_clock_pb);
        // The bar always runs from 0 to 100, so the count becomes a whole percentage, and a zero
        // total is caught first to avoid dividing by zero. Integer division rounds down: 3 of 100
        // gives 3, which is raised to 5 so a started task still shows a sliver, while 0 of 100
        // stays 0.
        int progress = 0;
        if (getCount == 0 || totalCount == 0) {
            progress = 0;
        } else {
            progress = getCount * 100 / totalCount;
            if (progress > 0 && progress < 5) { // 进度条太小时，显示5%
                progress = 5;
            }
        }
        pbProgress.setMax(100);
        pbProgress.setProgress(progress);

        // 状态文字
        TextView tvClockStatus = holder.getView(R.id.tv_clock_status);
        int btnStatus = info.getBtnStatus();
        // Status 2 gets the completed look and a fixed label. Every other status gets the muted
        // look and the server's button text, and an empty text leaves the label's current text in
        // place.
        if (btnStatus == 2) { // 可领取
            tvClockStatus.setBackgroundResource(R.drawable.bg_btn_tast_completed);
            tvClockStatus.setTextColor(getContext().getResources().getColor(R.color.white));
            tvClockStatus.setText("可领取");
        } else {
            tvClockStatus.setBackgroundResource(R.drawable.bg_btn_clock_uncomplete);
            tvClockStatus.setTextColor(getContext().getResources().getColor(R.color.color_a8));
            String statusText = info.getBtnText();
            if (!TextUtils.isEmpty(statusText)) {
                tvClockStatus.setText(statusText);
            }
        }
    }
}
