/*
 * Base for dialogs that slide up from the bottom at full screen width and content height, and
 * close on a touch outside. Subclasses fill entities and attach ItemClickHandler to their
 * adapters. A click first dismisses the dialog. Then, only if a listener is set, it records the
 * clicked item's name in selectedName and reports the position with this dialog.
 */
package com.fenrelor.pipitoolbox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelor.pipitoolbox.R;
import com.fenrelor.pipitoolbox.entities.BottomDialogEntity;

import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter;

import java.util.List;

/**
 * 底部弹出的列表Dialog基类
 */
public abstract class BaseBottomDialog extends BaseDialog {

    public OnItemSelectedListener listener;
    /**
     * Read by position in ItemClickHandler, so it must be the same list the subclass adapter
     * shows.
     */
    public List<BottomDialogEntity> entities;
    public String selectedName;


    public BaseBottomDialog(Context context) {
        super(context);
        setAnima(R.style.DialogBottomAnim);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchOut(true);
    }

    public BaseBottomDialog setListener(OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Dialog dialog, int position);
    }


    public class ItemClickHandler implements BaseAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            dismiss();
            if (listener != null) {
                // selectedName changes only when a listener is set, so without one it keeps its
                // earlier value.
                selectedName = entities.get(position).getName();
                listener.onItemSelected(BaseBottomDialog.this, position);
            }
        }
    }

}
