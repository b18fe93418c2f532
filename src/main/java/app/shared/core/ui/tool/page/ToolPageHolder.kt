package app.shared.core.ui.tool.page

/**
 * How many pages of tools the current category has.
 */
object ToolPageHolder {
    /**
     * 0 until set; one value shared by the whole process.
     */
    private var pageCount = 0

    fun getPageCount(): Int = pageCount

    fun setPageCount(count: Int) {
        pageCount = count
    }
}
