/*
 * Lets the user turn the daily push on or off and pick its hour and minute. initViews uses the
 * time and status from SettingsStore when a time is saved, and otherwise asks the server through
 * ApiManager.dailySetting; both paths end in initTimePicker, which embeds the picker in
 * timePickerLayout. The confirm button makes the picker report its time, onTimeSelected formats it
 * as HH:mm into pushTime, and savePushSettings posts it with the switch state. Only after the
 * server accepts does SaveSettingCallback write both values to SettingsStore and close the screen.
 */
package com.fenrelor.pipitoolbox.ui.activity.daily

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.entities.DailySettingEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.fenrelor.pipitoolbox.utils.ToastUtil
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NotifySettingActivity : BaseToolActivity() {
    /**
     * Keeps the activity so it can read pushTime, set by onTimeSelected before the request goes
     * out, and finish the screen on success.
     */
    class SaveSettingCallback( private val checked: Int,private val activity: NotifySettingActivity) : ResponseCallback<Any>() {
        override fun onFailure(code: Int, msg: String?) {
            LoadingDialog.dismissShowing()
            // On failure nothing is stored and the screen stays open, so the user can confirm
            // again.
            ToastUtil.show(msg)
        }

        override fun onSuccess(t: Any?) {
            LoadingDialog.dismissShowing()
            ToastUtil.show(R.string.setting_success)
            // checked is 1 or 0, the same encoding that initViews compares with 1.
            SettingsStore.put("dailyPushStatus", checked)
            SettingsStore.put("dailyPushTime", activity.pushTime)
            activity.finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notify_setting
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, NotifySettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var pushSwitch: CheckBox
    private lateinit var timePickerLayout: FrameLayout
    private lateinit var confirmButton: Button
    private lateinit var timePickerView: TimePickerView
    private lateinit var calendar: Calendar

    /**
     * Set only in onTimeSelected, in HH:mm form, just before savePushSettings reads it.
     */
    private lateinit var pushTime: String


    private fun onCustomLayout(v: View) {
    }

    override fun initViews() {
        pushSwitch = findViewById(R.id.open_push_cb)
        timePickerLayout = findViewById(R.id.time_pick_fl)
        confirmButton = findViewById(R.id.confirm_btn)
        confirmButton.setOnClickListener(this)
        // SaveSettingCallback writes both keys together, so a non-empty saved time means a status
        // was saved with it.
        val savedTime = SettingsStore.getString("dailyPushTime")
        if (!TextUtils.isEmpty(savedTime)) {
            val status = SettingsStore.getInt("dailyPushStatus")
            pushSwitch.isChecked = 1 == status
            initTimePicker(savedTime)
        } else {
            loadPushSettings()
        }
    }

    private fun initTimePicker(savedTime: String) {
        // The time needs at least two colon-separated integer parts: "08:30" gives hour 8 and
        // minute 30; a string without a colon or with non-digits makes the indexing or toInt
        // throw.
        val timeList = savedTime.split(":")
        calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, timeList[0].toInt())
        calendar.set(Calendar.MINUTE, timeList[1].toInt())
        calendar.set(Calendar.SECOND, 0)
        // selectedDate goes to setDate first, but the later setDate(calendar) in the chain
        // replaces it, so the picker opens at the saved time.
        val selectedDate = Calendar.getInstance()
        val strs = AppUtils.StringResources
        // The type flags show only the hour, minute and second wheels; the year, month and day
        // labels have no wheel, and the seconds are dropped when onTimeSelected formats HH:mm.
        timePickerView = TimePickerBuilder(this, timeSelectListener).setLayoutRes(
            R.layout.dialog_time_picker
        ) { v: View -> onCustomLayout(v) }.setType(booleanArrayOf(false, false, false, true, true, true)).setLabel(
            strs.getString(R.string.year), strs.getString(R.string.month), strs.getString(R.string.day),strs.getString(R.string.hours), strs.getString(R.string.minute), strs.getString(R.string.second)).setDate(selectedDate).setCyclic(false).setDate(calendar)
            .setDecorView(timePickerLayout) //非Dialog 模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
            .setSubmitColor(strs.getColor(R.color.gray_97_color))//确定按钮文字颜色
            .setCancelColor(strs.getColor(R.color.gray_97_color))//取消文字颜色
            .setTitleColor(strs.getColor(R.color.black_00_color))//标题文字颜色
            .setBgColor(strs.getColor(R.color.color_fa))//滚轮背景颜色
            .setContentTextSize(16)//滚轮文字大小
            .setItemVisibleCount(7)
            .setLineSpacing(2.9f).build()
        // The embedded picker cannot be cancelled by back or by outside touches, so it stays in
        // the layout.
        timePickerView.setCancelable(false)
        timePickerView.setOutsideCancelable(false)
    }

    private fun loadPushSettings() {
        ApiManager.dailySetting().enqueue(object : ResponseCallback<DailySettingEntity?>(){
            override fun onFailure(code: Int, msg: String?) {
                ToastUtil.show(msg)
            }

            // A null body leaves the picker uninitialised, and pressing confirm then does nothing.
            override fun onSuccess(t: DailySettingEntity?) {
                t?.let {
                    pushSwitch.isChecked = 1 == it.state
                    initTimePicker(it.pushTime)
                }
            }
        })
    }

    private fun savePushSettings() {
        // The state is sent as 1 or 0, the same values stored under dailyPushStatus.
        val checked = if (pushSwitch.isChecked) 1 else 0
        // For 08:30 with the switch on, the body is {"pushTime":"08:30","state":1}.
        val jo = JSONObject().put("pushTime", pushTime).put("state", checked)
        LoadingDialog.show(this)
        ApiManager.saveSetting(jo.toString()).enqueue(SaveSettingCallback(checked, this))
    }



    override fun getTitleText(): String {
        return AppUtils.StringResources.getString(R.string.daily_title)
    }

    override fun onClick(v: View?) {
        // Without loaded settings there is no picker to confirm. The loading dialog is shown once
        // a save request is sent, and closed by SaveSettingCallback.
        if (!::timePickerView.isInitialized) return
        // returnData makes the picker call timeSelectListener with its current time, which leads
        // to the save.
        timePickerView.returnData()
    }

    /**
     * A property initialiser runs when the activity is constructed, before initViews, so it is
     * ready when initTimePicker passes it to the builder.
     */
    private val timeSelectListener: OnTimeSelectListener = OnTimeSelectListener { date: Date?, v: View? ->
        onTimeSelected(date, v)
    }

    private fun onTimeSelected(date: Date?, v: View?) {
        // A null date sends nothing and leaves the screen open.
        if (null != date) {
            pushTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            savePushSettings()
        }
    }
}
