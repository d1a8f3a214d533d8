/*
 * Adapter that orders positions as headers, then data items, then footers, and maps each adapter
 * position back to an index in the matching list. Subclasses supply an IViewHolder for data rows
 * through createViewHolder, which gets wrapped in BaseViewHolder; headers and footers are plain
 * ItemView callbacks. clear and removeItem leave refreshing to the caller, while the other data
 * mutators call notifyDataSetChanged. Click and long-click listeners receive data indexes, not
 * adapter positions.
 */
package com.zalvabex.kuaileshua.base;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvabex.kuaileshua.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Adapter
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the data only; an adapter position minus getHeaderSize gives the index into this list.
     */
    protected final List<T> mList = new ArrayList<>();
    /**
     * addHeaderView and addFooterView clear these lists before adding, so each holds at most one
     * view at a time.
     */
    private final ArrayList<ItemView> mHeaderList = new ArrayList<>(2);
    private final ArrayList<ItemView> mFooterList = new ArrayList<>(2);
    /**
     * createViewHolder only ever receives TYPE_ITEM (3), because getItemViewType returns no other
     * type for data rows.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_ITEM = 3;
    protected OnItemClickListener mClickListener;
    protected BaseListAdapter.OnItemLongClickListener mLongClickListener;

    /**
     * 数据列表，不含 header 和 footer
     *
     * @return
     */
    public List<T> getItems() {

        return mList;
    }

    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
    }
    public void setOnItemLongClickListener(BaseListAdapter.OnItemLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public T getItem(int position) {

        // Takes a data index; a caller holding an adapter position must subtract getHeaderSize
        // first.
        return mList.get(position);
    }


    public int getBookCount() {
        return getItemSize();
    }

    public void clear() {
        mList.clear();
    }

    protected abstract IViewHolder<T> createViewHolder(int viewType);

    public void addItem(int position, T t) {
        mList.add(position, t);
        notifyDataSetChanged();
    }

    /**
     * This replaces the whole list, the same as refreshItems; addItemsNoClear appends instead.
     */
    public void addItems(List<T> datas) {
        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();
    }


    public void addItems(int position, List<T> datas) {
        mList.addAll(position, datas);
        notifyDataSetChanged();
    }



    public void addItemsNoClear(List<T> datas) {
        mList.addAll(datas);
        notifyDataSetChanged();
    }



    public void refreshItems(List<T> datas) {
        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void removeItems(List<T> datas) {
        mList.removeAll(datas);
        notifyDataSetChanged();
    }

    public void removeItem(T data) {
        // Does not notify the RecyclerView, so the caller must trigger a refresh itself.
        mList.remove(data);
    }

    public void addItem(T data) {
        mList.add(data);
        notifyDataSetChanged();
    }

    public int getItemSize() {
        return mList.size();
    }


    /**
     * 添加头视图
     *
     * @param header 头视图
     */
    public void addHeaderView(ItemView header) {
        mHeaderList.clear();
        mHeaderList.add(header);
        notifyDataSetChanged();
    }

    /**
     * 移除头视图
     *
     * @param header 头视图
     */
    public void removeHeaderView(ItemView header) {
        mHeaderList.remove(header);
        notifyDataSetChanged();
    }

    /**
     * 添加尾部视图
     *
     * @param footer 尾部视图
     */
    public void addFooterView(ItemView footer) {
        mFooterList.clear();
        mFooterList.add(footer);
        notifyDataSetChanged();
    }

    /**
     * 移除尾部视图
     *
     * @param footer 尾部视图
     */
    public void removeFooterView(ItemView footer) {
        mFooterList.remove(footer);
        notifyDataSetChanged();
    }

    public int getHeaderSize() {
        return mHeaderList.size();
    }

    public int getFotterSize() {
        return mFooterList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 1 header, 3 items and 1 footer: position 0 is a header, positions 1 to 3 are items
        // and position 4 is a footer. A position past the end also reports footer.
        if (position < mHeaderList.size()) {
            return TYPE_HEADER;
        } else if (position < mHeaderList.size() + getItemSize()) {
            return TYPE_ITEM;
        } else if (position < mHeaderList.size() + getItemSize() + mFooterList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return mHeaderList.size() + getItemSize() + mFooterList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (position < mHeaderList.size()) {
            // Headers come first, so a header's position equals its index in the header list.
            mHeaderList.get(position).onBindView(holder.itemView);
        } else if (position < mHeaderList.size() + getItemSize()) {
            ((BaseViewHolder) holder).holder.onBind(getItem(position - mHeaderList.size()), position - mHeaderList.size());
            // Both listeners are replaced on every bind and capture this bind's position. A click
            // that ClickUtils.isFastClick flags is dropped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        if (ClickUtils.isFastClick()) return;
                        mClickListener.onItemClick(view, position - mHeaderList.size());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (mLongClickListener != null) {
                        // The long-click listener's return value decides whether the event is
                        // consumed; with no listener set, false lets it pass on.
                        return mLongClickListener.onItemLongClick(v, position - mHeaderList.size());
                    }
                    return false;
                }
            });
        } else {
            // Footer indexes count from the end of the data: with 1 header and 3 items, footer 0
            // sits at position 4.
            int index = position - mHeaderList.size() - getItemSize();
            mFooterList.get(index).onBindView(holder.itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The view is created from header 0, which is the only header the list can hold.
            return new RecyclerView.ViewHolder(mHeaderList.get(0).onCreateView(parent)) {
            };
        }
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(mFooterList.get(0).onCreateView(parent)) {
            };
        }
        // createViewHolder is called once for each new item holder, so each holder gets its own
        // IViewHolder whenever the subclass returns a new instance.
        IViewHolder<T> holderInterface = createViewHolder(viewType);
        return new BaseViewHolder<T>(holderInterface.createItemView(parent), holderInterface);
    }

    /**
     * 载入view 绑定数据
     * ItemView 回调到common中 无关的数据
     */
    public interface ItemView {
        /**
         * 载入View信息
         *
         * @param parent
         * @return
         */
        View onCreateView(ViewGroup parent);

        /**
         * 绑定界面
         *
         * @param view
         */
        void onBindView(View view);
    }


    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

}
