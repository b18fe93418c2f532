/*
 * Lets the presenter pass the built tab fragments to the screen.
 */
package toolkit.module.app.ui.view

import androidx.fragment.app.Fragment

interface MainView {
    fun onFragmentsLoaded(fragments: List<Fragment>)
}
