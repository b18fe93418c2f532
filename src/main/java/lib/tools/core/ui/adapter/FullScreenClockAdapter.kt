/*
 * Lists the clock's options, choosing a switch row or a colour row by each entity's type. Switch
 * rows read and write their own setting and then tell the listener. Colour rows only report a tap,
 * so the listener can show a colour picker for that row.
 */
package lib.tools.core.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.FullScreenClockEntity
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

/**
 * The clock's settings: row 0 opens the clock straight away ("autoOpenClock"), row 1 shows the
 * date ("clockDateWeek"), both kept here; the rows after them are the colours.
 */
class FullScreenClockAdapter(list: MutableList<FullScreenClockEntity>) : BaseAdapter<FullScreenClockEntity>(list) {

    interface OnSwitchChangedListener {
        fun onSwitchChanged(position: Int, isChecked: Boolean)
        fun showColorPicker(position: Int)
    }

    private var listener: OnSwitchChangedListener? = null

    fun setOnSwitchChangedListener(listener: OnSwitchChangedListener) {
        this.listener = listener
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type

    /**
     * Type 1 gets the switch layout; any other type becomes a colour row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == 1) SwitchHolder(inflate(parent, R.layout.item_clock_switch)) else ColorHolder(inflate(parent, R.layout.item_clock_color))

    inner class SwitchHolder(itemView: View) : BaseViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.item_clock_name_tv)
        private val switch: SwitchCompat = itemView.findViewById(R.id.item_clock_switch)

        override fun bind(position: Int) {
            name.setText(getItem(position).name)
            // The key follows the position, not the entity: any switch row other than row 0 writes
            // clockDateWeek.
            val key = if (position == 0) "autoOpenClock" else "clockDateWeek"
            // Cleared before the checked state is set, so filling a recycled row doesn't write the
            // stored value back or report a change.
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = SettingsStore.getBoolean(key)
            switch.setOnCheckedChangeListener { _, isChecked ->
                SettingsStore.put(key, isChecked)
                // position is the one captured when this row was bound.
                listener?.onSwitchChanged(position, isChecked)
            }
        }
    }

    inner class ColorHolder(itemView: View) : BaseViewHolder(itemView) {
        private val name: TextView = itemView.findViewById(R.id.item_clock_name_tv)
        private val color: View = itemView.findViewById(R.id.item_clock_color_view)

        override fun bind(position: Int) {
            val entity = getItem(position)
            name.setText(entity.name)
            color.setBackgroundColor(entity.color)
            // Reports only the row; this adapter doesn't change the colour itself.
            color.setOnClickListener { listener?.showColorPicker(position) }
        }
    }
}
