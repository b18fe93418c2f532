/*
 * What the conversion screen updates: chosen file and folder, progress, success hint and start
 * button.
 */
package app.toolbox.core.mvp.view

interface FormatConvertView {
    fun setProgressVisibility(visibility: Int)
    fun onFileSelected(fileName: String)
    fun onDirSelected(dirPath: String)
    fun updateProgress(progress: Int)
    fun setSuccessHintVisibility(visibility: Int)
    fun setStartEnabled(enabled: Boolean)
}
