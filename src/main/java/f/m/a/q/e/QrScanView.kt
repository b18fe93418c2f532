/*
 * What the scan presenter asks of its screen: switching the torch and restarting the scan after a
 * delay.
 */
package f.m.a.q.e

interface QrScanView {
    fun setTorchEnabled(enabled: Boolean)
    fun delayRestartScanPreview()
}
