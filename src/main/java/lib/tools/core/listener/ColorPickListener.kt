package lib.tools.core.listener

import com.fenrelor.pipitoolbox.dialog.ColorPickerDialog

/**
 * confirmed false marks an intermediate colour; only true is the final choice.
 */
interface ColorPickListener {
    /** confirmed: the finger left the colour plate or strip */
    fun onColorPicked(dialog: ColorPickerDialog, color: Int, confirmed: Boolean)
}
