/*
 * Settings screen for a full-screen clock. It keeps six clock colors in a JSON array, stored as a
 * string under clockTimeColor, lists them after two switch rows, and previews them on a
 * FullClockTimeView. initViews must load the colors before it builds the rows or styles the view,
 * because both read mTimeColor. A confirmed color pick updates the list row, the array, the stored
 * string and the view together. The start button, or the autoOpenClock setting, opens
 * FullscreenClockPreviewActivity, which reads the same stored array.
 */
package com.fenrelor.pipitoolbox.ui.activity.clock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.ColorPickerDialog
import com.fenrelor.pipitoolbox.entities.FullScreenClockEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.view.FullClockTimeView
import lib.tools.core.listener.ColorPickListener
import lib.tools.core.ui.adapter.FullScreenClockAdapter
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import org.json.JSONArray

/**
 * 描述 全屏时钟
 *
 */
class FullScreenClockActivity : BaseToolActivity(), ColorPickListener,
    FullScreenClockAdapter.OnSwitchChangedListener, BaseAdapter.OnItemClickListener {
    lateinit var mTimeClockView: FullClockTimeView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mDefaultColorTV: TextView
    lateinit var mStartBtn: Button
    lateinit var mAdapter: FullScreenClockAdapter
    /**
     * Holds six colors in a fixed order: full background, text, mask, background, divider and
     * date/week. List position p holds array index p - 2.
     */
    lateinit var mTimeColor: JSONArray
    /**
     * Adapter position of the row whose color picker is open; it stays -1 until showColorPicker
     * first runs.
     */
    var selectedPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_full_screen_clock
    }

    override fun getTitleText(): String {
        return AppUtils.StringResources.getString(R.string.clock_title)
    }

    /**
     * Only the show-date row (position 1) acts here; switch changes at any other position are
     * ignored.
     */
    override fun onSwitchChanged(position: Int, isChecked: Boolean) {
        when (position) {
            1 -> mTimeClockView.setDateWeekVisible(isChecked)
        }
    }

    /**
     * Rows 0 and 1 are switches and take no click action; positions 2 to 7 open the picker for
     * their color.
     */
    override fun onItemClick(view: View?, position: Int) {
        when (position) {
            0,1 -> {
            }
            else -> {
                showColorPicker(position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.StringResources.onEvent("clockBegin")
    }

    override fun initViews() {
        //绑定控件
        mTimeClockView = findViewById(R.id.full_clock_time_view)
        mRecyclerView = findViewById(R.id.clock_rv)
        mDefaultColorTV = findViewById(R.id.clock_default_color_tv)
        mStartBtn = findViewById(R.id.clock_start_btn)
        // Both views send their clicks to onClick, which this activity overrides below.
        mDefaultColorTV.setOnClickListener(this)
        mStartBtn.setOnClickListener(this)

        //初始化recyclerView
        mAdapter = FullScreenClockAdapter(ArrayList())
        mAdapter.setOnSwitchChangedListener(this)
        mAdapter.setOnItemClickListener(this)
        // The adapter starts empty; the real rows come from update(buildEntries()) once loadColors
        // has filled mTimeColor.
        mRecyclerView.adapter = mAdapter

        //加载颜色数据
        loadColors()
        //设置时钟颜色
        applyColors()
        //加载数据
        mAdapter.update(buildEntries())

        //自动开启时钟
        if (SettingsStore.getBoolean("autoOpenClock")) {
            // When autoOpenClock is set, the preview opens as soon as the settings screen has been
            // built.
            FullscreenClockPreviewActivity.startActivity(this)
        }

    }

    /**
     * 设置颜色
     */
    fun applyColors() {
        // Indices 0-5 feed the six setters in the same order that buildEntries uses; optInt yields
        // 0 for a missing index.
        mTimeClockView.setFullBgColor(mTimeColor.optInt(0))
        mTimeClockView.setTextColor(mTimeColor.optInt(1))
        mTimeClockView.setMaskColor(mTimeColor.optInt(2))
        mTimeClockView.setBgColor(mTimeColor.optInt(3))
        mTimeClockView.setDividerBgColor(mTimeColor.optInt(4))
        mTimeClockView.setDateWeekColor(mTimeColor.optInt(5))
    }

    override fun onColorPicked(dialog: ColorPickerDialog, color: Int, confirmed: Boolean) {
        if (confirmed) {
            // selectedPosition was set by showColorPicker before the dialog opened. The row, the
            // array and the stored string change together, so a relaunch shows the same color.
            mAdapter.getItem(selectedPosition).color = color
            mAdapter.notifyItemChanged(selectedPosition)
            // A row position maps to an array index by subtracting 2: picking position 5 writes
            // index 3, and the when below calls setBgColor.
            mTimeColor.put(selectedPosition - 2, color)
            SettingsStore.put("clockTimeColor", mTimeColor.toString())
            when (selectedPosition) {
                2 -> mTimeClockView.setFullBgColor(color)
                3 -> mTimeClockView.setTextColor(color)
                4 -> mTimeClockView.setMaskColor(color)
                5 -> mTimeClockView.setBgColor(color)
                6 -> mTimeClockView.setDividerBgColor(color)
                7 -> mTimeClockView.setDateWeekColor(color)
            }
        }

    }

    override fun onClick(v: View?) {
        // The base class receives the click first, before this screen's own buttons are checked.
        super.onClick(v)

        when (v?.id) {
            R.id.clock_default_color_tv -> {
                // resetColors replaces mTimeColor and the stored string, then the rows are rebuilt
                // and the view is restyled from that new array.
                resetColors()
                mAdapter.update(buildEntries())
                applyColors()
            }
            R.id.clock_start_btn -> {
                FullscreenClockPreviewActivity.startActivity(this)
            }
        }
    }

    /**
     * 构造List
     */
    fun buildEntries(): MutableList<FullScreenClockEntity> {
        // Order matters here, because a row's index in this list is the adapter position that the
        // click, switch and picker callbacks test: two switch rows, then six color rows.
        val list = mutableListOf<FullScreenClockEntity>()
        list.add(FullScreenClockEntity(R.string.clock_auto_open))
        list.add(FullScreenClockEntity(R.string.clock_show_date))
        list.add(FullScreenClockEntity(R.string.clock_bg_color, mTimeColor.optInt(0)))
        list.add(FullScreenClockEntity(R.string.clock_text_color, mTimeColor.optInt(1)))
        list.add(FullScreenClockEntity(R.string.clock_bg_up_color, mTimeColor.optInt(2)))
        list.add(FullScreenClockEntity(R.string.clock_bg_down_color, mTimeColor.optInt(3)))
        list.add(FullScreenClockEntity(R.string.clock_divider_color, mTimeColor.optInt(4)))
        list.add(FullScreenClockEntity(R.string.clock_data_week_color, mTimeColor.optInt(5)))
        return list
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the clock view's timer once the screen is destroyed.
        mTimeClockView.stopTimer()
    }

    override fun showColorPicker(position: Int) {
        selectedPosition = position
        // The dialog always starts on a fixed blue color, and the chosen value comes back through
        // onColorPicked.
        ColorPickerDialog(this)
            .setColor(AppUtils.StringResources.getColor(R.color.blue_00_color))
            .setListener(this)
            .show()
    }

    /**
     * 获取颜色数据
     */
    fun loadColors() {
        val clockTimeColor = SettingsStore.getString("clockTimeColor")
        // An empty stored value means nothing has been saved yet, so the defaults are written;
        // otherwise the stored string is parsed back into the array.
        if (clockTimeColor.isEmpty()) {
            resetColors()
        } else {
            mTimeColor = JSONArray(clockTimeColor)
        }
    }

    /**
     * 重置颜色
     */
    fun resetColors() {
        // The six defaults follow the same index order as applyColors and are persisted at once,
        // so the preview screen can read them.
        mTimeColor = JSONArray()
            .put(AppUtils.StringResources.getColor(R.color.white_ff_color))
            .put(AppUtils.StringResources.getColor(R.color.white_ff_color))
            .put(AppUtils.StringResources.getColor(R.color.time_mask_color))
            .put(AppUtils.StringResources.getColor(R.color.time_bg_color))
            .put(AppUtils.StringResources.getColor(R.color.black_00_color))
            .put(AppUtils.StringResources.getColor(R.color.black_00_color))
        SettingsStore.put("clockTimeColor", mTimeColor.toString())
    }

    companion object {

        /**
         * A plain launch with no extras; the screen builds its state from SettingsStore.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, FullScreenClockActivity::class.java)
            context.startActivity(intent)
        }

    }
}
