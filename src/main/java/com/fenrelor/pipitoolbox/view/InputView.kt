/*
 * Wraps an EditText with a clear icon and a password-reveal icon in a vertical layout. Styled
 * attributes set the colours, size, hint and input type once during construction. A text watcher
 * then shows or hides the two icons on each edit and passes the new text to an optional
 * TextChangeListener. onClick handles both icons: clear empties the field, and the reveal icon
 * flips between masked and plain text.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.listener.SimpleTextWatcher
import com.fenrelor.pipitoolbox.utils.AppUtils

class InputView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    View.OnClickListener {
    private var textChangeListener: TextChangeListener? = null

    private val editText: EditText
    private val pwdShowView: ImageView
    private val cleanView: ImageView
    private var isPasswordVisible = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputView)
        // Hint 0 means no hint, and inputType 2 means number, 3 means password, and anything else
        // means plain text.
        val hintText = typedArray.getResourceId(R.styleable.InputView_iv_hint, 0)
        // Colour attributes are read as resource ids, falling back to the given defaults, and
        // AppUtils resolves them to colour ints further down.
        val hintTextColor =
            typedArray.getResourceId(R.styleable.InputView_iv_hint_color, R.color.black_22_60_color)
        val textColor =
            typedArray.getResourceId(R.styleable.InputView_iv_text_color, R.color.black_22_color)
        val inputType = typedArray.getInt(R.styleable.InputView_iv_input_type, 1)
        // 18f is used when the attribute is absent. Assigning textSize a float treats it as sp.
        val inputTextSize = typedArray.getFloat(R.styleable.InputView_iv_text_size, 18f)
        // Recycling must come after every read above, because the TypedArray cannot be used after
        // it.
        typedArray.recycle()
        orientation = VERTICAL
        inflate(context, R.layout.input_view, this)
        editText = findViewById(R.id.input_et)
        pwdShowView = findViewById(R.id.input_pwd_show_iv)
        cleanView = findViewById(R.id.input_clean_iv)
        editText.setTextColor(AppUtils.StringResources.getColor(textColor))
        editText.setHintTextColor(AppUtils.StringResources.getColor(hintTextColor))
        editText.textSize = inputTextSize
        // A hint id of 0 becomes an empty hint instead of a failed getString lookup.
        setHintText(if (hintText == 0) "" else context.getString(hintText))
        when (inputType) {
            2 -> setInputType(InputType.TYPE_CLASS_NUMBER)
            3 -> setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            else -> setInputType(InputType.TYPE_CLASS_TEXT)

        }
        pwdShowView.setOnClickListener(this)
        cleanView.setOnClickListener(this)
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // Empty text hides both icons, since there is nothing to clear or reveal.
                if (AppUtils.StringResources.isEmpty(editable.toString())) {
                    setPwdShowVisible(GONE)
                    setCleanVisible(GONE)
                } else {
                    setCleanVisible(VISIBLE)
                    // The reveal icon appears only when inputType is exactly TEXT plus PASSWORD,
                    // so other password variants never show it.
                    if (editText.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                        setPwdShowVisible(VISIBLE)
                    } else {
                        setPwdShowVisible(GONE)
                    }
                }
                // The listener runs after the icons are updated and on every change, including the
                // clear from onClick.
                textChangeListener?.onTextChanged(editable.toString())
            }
        })
    }

    fun setCleanVisible(visibility: Int) {
        cleanView.visibility = visibility
    }

    fun setPwdShowVisible(visibility: Int) {
        pwdShowView.visibility = visibility
    }

    fun setHintText(hintText: String) {
        editText.hint = hintText
    }

    fun setInputType(inputType: Int) {
        editText.inputType = inputType
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Setting empty text fires the watcher above, which hides both icons and reports "" to
            // the listener.
            R.id.input_clean_iv -> editText.setText("")
            R.id.input_pwd_show_iv -> {
                // isPasswordVisible still holds the state from before this click: false means the
                // text is masked now, so it is revealed and the icon switches to the hide image.
                if (!isPasswordVisible) {
                    pwdShowView.setImageResource(R.mipmap.ic_pwd_hide)
                    editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    pwdShowView.setImageResource(R.mipmap.ic_pwd_show)
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // The caret is put back at the end of the text after the transformation method
                // changes.
                editText.setSelection(editText.text.length)
                // The flag is flipped last so it matches the state just applied.
                isPasswordVisible = !isPasswordVisible
            }
        }
    }

    /**
     * Read from the EditText on each access, so it always reflects the latest edit.
     */
    val inputText: String
        get() = editText.text.toString()

    /**
     * 设置文本改变接口
     *
     * @param listener 监听器
     */
    fun setOnTextChangeListener(listener: TextChangeListener) {
        // Only one listener is held; a later call replaces the earlier one.
        textChangeListener = listener
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface TextChangeListener {
        fun onTextChanged(text: String)
    }
}
