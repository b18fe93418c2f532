/*
 * Bottom dialog that lays entities out as a grid, two columns by default, with an optional title
 * and cancel button. Callers set entities, spanCount, showCancel, the title padding and the title
 * gravity before showing, and initViews reads them once to build the views. GridAdapter gives
 * every cell the same width from the screen width. GridItemHolder fills each cell from a drawable
 * resource, a remote image or a default avatar. Cell clicks reach the listener through the base
 * ItemClickHandler.
 */
package com.fenrelor.pipitoolbox.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrelor.pipitoolbox.R;
import com.fenrelor.pipitoolbox.entities.BottomDialogEntity;

import com.app.core.widget.decoration.GridSpacingItemDecoration;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.fenrelor.pipitoolbox.utils.AppUtils;
import com.fenrelor.pipitoolbox.utils.ImageLoader;
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter;
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的宫格分享对话框
 */
public class GridBottomDialog extends BaseBottomDialog {

    public GridAdapter adapter;
    /**
     * Used for the layout manager, the spacing decoration and the cell width. It must be positive
     * because the cell width is divided by it.
     */
    public int spanCount;

    public boolean showCancel;
    /**
     * Applied only to the title, in pixels, through setPadding.
     */
    public int paddingLeft;
    public int paddingRight;
    public int titleGravity;

    public GridBottomDialog(Context context) {
        super(context);
        spanCount = 2;
        titleGravity = Gravity.CENTER;
    }

    public static GridBottomDialog newInstance(Activity activity) {
        return new GridBottomDialog(activity);
    }

    /**
     * Two share targets with mipmap icons, neither bold.
     */
    public static List<BottomDialogEntity> getShareItems() {
        List<BottomDialogEntity> list = new ArrayList<>();
        list.add(new BottomDialogEntity(AppUtils.INSTANCE.getString(R.string.we_chat), R.mipmap.ic_we_chat, false));
        list.add(new BottomDialogEntity(AppUtils.INSTANCE.getString(R.string.qq), R.mipmap.ic_qq, false));
        return list;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public GridBottomDialog setEntities(List<BottomDialogEntity> entities) {
        this.entities = entities;
        return this;
    }

    @Override
    public void initViews() {
        // Title views stay in their layout state unless a non-empty mTitle is set.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView titleView = findViewById(R.id.dialog_title_tv);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(mTitle);
            titleView.setPadding(paddingLeft, 0, paddingRight, 0);
            titleView.setGravity(titleGravity);
        }
        if (showCancel) {
            LinearLayout cancelLayout = findViewById(R.id.dialog_cancel_ll);
            Button cancelBtn = findViewById(R.id.dialog_cancel_btn);
            cancelLayout.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(this::onCancelClick);
        }
        RecyclerView recyclerView = findViewById(R.id.dialog_recycler_view);
        // A null list becomes an empty list on the field itself, so the adapter and the holders,
        // which read entities directly, share one non-null list.
        if (entities == null) {
            entities = new ArrayList<>();
        }
        adapter = new GridAdapter(entities);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, 20, true));
        recyclerView.setAdapter(adapter);
        // Clicks dismiss the dialog and, when a listener exists, report the position.
        adapter.setOnItemClickListener(new ItemClickHandler());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_list_bottom;
    }

    public class GridAdapter extends BaseAdapter<BottomDialogEntity> {
        public int itemWidth;

        public GridAdapter(List<BottomDialogEntity> items) {
            super(items);
            // Screen width minus one gap for each column plus one, split evenly; with two columns
            // the three gaps take dp2px(30) and each item gets half of what is left. The value is
            // handed to the holder.
            itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px((spanCount + 1) * 10)) / spanCount;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflate(parent, R.layout.dialog_item_grid_bottom);
            return new GridItemHolder(itemView, itemWidth);
        }
    }

    public class GridItemHolder extends BaseViewHolder {

        public TextView nameView;
        public ImageView iconView;
        /**
         * The layout's own color and size are captured once here, so bind can restore them before
         * any remote-image styling.
         */
        private final ColorStateList nameColors;
        private final float nameSize;

        public GridItemHolder(View itemView, int itemWidth) {
            super(itemView);
            // Cell width is forced through the inflated view's layout params, so the item layout
            // must supply them.
            itemView.getLayoutParams().width = itemWidth;
            nameView = itemView.findViewById(R.id.dialog_name_tv);
            iconView = itemView.findViewById(R.id.dialog_icon_iv);
            nameColors = nameView.getTextColors();
            nameSize = nameView.getTextSize();
        }

        @Override
        public void bind(int position) {
            BottomDialogEntity entity = entities.get(position);
            nameView.setText(entity.getName());
            nameView.setTextColor(nameColors);
            // getTextSize returns pixels, so the restore uses the pixel unit to keep the size the
            // same.
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
            // Source order: a non-zero icon resource wins, then an image URL, then the default
            // avatar.
            if (entity.getIcon() != 0) {
                iconView.setImageResource(entity.getIcon());
            } else {
                if (!TextUtils.isEmpty(entity.getImgUrl())) {
                    // Only remote images also change the name text to black and 14; a reused
                    // holder gets the layout's style back first.
                    ImageLoader.INSTANCE.loadRoundImage(entity.getImgUrl(), iconView, 15, 0);

                    nameView.setTextColor(AppUtils.INSTANCE.getColor(R.color.black_00_color));
                    // Without a unit, this size is in scaled pixels.
                    nameView.setTextSize(14);
                } else {
                    iconView.setImageResource(R.mipmap.ic_default_avatar);
                }
            }
        }
    }

}
