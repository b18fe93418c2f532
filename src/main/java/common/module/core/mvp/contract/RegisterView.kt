/*
 * What the register presenter reads from its screen, the four typed fields, and how it enables the
 * register button.
 */
package common.module.core.mvp.contract

interface RegisterView {
    fun getName(): String?
    fun getAccount(): String?
    fun getPassword(): String
    fun getConfirmPassword(): String?
    fun setRegisterEnabled(enable: Boolean)
}
