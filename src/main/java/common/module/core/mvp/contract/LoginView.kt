/*
 * What the login presenter reads from its screen, the typed account, password and agreement box,
 * and how it enables the login button.
 */
package common.module.core.mvp.contract

import androidx.fragment.app.FragmentActivity

interface LoginView {
    val account: String?
    val password: String?
    val isAgreementChecked: Boolean
    val activity: FragmentActivity?
    fun setLoginEnabled(enable: Boolean)
}
