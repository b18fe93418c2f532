/*
 * Holds one constant tag string for the app's log calls.
 */
package app.shared.core.ui.config

object LogTag {
    const val TAG = "PiPiToolbox"
}
