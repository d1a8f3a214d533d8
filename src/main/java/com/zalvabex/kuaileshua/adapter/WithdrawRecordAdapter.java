/*
 * Lists past withdrawals. Each row shows a fixed type label, the amount, an icon for the status
 * and the operation time, plus a reason line only when there is a reason.
 */
package com.zalvabex.kuaileshua.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.common.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.response.WithdrawListResponse;

import java.util.List;

public class WithdrawRecordAdapter extends BaseQuickAdapter<WithdrawListResponse.DataBean, BaseViewHolder> {

    public WithdrawRecordAdapter(int layoutResId, List<WithdrawListResponse.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WithdrawListResponse.DataBean infoBean) {

        infoBean.getIssuccess();
        infoBean.getPaytype();
        infoBean.getProfit();
        String withdraw = infoBean.getWithdraw();
        String status = infoBean.getStatus();
        String optime = infoBean.getOptime();
        String reason = infoBean.getReason();


        infoBean.getReceivedtime();

        // The type label is the same fixed text for every row, whatever the bean's pay type.
        holder.setText(R.id.tv_tx_paytype, "提现");
        holder.setText(R.id.tv_tx_withdraw, withdraw);

        LinearLayout llReason = holder.getView(R.id.ll_tx_reason);

        // Status is compared by exact string equality against two fixed values, with the constant
        // on the left so a null status does not throw. Anything else, including null, gets the
        // failure icon.
        if ("提现成功".equals(status)) {
            ImageView tvStatus = holder.getView(R.id.tv_tx_status);
            tvStatus.setImageResource(R.mipmap.icon_withdraw_status_success);
        } else if ("待审核".equals(status)) {
            ImageView tvStatus = holder.getView(R.id.tv_tx_status);
            tvStatus.setImageResource(R.mipmap.icon_withdraw_status_check);
        } else {
            ImageView tvStatus = holder.getView(R.id.tv_tx_status);
            tvStatus.setImageResource(R.mipmap.icon_withdraw_status_fail);
        }

        holder.setText(R.id.tv_tx_optime, optime);

        // The whole reason row is hidden when there is no reason. Otherwise it shows the reason
        // after a fixed prefix.
        if (StringUtil.isEmpty(reason)) {
            llReason.setVisibility(View.GONE);
        } else {
            llReason.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_tx_reason, "原因" + reason);
        }
    }
}
