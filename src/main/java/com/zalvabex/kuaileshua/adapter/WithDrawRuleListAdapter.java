/*
 * Shows each withdrawal rule as its title plus a 0–100 progress bar built from its progress
 * measured against its requirement.
 */
package com.zalvabex.kuaileshua.adapter;

import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.response.WithdrawRuleResponse;

import java.util.List;

public class WithDrawRuleListAdapter extends BaseQuickAdapter<WithdrawRuleResponse.WithDrawRule, BaseViewHolder> {

    public WithDrawRuleListAdapter(int layoutId, List<WithdrawRuleResponse.WithDrawRule> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WithdrawRuleResponse.WithDrawRule info) {

        TextView tv_rule = holder.getView(R.id.mine_withdraw_red_condition);

        ProgressBar pbProgress = holder.getView(R.id.item_clock_pb);

        // A null rule changes nothing in the row.
        if (info != null){
            String rule_title = info.getRule_title();
            int rule_progress = info.getRule_progress();
            int rule_require = info.getRule_require();

            // An empty title leaves the view's previous text in place.
            if (!TextUtils.isEmpty(rule_title)){
                tv_rule.setText(rule_title);
            }

            // Same percentage rule as the clock list: a zero requirement or zero progress gives 0.
            // Otherwise integer division rounds down, so 1 of 50 gives 2, which is raised to 5,
            // while 50 of 50 gives 100.
            int progress = 0;
            if (rule_require == 0 || rule_progress == 0) {
                progress = 0;
            } else {
                progress = rule_progress * 100 / rule_require;
                if (progress > 0 && progress < 5) { // 进度条太小时，显示5%
                    progress = 5;
                }
            }
            pbProgress.setMax(100);
            pbProgress.setProgress(progress);
        }
    }
}
