/*
 * Shows an empty-state icon and hint text in a FrameLayout. init reads the NoData attributes into
 * fields before initViews inflates the layout and applies them. The setters change the inflated
 * views afterwards.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenrelor.pipitoolbox.R

/**
 * 无数据
 */
class NoDataView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    protected var iconRes = 0
    protected var text: String? = null
    protected var textColor = 0
    private lateinit var iconView: ImageView
    private lateinit var hintView: TextView

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoData)
        // When the attributes are missing, the launcher icon and a default grey colour resource
        // are used.
        iconRes = typedArray.getResourceId(R.styleable.NoData_no_data_icon, R.mipmap.ic_launcher)
        text = typedArray.getString(R.styleable.NoData_no_data_hint)
        // Stored as a colour resource id, not a colour int, and resolved later by
        // setNoDataTextColor.
        textColor = typedArray.getResourceId(R.styleable.NoData_no_data_color, R.color.black_22_60_color)
        typedArray.recycle()
        initViews()
    }

    protected fun initViews() {
        inflate(context, R.layout.layout_no_data, this)
        iconView = findViewById(R.id.no_data_img_iv)
        hintView = findViewById(R.id.no_data_hint_tv)
        iconView.setImageResource(iconRes)
        // A null hint leaves the layout's own text in place.
        text?.run {
            setNoDataText(this)
        }
        // A value of 0 means no resource id, so the layout's own colour is kept.
        if (0 != textColor) {
            setNoDataTextColor(textColor)
        }
    }

    fun setNoDataIcon(icon: Int) {
        iconView.setImageResource(icon)
    }

    fun setNoDataText(text: String) {
        hintView.text = text
    }

    /**
     * Expects a resource id; passing a raw colour int would fail the resource lookup.
     */
    fun setNoDataTextColor(colorRes: Int) {
        hintView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setNoDataIconVisible(visibility: Int) {
        iconView.visibility = visibility
    }
}
