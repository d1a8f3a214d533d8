/*
 * Shows the task list and picks one of three bindings per item in convert: type 1 tasks get a
 * reward row with a button state, type 2 tasks get a countdown row, and every other type gets a
 * plain progress row. The countdown row reads the seconds left from preferences and shows them at
 * once. It then runs a one-second CountDownTimer that rewrites the same label, updates the bean,
 * and reports each tick and the finish to the OnTaskActionListener. The timer field is shared by
 * all rows.
 */
package com.zalvabex.kuaileshua.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.net.response.TaskListResponse;
import com.zalvabex.kuaileshua.utils.PrefsHelper;
import com.zalvabex.kuaileshua.utils.TimeFormatter;
import com.zenreren.adsdk.utils.CommonUtils;
import com.zenreren.adsdk.utils.JkLogUtils;

import java.util.List;

public class MineTaskAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private List<MultiItemEntity> items;
    private Context context;
    /**
     * One timer serves the whole adapter. Each countdown bind cancels whatever timer an earlier
     * bind started. The screen's destroy cancels it.
     */
    private CountDownTimer countDownTimer;
    private OnTaskActionListener listener;

    public MineTaskAdapter(Context context, List<MultiItemEntity> items, OnTaskActionListener listener) {
        super(items);
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Three layouts are registered for item types 0, 1 and 2. Which layout a row gets depends
        // on the item's own item type, not on the task type that convert switches on.
        addItemType(0, R.layout.item_task_style1_holder);
        addItemType(1, R.layout.item_task_style2_holder);
        addItemType(2, R.layout.item_task_header_holder);
        // Only a context that is a LifecycleOwner gets the destroy hook. With any other context,
        // the timer is not cancelled here.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY && countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            });
        }
    }

    /**
     * 绑定进度条任务
     */
    private void bindProgressTask(BaseViewHolder holder, TaskListResponse.TaskBean taskBean) {
        if (taskBean == null) {
            return;
        }
        TextView tvTitle = holder.getView(R.id.item_task_title_tv);
        tvTitle.setText(Html.fromHtml(taskBean.getTaskTitle()));

        TextView tvMark = holder.getView(R.id.item_task_remark);
        tvMark.setText(Html.fromHtml(taskBean.getRemark()));

        ProgressBar progressBar = holder.getView(R.id.item_task_pb);
        // The bar's max is the raw total rather than 100, so 3 of 10 fills 30%. A count above the
        // total is clamped by ProgressBar.
        progressBar.setMax(taskBean.getTotalCount());
        progressBar.setProgress(taskBean.getGetCount());

        TextView tvGetCount = holder.getView(R.id.item_current_progress_tv); //当前进度
        tvGetCount.setText(String.valueOf(taskBean.getGetCount()));

        TextView tvtotalCount = holder.getView(R.id.item_total_progress_tv);// 进度：分母
        tvtotalCount.setText("/" + String.valueOf(taskBean.getTotalCount()));
    }

    /**
     * 绑定奖励任务
     */
    private void bindRewardTask(BaseViewHolder holder, TaskListResponse.TaskBean taskBean) {
        if (taskBean == null) {
            return;
        }
        TextView tvTitle = holder.getView(R.id.item_task_title_tv);
        tvTitle.setText(Html.fromHtml(taskBean.getTaskTitle()));

        TextView tvReward = holder.getView(R.id.item_task_reward_tv);
        tvReward.setText(Html.fromHtml(taskBean.getTotalProfit()));

        ProgressBar progressBar = holder.getView(R.id.item_task_pb);
        progressBar.setMax(taskBean.getTotalCount());
        progressBar.setProgress(taskBean.getGetCount());

        TextView tvGetCount = holder.getView(R.id.item_current_progress_tv); //当前进度
        tvGetCount.setText(String.valueOf(taskBean.getGetCount()));

        TextView tvtotalCount = holder.getView(R.id.item_total_progress_tv);// 进度：分母
        tvtotalCount.setText("/" + String.valueOf(taskBean.getTotalCount()));

        ImageView rewardTipsIv = holder.getView(R.id.item_task_reward_tips_iv); //奖励 icon
        // INVISIBLE rather than GONE keeps the icon's space, so the row's layout does not shift
        // between rows with and without a mark.
        if (CommonUtils.isEmpty(taskBean.getTaskMark())) {
            rewardTipsIv.setVisibility(View.INVISIBLE);
        } else {
            rewardTipsIv.setVisibility(View.VISIBLE);
        }

        TextView tvBtnStatus = holder.getView(R.id.item_confirm_btn); //状态 btn
        // Status 0 clears the text but keeps whatever background the recycled view had. Statuses 1
        // and 3 share the unfinished background, with the server text for 1 and a fixed label for
        // 3. Status 2 uses the completed background and a fixed label. Any other value leaves the
        // button untouched.
        if (taskBean.getBtnStatus() == 0) {
            tvBtnStatus.setText("");
        } else if (taskBean.getBtnStatus() == 1) {
            tvBtnStatus.setBackgroundResource(R.drawable.bg_btn_tast_uncomplete);
            tvBtnStatus.setText(taskBean.getBtnText());
        } else if (taskBean.getBtnStatus() == 2) {
            tvBtnStatus.setBackgroundResource(R.drawable.bg_btn_tast_completed);
            tvBtnStatus.setText("领取奖励");
        } else if (taskBean.getBtnStatus() == 3) {
            tvBtnStatus.setBackgroundResource(R.drawable.bg_btn_tast_uncomplete);
            tvBtnStatus.setText("去完成");
        }
    }

    /**
     * 绑定倒计时任务
     */
    private void bindCountdownTask(BaseViewHolder holder, TaskListResponse.TaskBean taskBean) {
        if (taskBean == null) {
            return;
        }
        // Any failure while binding is caught and printed, so one bad row does not crash the list.
        try {
            String taskTitle = taskBean.getTaskTitle();
            String btnText = taskBean.getBtnText();
            String remark = taskBean.getRemark();
            taskBean.getCountDown();
            // Each text is set only when it is non-empty, so a missing value leaves the view's
            // previous text.
            if (!TextUtils.isEmpty(taskTitle)) {
                TextView tvTitle = holder.getView(R.id.item_task_distance_tv);
                tvTitle.setText(Html.fromHtml(taskTitle));
            }
            if (!TextUtils.isEmpty(btnText)) {
                TextView tvBtn = holder.getView(R.id.item_confirm_btn);
                tvBtn.setText(btnText);
            }
            if (!TextUtils.isEmpty(remark)) {
                TextView tvRemark = holder.getView(R.id.tv_task_left_times);
                tvRemark.setText(Html.fromHtml(remark));
            }

            TextView tipTimeTV = holder.getView(R.id.tv_task_count_time);
            if (context != null) {
                int ybTimerLeft = PrefsHelper.getInt(context, "SP_YB_TIMER_LEFT", 0);
                JkLogUtils.e("ybTimerLeft=" + ybTimerLeft);

                // A stored 0, which is also the default when nothing is saved, hides the label and
                // starts no timer. A positive value, say 90, is shown formatted right away, before
                // the first tick.
                if (ybTimerLeft > 0) {
                    tipTimeTV.setVisibility(View.VISIBLE);
                    //先显示存的数据
                    String tipString = "";
                    tipString = TimeFormatter.formatDuration(ybTimerLeft);
                    TextView tvtime = holder.getView(R.id.tv_task_count_time);
                    tvtime.setText(tipString + "后恢复");

                    // There is one timer for the whole adapter, so a previous one is cancelled and
                    // dropped before its replacement starts. Rebinding the row restarts the
                    // countdown from the stored value.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    // Stored seconds are turned into milliseconds: 90 gives a 90000 ms timer that
                    // ticks every 1000 ms.
                    countDownTimer = new CountDownTimer(ybTimerLeft * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Whole seconds come from integer division, so 89400 ms left becomes
                            // 89. The tick writes this into the bean, but not back into
                            // preferences.
                            int countDown = (int) (millisUntilFinished / 1000);
                            taskBean.setLocalCountDown(countDown);
                            String tipString = "";
                            tipString = TimeFormatter.formatDuration(millisUntilFinished / 1000);
                            tipTimeTV.setText(tipString + "后恢复");

                            if (listener != null) {
                                listener.onCountdownTick(countDown);
                            }
                        }

                        @Override
                        public void onFinish() {

                            // Resetting the stored value to 0 means the next bind hides the label
                            // instead of starting a new timer.
                            PrefsHelper.putInt(context, "SP_YB_TIMER_LEFT", 0);
                            tipTimeTV.setVisibility(View.GONE);

                            if (listener != null) {
                                listener.onCountdownFinished();
                            }

                        }
                    };
                    countDownTimer.start();

                } else {
                    tipTimeTV.setVisibility(View.GONE);
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MultiItemEntity item) {
        if (item == null) {
            return;
        }
        // The cast assumes every item is a TaskListResponse.TaskBean; any other MultiItemEntity
        // would throw ClassCastException here.
        TaskListResponse.TaskBean taskBean = (TaskListResponse.TaskBean) item;
        if (taskBean.getType() == 1) { // 奖励任务
            bindRewardTask(holder, taskBean);
        } else if (taskBean.getType() == 2) { // 倒计时任务
            bindCountdownTask(holder, taskBean);
        } else { // 进度条任务
            bindProgressTask(holder, taskBean);
        }
    }

    /**
     * Callbacks to the hosting screen. The countdown timer calls onCountdownTick once per tick
     * with the whole seconds left, and onCountdownFinished once when it ends.
     */
    public interface OnTaskActionListener {
        void onCountdownTick(int countDownSeconds);

        void onCountdownFinished();

        void onTaskClick(TaskListResponse.TaskBean task, int position);
    }
}
