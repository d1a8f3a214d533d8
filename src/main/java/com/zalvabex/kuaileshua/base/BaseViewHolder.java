package com.zalvabex.kuaileshua.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用Holder
 * 支持了多类型item view 绑定
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {


    public IViewHolder<T> holder;

    /**
     * Simple constructor that sets the {@code itemView} of this ViewHolder.
     *
     * @param itemView The view for this ViewHolder.
     */
    public BaseViewHolder(View itemView, IViewHolder<T> holder) {
        super(itemView);
        this.holder = holder;
        // initView runs after createItemView has inflated the view, so implementations can look up
        // child views here.
        holder.initView();
    }


}
