/*
 * Base for list holders: each adapter here subclasses it and fills the row's views for a position
 * in bind.
 */
package lib.toolkit.core.ui.recycler.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项的 ViewHolder 基类，bind 时填入 position 的数据
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}
