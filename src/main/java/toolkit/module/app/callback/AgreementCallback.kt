/*
 * Reports the user's answer to the agreement as a single yes-or-no result.
 */
package toolkit.module.app.callback

interface AgreementCallback {
    fun onResult(isAgree: Boolean)
}
