/*
 * Renders the withdrawal amount options. Each DataBean fills an amount, an optional corner tag and
 * a selected or unselected look. A tap on the row is passed, with the bean and its position, to
 * OnWithdrawClickListener. The adapter does not change which bean is selected itself.
 */
package com.zalvabex.kuaileshua.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.response.WithdrawInfoResponse;

import java.util.List;

public class WithDrawListAdapter extends BaseQuickAdapter<WithdrawInfoResponse.DataBean, BaseViewHolder> {

    private OnWithdrawClickListener listener;

    public WithDrawListAdapter(int layoutResId, List<WithdrawInfoResponse.DataBean> data, OnWithdrawClickListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, WithdrawInfoResponse.DataBean dataBean) {

        dataBean.getShowMode();
        dataBean.getProfit();
        String amount = dataBean.getAmount(); //提现金额
        dataBean.getCountDownDesc();
        dataBean.getCountDownSec();
        dataBean.getCountDownTitle();
        dataBean.getExchangeStatus();
        dataBean.getRemainingTimes();
        dataBean.getUnit();
        dataBean.getNote();
        String title = dataBean.getTitle(); //提现角标

        RelativeLayout rlBg = holder.getView(R.id.item_mine_withdrawal_bg);
        TextView tvAmount = holder.getView(R.id.item_mine_withdrawal_tv);

        TextView tvTag = holder.getView(R.id.tv_wd_tag); // 文本标签
        TextView tvunit = holder.getView(R.id.tv_unit); // 文本标签 单位
        // An empty title hides the tag with GONE, so it takes no space in the row.
        if (!TextUtils.isEmpty(title)) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(title);
        } else {
            tvTag.setVisibility(View.GONE);
        }

        // Only a select value of 1 counts as selected. The amount and its unit switch colour
        // together with the background.
        if (dataBean.getSelect() == 1) {
            rlBg.setBackgroundResource(R.drawable.dfxr_mine_ic_withdrawal_bg_select);
            tvAmount.setTextColor(getContext().getResources().getColor(R.color.color_FA7057));
            tvunit.setTextColor(getContext().getResources().getColor(R.color.color_FA7057));
        } else {
            rlBg.setBackgroundResource(R.drawable.dfxr_mine_ic_withdrawal_bg_unselect);
            tvAmount.setTextColor(getContext().getResources().getColor(R.color.color_1E1E1E));
            tvunit.setTextColor(getContext().getResources().getColor(R.color.color_1E1E1E));
        }

        tvAmount.setText(amount);

        rlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens rather than at bind time, so it
                    // stays correct after items above this row are inserted or removed.
                    int position = holder.getLayoutPosition();
                    listener.onWithdrawClick(dataBean, position);
                }
            }
        });
    }

    /**
     * Implemented by the screen that owns the list. The listener may be left null, in which case
     * taps are ignored.
     */
    public interface OnWithdrawClickListener {
        void onWithdrawClick(WithdrawInfoResponse.DataBean item, int position);
    }
}
