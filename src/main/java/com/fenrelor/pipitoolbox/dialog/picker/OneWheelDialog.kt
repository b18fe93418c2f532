/*
 * Single-column picker that reuses the city picker layout and shows only its first wheel, filled
 * from a list of strings. onItemSelected updates selectedIndex from the wheel, and onConfirm
 * reports the index and its string to the listener. Because selectedIndex starts at 0, confirming
 * without scrolling reports the first item. The list should be non-empty, since onConfirm indexes
 * it.
 */
package com.fenrelor.pipitoolbox.dialog.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.shared.core.listener.OnItemSelectListener
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.utils.AppUtils

/**
 * 一列选择器
 */
class OneWheelDialog(context: Context) : BasePickerDialog(context), OnItemSelectedListener {
    /**
     * 选择监听器
     */
    private var selectionListener: OnItemSelectListener? = null
    private lateinit var dataList: List<String>
    private var selectedIndex = 0

    /**
     * 添加滚轮选择事件
     *
     * @param listener OnItemSelectListener
     * @return Builder
     */
    fun setSelectionListener(listener: OnItemSelectListener): OneWheelDialog {
        this.selectionListener = listener
        return this
    }

    /**
     * 设置数据
     *
     * @param dataList List<String>
     * @return Builder
     */
    fun setDataList(dataList: List<String>): OneWheelDialog {
        this.dataList = dataList
        return this
    }

    private fun initWheelView() {
        val layoutInflater = LayoutInflater.from(mContext)
        // Inflated without a parent, so layout params are assigned by hand to make it fill the
        // container.
        val view = layoutInflater.inflate(R.layout.dialog_city_picker, null)
        val wheelView = view.findViewById<WheelView>(R.id.options1)
        val secondWheelView = view.findViewById<WheelView>(R.id.options2)
        val thirdWheelView = view.findViewById<WheelView>(R.id.options3)
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mPickerContainerFLayout.addView(view)
        wheelView.setDividerColor(AppUtils.getColor(R.color.gray_97_60_color))
        wheelView.setTextColorCenter(AppUtils.getColor(R.color.black_00_color))
        wheelView.setTextColorOut(AppUtils.getColor(R.color.gray_97_color))
        wheelView.setItemsVisibleCount(7)
        wheelView.setLineSpacingMultiplier(2.9f)
        wheelView.setTextSize(16f)
        // Non-cyclic, so scrolling stops at both ends.
        wheelView.setCyclic(false)
        // The other two wheels of the shared layout are hidden so only one column shows.
        secondWheelView.visibility = View.GONE
        thirdWheelView.visibility = View.GONE
        // setDataList must be called before the views are initialised, since dataList is lateinit.
        wheelView.adapter = ArrayWheelAdapter(dataList)
        wheelView.setOnItemSelectedListener(this)
    }

    /**
     * Only stores the index; nothing is reported until confirm.
     */
    override fun onItemSelected(index: Int) {
        selectedIndex = index
    }

    override fun initViews() {
        super.initViews()
        initWheelView()
    }

    override fun onConfirm(view: View?) {
        super.onConfirm(view)
        if (selectionListener != null) {
            // Example: with ["a","b","c"] scrolled to 2, this calls onSelected(this, 2, "c"). An
            // empty list throws IndexOutOfBoundsException here.
            selectionListener!!.onSelected(this, selectedIndex, dataList[selectedIndex])
        }
    }

    companion object {
        fun create(context: Context): OneWheelDialog {
            return OneWheelDialog(context)
        }
    }
}
