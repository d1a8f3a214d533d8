package com.zalvabex.kuaileshua.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * 通用的 Item line 格子绑定接口
 * create bind
 */
public interface IViewHolder<T> {
    /**
     * Called once per holder, before initView.
     */
    public View createItemView(ViewGroup parent);

    public void initView();

    /**
     * position is the index in the data list, not the adapter position.
     */
    public void onBind(T t, int position);
    public void onClick();
}
