/*
 * Callback for a tap on a navigation item at a given position.
 */
package app.shared.core.nav

import android.view.View

interface NavClickListener {
    fun onNavClick(view: View, position: Int)
}
