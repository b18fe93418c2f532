/*
 * Base for the app's RecyclerView adapters: it keeps its own copy of the items, lets subclasses
 * create holders that bind by position, and wires item click and long-click listeners on every
 * bind. The list is replaced by update or extended by refresh, each redrawing all rows with
 * notifyDataSetChanged.
 */
package com.fenrelor.pipitoolbox.widget.adapter.base;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder;

/**
 * 列表适配器基类：持有数据，创建的 ViewHolder 绑定数据并转发点击
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected final ArrayList<T> dataList;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseAdapter(List<T> dataList) {
        // Copies the given list, so later changes to the caller's list do not show until update or
        // refresh; null gives an empty list.
        this.dataList = dataList == null ? new ArrayList<>() : new ArrayList<>(dataList);
    }

    /**
     * Returns the live internal list, so changes made through it appear only after a notify call.
     */
    public List<T> getData() {
        return dataList;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void update(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The first page replaces the list; a later page is added to its end. */
    @SuppressLint("NotifyDataSetChanged")
    public void refresh(List<T> list, boolean isFirstPage) {
        // With 10 rows shown and 10 more items on a later page, the list grows to 20; list must
        // not be null here, unlike in update.
        if (isFirstPage) {
            dataList.clear();
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 每列的宽度：屏幕宽度减去 marginDp 后按列数平分
     */
    protected int calculateItemWidth(int marginDp, int columns) {
        // With a 1080-pixel screen, marginDp 20 at density 3 (60 px) and 3 columns, each column is
        // (1080 - 60) / 3 = 340 px; integer division drops any remainder.
        return (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(marginDp)) / columns;
    }

    protected View inflate(ViewGroup parent, @LayoutRes int layoutId) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(position);
        // The position is read at click time, not at bind time, because rows can move after
        // binding; a click on a row being removed (NO_POSITION) is dropped, and a listener set
        // after binding still works.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, adapterPosition);
            }
        });
        // Installed only if a listener exists at bind time; its return value tells the view
        // whether the long click was consumed.
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v ->
                    onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition(), holder));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position, RecyclerView.ViewHolder holder);
    }
}
