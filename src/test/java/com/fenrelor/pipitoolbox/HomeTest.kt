/*
 * Exercises the Home tab against the server in serverRule. It checks the catalogue's tabs and a
 * tool cell, opening a tool with and without a login requirement, and the tool page's menu for
 * collect, uncollect, share and close. It also checks the number-conversion screen and the
 * NumConverter rules behind it. homeWithCatalogue finds the "数字大写转换" cell by text once the pager
 * has loaded. The tool page is then built from the intent that the cell's click started, so it
 * carries toolId 1. Collect state lives in CollectStore, and the main screen's collect section
 * follows it.
 */
package com.fenrelor.pipitoolbox

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.toolbox.core.data.store.CollectStore
import app.toolbox.core.share.QqShare
import app.toolbox.core.ui.fragment.num.NumConverter
import com.fenrelor.pipitoolbox.dialog.ToolShapeDialog
import com.fenrelor.pipitoolbox.ui.activity.MainActivity
import com.fenrelor.pipitoolbox.ui.activity.login.LoginActivity
import com.fenrelor.pipitoolbox.ui.activity.num.NumConvertActivity
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.fenrelor.pipitoolbox.view.TabLayoutView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import toolkit.module.app.ad.AdConfig
import toolkit.module.app.util.tool.ToolPageManager

/** The Home tab's catalogue, opening a tool, the tool page's collect / share / close, and the number tool. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val serverRule = ServerRule()

    /**
     * Searches depth-first for the first TextView whose text equals the argument exactly, and
     * returns null when there is none.
     */
    private fun View.findText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is android.view.ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
        return null
    }

    /** The main screen with the catalogue loaded; returns it and the tool cell's view. */
    private fun homeWithCatalogue(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<View>(R.id.home_view_pager)
        var cell: View? = null
        // The cell is the text's parent, the clickable tile. The lambda stores it as a side
        // effect, so the view found during the wait is still there afterwards.
        waitUntil { cell = pager.findText("数字大写转换")?.parent as View?; cell != null }
        return main to cell!!
    }

    @Test
    fun theCatalogueOpensAToolWithItsId() {
        val (main, cell) = homeWithCatalogue()
        val tabs = main.findViewById<TabLayoutView>(R.id.home_tab_layout)
        // The tab titles come from the loaded catalogue, in its order.
        assertEquals(listOf("推荐", "实用工具"), tabs.tabViews.map { it.text.toString() })
        // The home banner flag is set asynchronously after the catalogue arrives.
        waitUntil { AdConfig.needHomeBanner() }

        cell.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(NumConvertActivity::class.java.name, next.component!!.className)
        // The number tool's id in the catalogue is 1, and it travels as the "toolId" extra.
        assertEquals(1, next.getIntExtra("toolId", 0))
        // Starting the tool with that intent writes its id under "toolId" in SettingsStore, which
        // the next line checks.
        Robolectric.buildActivity(NumConvertActivity::class.java, next).setup()
        assertEquals(1, SettingsStore.getInt("toolId"))
    }

    @Test
    fun aToolThatNeedsALoginAsksForItFirst() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The final true asks for a login. With nobody logged in, the manager starts LoginActivity
        // instead of the tool.
        ToolPageManager.open(main, NumConvertActivity::class.java.name, 1, true)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun collectUncollectShareAndCloseFromTheToolPage() {
        val (main, cell) = homeWithCatalogue()
        cell.performClick()
        val tool = Robolectric.buildActivity(NumConvertActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val collectTitle = main.findViewById<View>(R.id.home_collect_title_tv)
        // The collect section stays hidden while nothing is collected.
        assertEquals(View.GONE, collectTitle.visibility)

        // Each call opens the more menu again, lays out the newest ToolShapeDialog's grid so its
        // cells exist, and returns the cell at that position.
        fun shareDialogCell(position: Int): View {
            tool.findViewById<View>(R.id.page_more_iv).performClick()
            val dialog = ShadowDialog.getLatestDialog() as ToolShapeDialog
            val grid = dialog.findViewById<RecyclerView>(R.id.shape_rv)
            grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
            return grid.getChildAt(position)
        }
        // Cell 0 toggles collecting: this first tap stores tool 1 in CollectStore, and the main
        // screen's section then shows it.
        shareDialogCell(0).performClick()
        assertNotNull(CollectStore.getCollect(1))
        waitUntil { collectTitle.visibility == View.VISIBLE }
        assertNotNull(main.findViewById<View>(R.id.home_collect_rv).findText("数字大写转换"))

        // A second tap on the same cell removes the collect again and hides the section.
        shareDialogCell(0).performClick()
        assertNull(CollectStore.getCollect(1))
        waitUntil { collectTitle.visibility == View.GONE }

        // Cell 2 shares to QQ with text that contains the tool's link path, share/tool/1.
        shareDialogCell(2).performClick()
        val share = shadowOf(tool).nextStartedActivity
        assertEquals(QqShare.QQ_PACKAGE, share.`package`)
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT)!!.contains("share/tool/1"))

        tool.findViewById<View>(R.id.page_close_iv).performClick()
        assertTrue(tool.isFinishing)
    }

    @Test
    fun numberConversionBothWaysOnItsPages() {
        val tool = Robolectric.buildActivity(NumConvertActivity::class.java).setup().get()
        val pager = tool.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager)
        fun page(n: Int): View {
            pager.setCurrentItem(n, false)
            // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id,
            // which by default is the position. The wait covers the fragment being created after
            // the page change.
            waitUntil { tool.supportFragmentManager.findFragmentByTag("f$n")?.view != null }
            return tool.supportFragmentManager.findFragmentByTag("f$n")!!.requireView()
        }
        fun convert(page: View, input: String): String {
            // Sets the input, clicks convert and reads the result straight away, so the conversion
            // must finish within the click.
            page.findViewById<EditText>(R.id.num_input_et).setText(input)
            page.findViewById<Button>(R.id.num_convert_btn).performClick()
            return page.findViewById<TextView>(R.id.num_result_tv).text.toString()
        }
        val toUpper = page(0)
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", convert(toUpper, "1234.56"))
        // "12.345" has three decimals, which is one more than allowed, so the rule text is shown
        // in place of a result.
        assertEquals("请输入正确的金额：最多12位整数、2位小数", convert(toUpper, "12.345"))
        assertEquals("请输入要转换的内容", convert(toUpper, ""))
        val toNumber = page(1)
        assertEquals("1234.56", convert(toNumber, "壹仟贰佰叁拾肆元伍角陆分"))
        // The reverse page rejects an amount that is not in the upper-case form.
        assertEquals("请输入正确的大写金额", convert(toNumber, "一百元"))
    }

    @Test
    fun upperCaseNumeralsFollowTheMoneyRules() {
        // The cases cover zero, zeros inside and across groups, whole amounts ending in 整,
        // fractions only, and the largest accepted value: 12 integer digits and 2 decimals.
        val cases = mapOf(
            "0" to "零元整", "10" to "壹拾元整", "100000001" to "壹亿零壹元整", "10010" to "壹万零壹拾元整",
            "1000000" to "壹佰万元整", "0.05" to "伍分", "3.5" to "叁元伍角整", "102.07" to "壹佰零贰元零柒分",
            "999999999999.99" to "玖仟玖佰玖拾玖亿玖仟玖佰玖拾玖万玖仟玖佰玖拾玖元玖角玖分"
        )
        for ((number, upper) in cases) {
            // The number is passed as the message, so a failure names its case.
            assertEquals(number, upper, NumConverter.toUpperCase(number))
            // The round trip uses BigDecimal.compareTo, which ignores scale, so "3.5" and "3.50"
            // count as equal.
            assertEquals(upper, 0, java.math.BigDecimal(number).compareTo(java.math.BigDecimal(NumConverter.toNumber(upper))))
        }
        // Thirteen integer digits are over the 12-digit limit, so null is returned; a negative
        // amount is also null.
        assertNull(NumConverter.toUpperCase("1234567890123"))
        assertNull(NumConverter.toUpperCase("-5"))
        // Malformed upper-case text gives null: a digit repeated with no unit between, a smaller
        // unit before 元, or a digit with no unit at all.
        assertNull(NumConverter.toNumber("壹壹元"))
        assertNull(NumConverter.toNumber("伍角元"))
        assertNull(NumConverter.toNumber("伍"))
    }
}
