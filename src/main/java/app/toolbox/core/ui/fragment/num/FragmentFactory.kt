/*
 * Builds the number conversion page. newInstance stores the direction in the arguments, and
 * NumConvertFragment reads it when its view is created. Each tap of the convert button trims the
 * input, runs the matching NumConverter function and shows one of three things: the result, an
 * empty-input note, or that direction's error text.
 */
package app.toolbox.core.ui.fragment.num

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenrelor.pipitoolbox.R

/**
 * The number conversion pages: 0 converts an amount to upper-case numerals, 1 converts back.
 */
object FragmentFactory {
    /**
     * Type 0 means convert to upper case; any other value means convert back to a number.
     */
    fun newInstance(type: Int): Fragment = NumConvertFragment().apply {
        arguments = Bundle().apply { putInt(NumConvertFragment.TYPE, type) }
    }
}

class NumConvertFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_num_convert, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments needs the fragment to have been made through newInstance.
        val toUpper = requireArguments().getInt(TYPE) == 0
        val input = view.findViewById<EditText>(R.id.num_input_et)
        val result = view.findViewById<TextView>(R.id.num_result_tv)
        input.setHint(if (toUpper) R.string.num_conversion_input_num else R.string.num_conversion_input_upper)
        view.findViewById<Button>(R.id.num_convert_btn).setOnClickListener {
            val text = input.text.toString().trim()
            val converted = if (toUpper) NumConverter.toUpperCase(text) else NumConverter.toNumber(text)
            // The empty check comes first, so blank input shows its own note instead of the error
            // the converters would give for it.
            result.text = when {
                text.isEmpty() -> getString(R.string.num_conversion_empty)
                converted == null -> getString(if (toUpper) R.string.num_conversion_error_num else R.string.num_conversion_error_upper)
                else -> converted
            }
        }
    }

    companion object {
        const val TYPE = "type"
    }
}
