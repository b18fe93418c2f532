/*
 * Collects the address, phone or PC mode, output width and height and a scroll-bar preference,
 * then opens WebPreviewActivity with them in a bundle. A text watcher enables the preview button
 * only for addresses starting with http and shows the clear button for any non-empty text. The
 * auto check boxes switch each size field between the screen default and the auto label, and
 * parseSize turns the field text into a pixel count or AUTO when preview is tapped. The scroll-bar
 * choice is stored in SettingsStore under a key that WebPreviewActivity reads back.
 */
package com.fenrelor.pipitoolbox.ui.activity.webpage

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.listener.SimpleTextWatcher
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.blankj.utilcode.util.ScreenUtils

class WebScreenshotActivity : BaseToolActivity(), RadioGroup.OnCheckedChangeListener {

    private lateinit var mAddressET: EditText
    private lateinit var mDelAddressIV: ImageView
    private lateinit var mWidthET: EditText
    private lateinit var mHeightET: EditText
    private lateinit var mPreviewBtn: Button

    companion object {
        /**
         * Sentinel size meaning that side is measured from the web view; WebPreviewActivity
         * compares against it.
         */
        const val AUTO = -1
        /**
         * These keys and mode values must match what WebPreviewActivity.initViews reads.
         */
        const val KEY_URL_BUNDLE = "bundle"
        const val KEY_WEB_SCREENSHOT_URL = "webScreenshotUrl"
        const val KEY_WEB_SCREENSHOT_WIDTH = "webScreenshotWidth"
        const val KEY_WEB_SCREENSHOT_HEIGHT = "webScreenshotHeight"
        const val KEY_WEB_SCREENSHOT_MODE = "webScreenshotMode"
        const val SCREENSHOT_MODE_PHONE = 1
        const val SCREENSHOT_MODE_PC = 2
        /**
         * The screen size is read when the companion is initialized and is not refreshed
         * afterwards.
         */
        private var defaultWidth = ScreenUtils.getScreenWidth()
        private var defaultHeight = ScreenUtils.getScreenHeight()

        fun getDefaultHeight(): Int {
            return defaultHeight
        }

        fun getDefaultWidth(): Int {
            return defaultWidth
        }

        fun startActivity(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    WebScreenshotActivity::class.java
                )
            )
        }
    }

    /**
     * Follows the radio group and starts as phone mode.
     */
    private var screenshotMode = SCREENSHOT_MODE_PHONE

    override fun getLayoutId(): Int {
        return R.layout.activity_web_screenshot
    }

    override fun getTitleResId(): Int {
        return R.string.web_screenshot_title
    }

    override fun initViews() {
        mAddressET = findViewById(R.id.address_et)
        mDelAddressIV = findViewById(R.id.del_address_iv)
        mWidthET = findViewById(R.id.width_et)
        mHeightET = findViewById(R.id.height_et)
        mPreviewBtn = findViewById(R.id.preview_btn)
        val addressPasteView = findViewById<Button>(R.id.paste_btn)
        val modeRadioGroup = findViewById<RadioGroup>(R.id.mode_rg)
        val widthAutoCheckBox = findViewById<CheckBox>(R.id.width_auto_cb)
        val heightAutoCheckBox = findViewById<CheckBox>(R.id.height_auto_cb)
        val hideScrollBarCheckBox = findViewById<CheckBox>(R.id.scroll_bar_cb)
        // The fields start at the screen size, so a preview without edits captures a screen-sized
        // image.
        mWidthET.setText("$defaultWidth")
        mHeightET.setText("$defaultHeight")
        mAddressET.addTextChangedListener(addressWatcher)
        addressPasteView.setOnClickListener(this)
        widthAutoCheckBox.setOnClickListener(this)
        heightAutoCheckBox.setOnClickListener(this)
        hideScrollBarCheckBox.setOnClickListener(this)
        mDelAddressIV.setOnClickListener(this)
        mPreviewBtn.setOnClickListener(this)
        modeRadioGroup.setOnCheckedChangeListener(this)
        // Reading the setting also writes the default on first run, so the box starts checked and
        // previews hide scroll bars.
        hideScrollBarCheckBox.isChecked = isScrollBarHidden()
    }

    /**
     * Runs after every edit, including setText from the paste and clear buttons.
     */
    private val addressWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            val url = editable?.toString().orEmpty()
            if (url.isNotEmpty()) {
                mDelAddressIV.visibility = View.VISIBLE
                // Only an address starting with "http" enables the button.
                mPreviewBtn.isEnabled = url.startsWith("http")
            } else {
                mPreviewBtn.isEnabled = false
                mDelAddressIV.visibility = View.GONE
            }

        }
    }

    /**
     * An id other than the two mode buttons leaves the mode as it was.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.phone_mode_rb -> {
                screenshotMode = SCREENSHOT_MODE_PHONE
            }
            R.id.computer_mode_rb -> {
                screenshotMode = SCREENSHOT_MODE_PC
            }
        }
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.paste_btn -> {
                val text = AppUtils.getClipboardText()
                mAddressET.setText(text)
            }
            R.id.del_address_iv -> {
                mAddressET.setText("")
            }
            R.id.width_auto_cb -> {
                toggleAutoSize(v as CheckBox, mWidthET)
            }
            R.id.height_auto_cb -> {
                toggleAutoSize(v as CheckBox, mHeightET)
            }
            R.id.scroll_bar_cb -> {
                // Saved at once as the text "true" or "false"; WebPreviewActivity reads it when it
                // sets up the web view.
                SettingsStore.put("isHideWebScrollBar", "${(v as CheckBox).isChecked}")
            }
            R.id.preview_btn -> {
                // The URL is trimmed here, while the watcher tested the text as typed.
                val url = mAddressET.text.toString().trim()
                val bundle = Bundle()
                bundle.putString(KEY_WEB_SCREENSHOT_URL, url)
                bundle.putInt(KEY_WEB_SCREENSHOT_MODE, screenshotMode)
                // Width and height are read only when preview is clicked.
                bundle.putInt(KEY_WEB_SCREENSHOT_WIDTH, parseSize(mWidthET))
                bundle.putInt(KEY_WEB_SCREENSHOT_HEIGHT, parseSize(mHeightET))
                WebPreviewActivity.startActivity(this, bundle)
            }
            else -> {

            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun toggleAutoSize(checkBox: CheckBox, editText: EditText) {
        // Checked restores the screen default and allows editing; unchecked shows the auto label,
        // disables the field and makes parseSize return AUTO.
        if (checkBox.isChecked) {
            // The field is identified by being mWidthET; any other field gets the height default.
            if (editText == mWidthET) {
                editText.setText("$defaultWidth")
            } else {
                editText.setText("$defaultHeight")
            }
            editText.isEnabled = true
        } else {
            editText.setText(R.string.auto)
            editText.isEnabled = false
        }
    }

    private fun parseSize(editText: EditText): Int {
        val sizeString = editText.text.toString().trim()
        // Empty text, the auto label, or no size above zero all mean AUTO, so clearing the field
        // measures from the page.
        return if (sizeString.isEmpty() || sizeString == AppUtils.getString(R.string.auto)) {
            WebScreenshotActivity.AUTO
        } else {
            // For example "720" gives 720, while "0", "-5" or "12px" give AUTO.
            sizeString.toIntOrNull()?.takeIf { it > 0 } ?: WebScreenshotActivity.AUTO
        }
    }


    /**
     * The first call stores "true" when nothing is saved, so later reads in either activity find a
     * value; any stored text other than true (ignoring case) counts as false.
     */
    private fun isScrollBarHidden(): Boolean {
        var isHideScrollBar = SettingsStore.getString("isHideWebScrollBar")
        if (TextUtils.isEmpty(isHideScrollBar)) {
            SettingsStore.put("isHideWebScrollBar", "true")
            isHideScrollBar = "true"
        }
        return isHideScrollBar.toBoolean()
    }
}
