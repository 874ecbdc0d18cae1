/*
 * Wraps a subclass's data rows with an optional header at position 0 and an optional load-more
 * footer at the last position. The framework calls the final onCreateViewHolder and
 * onBindViewHolder here. They send header and footer types to getViewHolder with the stored view,
 * send data types to the subclass, and subtract the header offset before binding. For a grid
 * layout a span lookup is installed both when a header is set and when the adapter is attached.
 */
package com.sytatro.hyg.recycleview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 适配器基类：可带一个头部 View 和一个加载更多的尾部 View。
 * 子类只处理数据项，position 已去掉头部偏移。
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative view types keep the header and footer apart from the single data type 0.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_NORMAL = 0;

    /**
     * Each view is null when absent, and each adds one row only while it is set.
     */
    private View customHeaderView;
    private View customLoadMoreView;

    /**
     * 为头部/尾部 View 创建 ViewHolder
     */
    public abstract VH getViewHolder(View view);

    /**
     * 为数据项创建 ViewHolder
     */
    public abstract VH onCreateViewHolder(ViewGroup parent);

    /**
     * 绑定数据项，position 为数据中的下标
     */
    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    /**
     * 数据项个数（不含头部和尾部）
     */
    public abstract int getAdapterItemCount();

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return getViewHolder(customHeaderView);
        } else if (viewType == TYPE_FOOTER) {
            return getViewHolder(customLoadMoreView);
        }
        return onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are never bound. With a header, adapter position 3 binds data
        // index 2.
        if (!isHeader(position) && !isFooter(position)) {
            onBindViewHolder((VH) holder, position - getStart(), true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        } else if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Example: a header, 5 data items and a footer give 7 rows, with data at positions 1 to 5.
        return getStart() + getAdapterItemCount() + (customLoadMoreView == null ? 0 : 1);
    }

    /**
     * 第一个数据项的位置：有头部为 1，否则为 0
     */
    public int getStart() {
        return customHeaderView == null ? 0 : 1;
    }

    public boolean isHeader(int position) {
        return customHeaderView != null && position == 0;
    }

    public boolean isFooter(int position) {
        // Uses getItemCount, so the footer always follows the last data item; with a header and no
        // data it is position 1.
        return customLoadMoreView != null && position == getItemCount() - 1;
    }

    /**
     * 设置头部 View；表格布局时头部占满一行
     */
    public void setHeaderView(View headerView, RecyclerView recyclerView) {
        this.customHeaderView = headerView;
        // recyclerView may be null; the lookup is then installed by onAttachedToRecyclerView.
        setSpanSizeLookup(recyclerView);
        notifyDataSetChanged();
    }

    /**
     * 设置加载更多的尾部 View
     */
    public void setCustomLoadMoreView(View footerView) {
        this.customLoadMoreView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        setSpanSizeLookup(recyclerView);
    }

    private void setSpanSizeLookup(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Replaces any span lookup already on the manager with an XSpanSizeLookup built from
            // this adapter and the current span count.
            manager.setSpanSizeLookup(new XSpanSizeLookup(this, manager.getSpanCount()));
        }
    }

    /**
     * 在 list 的 position 处插入一项并刷新
     */
    protected <T> void insert(List<T> list, T object, int position) {
        list.add(position, object);
        // list holds data only, so the header offset is added to notify the matching adapter
        // position.
        notifyItemInserted(position + getStart());
    }

    /**
     * 清空 list 并刷新
     */
    protected void clear(List<?> list) {
        list.clear();
        // A full refresh, because every data row is gone; the header and footer stay.
        notifyDataSetChanged();
    }
}
