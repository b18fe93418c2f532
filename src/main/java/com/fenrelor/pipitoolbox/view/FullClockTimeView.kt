/*
 * Shows the current time as six digit views for hours, minutes and seconds, with two dividers and
 * an optional date-and-week line, inside a rounded card. A one-thread scheduled executor calls
 * updateTime every second. updateTime formats the time on that background thread and posts the
 * view updates to the main thread. The public setters pass style values on to the digit views, the
 * dividers or the date text, and change only their looks, not the timer.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.DateHelper
import com.fenrelor.pipitoolbox.utils.SettingsStore
import lib.common.core.util.ColorUtil
import lib.common.core.util.DensityUtil
import lib.toolbox.app.util.TimeUtil
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FullClockTimeView(context: Context, attrs: AttributeSet) : CardView(context, attrs) {
    private val timeContainer: LinearLayoutCompat

    //小时部分
    private val hLeftView: ClockTimeView
    private val hRightView: ClockTimeView

    //分钟部分
    private val mLeftView: ClockTimeView
    private val mRightView: ClockTimeView

    //秒部分
    private val sLeftView: ClockTimeView
    private val sRightView: ClockTimeView

    //分隔线
    private val leftDivider: ClockTimeDividerView
    private val rightDivider: ClockTimeDividerView

    //日期和周
    private val dateWeekTv: TextView

    init {
        radius = DensityUtil.dp2px(10f).toFloat()
        elevation = 0f
        //设置背景颜色
        setCardBackgroundColor(AppUtils.StringResources.getColor(R.color.white_ff_color))
        inflate(context, R.layout.layout_full_clock_time_view, this)
        timeContainer = findViewById(R.id.time_container_ll)
        hLeftView = findViewById(R.id.time_h_left_view)
        hRightView = findViewById(R.id.time_h_right_view)
        leftDivider = findViewById(R.id.time_left_divider_view)
        mLeftView = findViewById(R.id.time_m_left_view)
        mRightView = findViewById(R.id.time_m_right_view)
        rightDivider = findViewById(R.id.time_right_divider_view)
        sLeftView = findViewById(R.id.time_s_left_view)
        sRightView = findViewById(R.id.time_s_right_view)
        dateWeekTv = findViewById(R.id.date_week_tv)
        // The first tick runs with zero delay, so the digits are filled in right after
        // construction and do not wait a full second.
        startTimer()
        // A true "clockDateWeek" setting shows the date and week.
        setDateWeekVisible(SettingsStore.getBoolean("clockDateWeek"))
    }

    /**
     * Set by startTimer and cleared by stopTimer. startTimer's early return depends on whether
     * this holds a live executor.
     */
    private var executor: ScheduledThreadPoolExecutor? = null
    private fun updateTime() {
        val currentTimeMillis = System.currentTimeMillis()
        //yyyy-MM-dd HH:mm:ss  获取指定格式的时间
        val dateTime = TimeUtil.timeStamp2DateTime(currentTimeMillis)
        // split[0] is the date part and split[1] is the clock part. Each clock field is two
        // characters, so at 09:05:33 hArr is ['0','9'] and the hour shows as "0" and "9".
        val split = dateTime.split(" ")
        val timeArray = split[1].split(":")
        val hArr = timeArray[0].toCharArray()
        val mArr = timeArray[1].toCharArray()
        val sArr = timeArray[2].toCharArray()
        // The "周" character in the week name is swapped for the R.string.week text, so the label
        // follows the app's string resources.
        val week = DateHelper.getChineseWeek(currentTimeMillis)
            .replace("周", AppUtils.StringResources.getString(R.string.week))
        val formatTime = "${split[0]} $week"
        // The executor thread must not touch views, so each tick posts the setters to the main
        // thread through a new scope.
        CoroutineScope(Dispatchers.Main).launch {
            hLeftView.setText(hArr[0].toString())
            hRightView.setText(hArr[1].toString())
            mLeftView.setText(mArr[0].toString())
            mRightView.setText(mArr[1].toString())
            sLeftView.setText(sArr[0].toString())
            sRightView.setText(sArr[1].toString())
            dateWeekTv.text = formatTime
        }
    }

    fun startTimer() {
        // A second call returns early while a running executor is held, so the field never holds
        // two schedules.
        if (executor != null && !executor!!.isShutdown) {
            return
        }
        executor = ScheduledThreadPoolExecutor(1)
        //每隔1000ms刷新一次时间
        executor!!.scheduleAtFixedRate(
            { updateTime() },
            0,
            1000,
            TimeUnit.MILLISECONDS
        )
    }


    fun stopTimer() {
        if (executor != null) {
            // shutdown() stops later runs but does not interrupt a tick already running, so one
            // last UI post can still arrive.
            executor!!.shutdown()
        }
        executor = null
    }

    /**
     * All six digit views get the same value. The dividers and the card are styled through their
     * own setters.
     */
    fun setBgColor(bgColor: Int) {
        hLeftView.setBgColor(bgColor)
        hRightView.setBgColor(bgColor)
        mLeftView.setBgColor(bgColor)
        mRightView.setBgColor(bgColor)
        sLeftView.setBgColor(bgColor)
        sRightView.setBgColor(bgColor)
    }

    fun setCorner(corner: Float) {
        hLeftView.setCorner(corner)
        hRightView.setCorner(corner)
        mLeftView.setCorner(corner)
        mRightView.setCorner(corner)
        sLeftView.setCorner(corner)
        sRightView.setCorner(corner)
    }

    fun setDateWeekColor(color: Int) {
        dateWeekTv.setTextColor(color)
    }

    fun setDateWeekSize(size: Float) {
        dateWeekTv.textSize = size
    }

    fun setDateWeekVisible(visible: Boolean) {
        if (visible) {
            dateWeekTv.visibility = VISIBLE
        } else {
            dateWeekTv.visibility = GONE
        }
    }

    fun setDividerBgColor(color: Int) {
        leftDivider.setBgColor(color)
        rightDivider.setBgColor(color)
    }

    fun setDividerRadius(radius: Float) {
        leftDivider.setRadius(radius)
        rightDivider.setRadius(radius)
    }

    /**
     * Each divider gets its own LayoutParams. The width is given in dp and converted to px.
     */
    fun setDividerWidth(width: Float) {
        // The height is forced to MATCH_PARENT so each divider spans the full height of the digit
        // row whatever width is set. The cast requires each divider's parent to be a
        // LinearLayoutCompat.
        for (divider in arrayOf(leftDivider, rightDivider)) {
            val params = divider.layoutParams as LinearLayoutCompat.LayoutParams
            params.width = DensityUtil.dp2px(width)
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            divider.layoutParams = params
        }
    }

    fun setFullBgColor(color: Int) {
        setCardBackgroundColor(color)
    }

    /**
     * The ARGB string's characters at index 1 and 2 are overwritten with "40", so any input alpha
     * becomes 0x40 (64 of 255) while the RGB digits are kept.
     */
    fun setMaskColor(maskColor: Int) {
        //将颜色的透明度部分替换为40，使遮罩半透明
        val newMaskColor = ColorUtil.argbString2Int(
            String(
                ColorUtil.int2ArgbString(
                    maskColor
                ).toCharArray().run {
                    this[1] = '4'
                    this[2] = '0'
                    this
                })
        )
        hLeftView.setMaskColor(newMaskColor)
        hRightView.setMaskColor(newMaskColor)
        mLeftView.setMaskColor(newMaskColor)
        mRightView.setMaskColor(newMaskColor)
        sLeftView.setMaskColor(newMaskColor)
        sRightView.setMaskColor(newMaskColor)
    }


    fun setTextColor(color: Int) {
        hLeftView.setTextColor(color)
        hRightView.setTextColor(color)
        mLeftView.setTextColor(color)
        mRightView.setTextColor(color)
        sLeftView.setTextColor(color)
        sRightView.setTextColor(color)
    }

    fun setTextSize(size: Float) {
        hLeftView.setTextSize(size)
        hRightView.setTextSize(size)
        mLeftView.setTextSize(size)
        mRightView.setTextSize(size)
        sLeftView.setTextSize(size)
        sRightView.setTextSize(size)
    }

    fun setTimeViewHeight(height: Int) {
        val params = timeContainer.layoutParams as LinearLayoutCompat.LayoutParams
        // The MATCH_PARENT and WRAP_CONTENT sentinels pass through unchanged. Any other value is
        // taken as dp, so 80 becomes dp2px(80f) pixels.
        params.height = when (height) {
            ViewGroup.LayoutParams.MATCH_PARENT -> height
            ViewGroup.LayoutParams.WRAP_CONTENT -> height
            else -> DensityUtil.dp2px(height.toFloat())
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.CENTER_VERTICAL
        timeContainer.layoutParams = params
    }
}
