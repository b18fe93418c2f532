/*
 * Bottom dialog that shows entities as text rows, with static builders for common option lists.
 * The entities must be set, through the public field or setEntitiesWithCancel, before initViews
 * hands them to ListAdapter. Each ListItemHolder reads the same list by position and styles its
 * row from the entity's sub name, color, icon and bold flag. Clicks go through the base
 * ItemClickHandler, so the listener gets the clicked position, including that of an appended
 * cancel row.
 */
package com.fenrelor.pipitoolbox.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrelor.pipitoolbox.R;
import com.fenrelor.pipitoolbox.entities.BottomDialogEntity;

import com.blankj.utilcode.util.ObjectUtils;
import com.fenrelor.pipitoolbox.utils.AppUtils;
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter;
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的列表Dialog
 */
public class ListBottomDialog extends BaseBottomDialog {

    public ListBottomDialog(Context context) {
        super(context);
    }

    public static ListBottomDialog create(Context context) {
        return new ListBottomDialog(context);
    }

    /**
     * Three fixed format labels, used as given and not taken from resources.
     */
    public static List<BottomDialogEntity> getFileTypeItems() {

        List<BottomDialogEntity> list = new ArrayList<>();
        list.add(new BottomDialogEntity("mp3"));
        list.add(new BottomDialogEntity("wav"));
        list.add(new BottomDialogEntity("flac"));
        return list;
    }


    public static List<BottomDialogEntity> getCameraAlbumItems() {
        List<BottomDialogEntity> list = new ArrayList<>();
        list.add(new BottomDialogEntity(AppUtils.INSTANCE.getString(R.string.camera)));
        list.add(new BottomDialogEntity(AppUtils.INSTANCE.getString(R.string.album)));
        return list;
    }

    public static List<BottomDialogEntity> getMediaTypeItems() {
        List<BottomDialogEntity> list = new ArrayList<>();
        list.add(new BottomDialogEntity(AppUtils.INSTANCE.getString(R.string.video)));
        list.add(new BottomDialogEntity(AppUtils.INSTANCE.getString(R.string.audio)));
        list.add(new BottomDialogEntity(AppUtils.INSTANCE.getString(R.string.image)));
        return list;
    }

    /**
     * Adds the cancel row to the caller's own list, so the list must be mutable or add throws.
     * Calling this twice on one list adds two rows. The cancel row is last, so its position is
     * size minus one when reported.
     */
    public ListBottomDialog setEntitiesWithCancel(List<BottomDialogEntity> entities) {
        this.entities = entities;
        this.entities.add(new BottomDialogEntity("取消"));
        return this;
    }


    @Override
    public void initViews() {
        // The title and its divider are shown together, and only for a non-empty mTitle.
        TextView titleView = findViewById(R.id.dialog_title_tv);
        View titleDividerView = findViewById(R.id.dialog_title_divider_view);
        RecyclerView recyclerView = findViewById(R.id.dialog_recycler_view);
        if (!TextUtils.isEmpty(mTitle)) {
            titleView.setVisibility(View.VISIBLE);
            titleDividerView.setVisibility(View.VISIBLE);
            titleView.setText(mTitle);
        }

        // Built from the entities field as it stands, so it must be set before the dialog builds
        // its views.
        BaseAdapter adapter = new ListAdapter(entities);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickHandler());

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_list_bottom;
    }

    public class ListAdapter extends BaseAdapter<BottomDialogEntity> {

        public ListAdapter(List<BottomDialogEntity> items) {
            super(items);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflate(parent, R.layout.dialog_item_list_bottom);
            return new ListItemHolder(itemView);
        }
    }

    public class ListItemHolder extends BaseViewHolder {

        public TextView nameView;
        public TextView subNameView;
        public View dividerView;

        public ListItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.dialog_bottom_item_name_tv);
            subNameView = itemView.findViewById(R.id.dialog_bottom_item_sub_name_tv);
            dividerView = itemView.findViewById(R.id.dialog_bottom_item_divider_view);
        }

        @Override
        public void bind(int position) {
            BottomDialogEntity entity = entities.get(position);
            nameView.setText(entity.getName());
            String subName = entity.getSubName();
            // The sub name row is hidden when it is empty, which keeps reused holders from
            // showing an old sub name.
            if (ObjectUtils.isNotEmpty(subName)) {
                subNameView.setVisibility(View.VISIBLE);
                subNameView.setText(subName);
            } else {
                subNameView.setVisibility(View.GONE);
            }

            // Color order: a positive resource id, then a color string for Color.parseColor such
            // as "#FF0000", which throws on a string it cannot parse, then black.
            int bottomDialogItemColor = entity.getColor();
            if (bottomDialogItemColor > 0) {
                nameView.setTextColor(ContextCompat.getColor(mContext, bottomDialogItemColor));
            } else {
                if (ObjectUtils.isNotEmpty(entity.getColorStr())) {
                    nameView.setTextColor(Color.parseColor(entity.getColorStr()));
                } else {
                    nameView.setTextColor(AppUtils.INSTANCE.getColor(R.color.black_00_color));
                }
            }
            int icon = entity.getIcon();
            // A positive icon is drawn left of the name at its own size.
            if (icon > 0) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }

            // Both branches set a typeface, so a reused holder never keeps an earlier bold style.
            if (entity.isBold()) {
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            // Only the last row shows the divider; with four rows, that is position 3.
            if (entities.size() - 1 == position) {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
