/*
 * Base IViewHolder that inflates the layout from getItemLayoutId using the parent's context, and
 * keeps that view and context for findById lookups in subclasses.
 */
package com.zalvabex.kuaileshua.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewHolder 可以去脚手架中实现 所以图片等相关操作
 * 标准的adapter
 */
public abstract class ViewHolderImp<T> implements IViewHolder<T> {

    private View view;
    private Context context;

    @Override
    public View createItemView(ViewGroup parent) {
        // Inflates without attaching, because RecyclerView attaches the view itself; findById,
        // getContext and getItemView work only after this has run.
        view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        context = parent.getContext();
        return view;
    }

    public void onClick() {

    }

    protected <V extends View> V findById(int id) {
        return (V) view.findViewById(id);
    }

    protected Context getContext() {
        return context;
    }

    protected View getItemView() {
        return view;
    }

    protected abstract int getItemLayoutId();
}
