package app.shared.core.ui.tool.page

/**
 * The Home page's current category tab.
 */
object ToolTabHolder {
    /**
     * Tab index, 0 until set; held in memory for the process only.
     */
    private var currentTab = 0

    fun getCurrentTab(): Int = currentTab

    fun setCurrentTab(tab: Int) {
        currentTab = tab
    }
}
