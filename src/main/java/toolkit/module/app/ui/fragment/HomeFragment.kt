/*
 * Builds the Home tab from one recommend request. The answer feeds the collect and share stores
 * and fills a tid-to-tool map. It also becomes one pager item per sort, and each item is an inner
 * pager of grid pages. The collected tools are looked up in that map and shown above the
 * catalogue, and refreshCollects repeats the lookup whenever MainPresenter passes on a collect
 * change. Swiping to another sort reports the tab and its page count to ToolTabHolder and
 * ToolPageHolder, and a tap on any cell opens the tool through ToolPageManager.
 */
package toolkit.module.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.shared.core.ui.tool.page.ToolPageHolder
import app.shared.core.ui.tool.page.ToolTabHolder
import app.toolbox.core.data.store.CollectStore
import app.toolbox.core.data.store.ShareInfoStore
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.RecommendEntity
import com.fenrelor.pipitoolbox.entities.ToolListEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.ImageLoader
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.view.TabLayoutView
import com.fenrelor.pipitoolbox.view.ToolLinearLayout
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder
import toolkit.module.app.util.tool.ToolPageManager

/**
 * Home tab: the user's collected tools on top, then the server's catalogue, one tab per category,
 * each with its tools in pages of a grid.
 */
class HomeFragment : Fragment() {
    /**
     * Every tool of the latest catalogue, keyed by tid. refreshCollects resolves collected tools
     * only through this map, so before the first answer it finds none.
     */
    private val toolsById = HashMap<Int, ToolListEntity>()
    /**
     * The collects use the same ToolAdapter as the grids, so a tap opens a collected tool the same
     * way as one in the catalogue.
     */
    private val collectAdapter = ToolAdapter(emptyList())
    /**
     * One item per sort, and each item is that sort's list of pages.
     */
    private val categoryAdapter = CategoryAdapter()
    /**
     * The collects title and list, shown or hidden together. The list stays empty until
     * onViewCreated runs.
     */
    private var collectViews: List<View> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.home_collect_rv).adapter = collectAdapter
        collectViews = listOf(view.findViewById(R.id.home_collect_title_tv), view.findViewById(R.id.home_collect_rv))
        val viewPager = view.findViewById<ViewPager2>(R.id.home_view_pager)
        val tabLayout = view.findViewById<TabLayoutView>(R.id.home_tab_layout)
        viewPager.adapter = categoryAdapter
        // On each sort change the shared holders learn the current tab and how many pages that
        // sort has, and the tab strip restyles itself.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                ToolTabHolder.setCurrentTab(position)
                // For example, a sort with 19 tools has pages of 8, 8 and 3, so the page count set
                // here is 3.
                ToolPageHolder.setPageCount(categoryAdapter.getItem(position).size)
                tabLayout.styleTabs(position)
            }
        })
        ApiManager.recommend().enqueue(object : ResponseCallback<RecommendEntity>() {
            override fun onSuccess(data: RecommendEntity?) {
                // A success with no body leaves everything as it was.
                data ?: return
                // The stores and the id map are filled even when the fragment is no longer
                // attached, so they hold the latest catalogue either way.
                CollectStore.updateTools(data.tools)
                ShareInfoStore.update(data.tools)
                data.tools.forEach { toolsById[it.tid] = it }
                // Only the view work below needs the fragment to be attached.
                if (!isAdded) return
                // For each sort, this takes the tools whose sortIds contain its id and cuts them
                // into pages of PAGE_SIZE, so 19 tools give pages of 8, 8 and 3. A tool listed
                // under two sorts shows in both, and a tool with null sortIds shows in none.
                categoryAdapter.update(data.sorts.map { sort -> data.tools.filter { it.sortIds?.contains(sort.id) == true }.chunked(PAGE_SIZE) })
                // Tab titles follow the sort order, so they match the adapter items one to one.
                tabLayout.setupWithViewPager(viewPager, ArrayList(data.sorts.map { it.name }))
                // Styles the tabs for the page already on screen, without waiting for a swipe.
                tabLayout.styleTabs(viewPager.currentItem)
                // Collects can only be resolved now that toolsById is filled.
                refreshCollects()
            }

            override fun onFailure(code: Int, msg: String?) {
                // Only the message is shown. The catalogue and collects keep whatever they had.
                ToastUtil.show(msg)
            }
        })
    }

    /** Shows the collected tools that the catalogue still has. */
    fun refreshCollects() {
        // Called from outside the fragment on events, so it does nothing while no view exists.
        if (view == null) return
        // Keeps the store's order and drops any collected tid missing from the catalogue.
        val collects = CollectStore.getCollects().mapNotNull { toolsById[it.tid] }
        collectAdapter.update(collects)
        // When nothing is left, the title and list hide together.
        collectViews.forEach { it.visibility = if (collects.isEmpty()) View.GONE else View.VISIBLE }
    }

    /** One category: its pages of tools, swiped inside a ToolLinearLayout. */
    private class CategoryAdapter : BaseAdapter<List<List<ToolListEntity>>>(emptyList()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            object : BaseViewHolder(inflate(parent, R.layout.item_tool_category)) {
                // The item's root is the ToolLinearLayout. It is told the inner pager's position
                // on every page change.
                private val layout = itemView as ToolLinearLayout
                // The callback is registered once per holder when it is created, so rebinding the
                // holder does not add more callbacks.
                private val pages = itemView.findViewById<ViewPager2>(R.id.tool_page_vp).apply {
                    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            layout.setCurrentPosition(position)
                        }
                    })
                }

                override fun bind(position: Int) {
                    // Each bind makes a new PageAdapter, so the inner pager starts over for the
                    // sort being bound.
                    pages.adapter = PageAdapter(getItem(position))
                }
            }
    }

    /** One page of a category: a grid of tools. */
    private class PageAdapter(pages: List<List<ToolListEntity>>) : BaseAdapter<List<ToolListEntity>>(pages) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            object : BaseViewHolder(inflate(parent, R.layout.item_tool_page)) {
                override fun bind(position: Int) {
                    (itemView as RecyclerView).apply {
                        // COLUMNS wide, so a full page of PAGE_SIZE tools is two rows of four.
                        layoutManager = GridLayoutManager(context, COLUMNS)
                        adapter = ToolAdapter(getItem(position))
                    }
                }
            }
    }

    /** Tool cells; a tap opens the tool with its id. */
    private class ToolAdapter(tools: List<ToolListEntity>) : BaseAdapter<ToolListEntity>(tools) {
        init {
            // needLogin is an int flag, and only the value 1 requires a login.
            setOnItemClickListener { view, position ->
                val tool = getItem(position)
                ToolPageManager.open(view.context, tool.clsName, tool.tid, tool.needLogin == 1)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            object : BaseViewHolder(inflate(parent, R.layout.item_tool)) {
                private val icon = itemView.findViewById<ImageView>(R.id.item_tool_icon_iv)
                private val name = itemView.findViewById<TextView>(R.id.item_tool_name_tv)

                override fun bind(position: Int) {
                    val tool = getItem(position)
                    name.text = tool.name
                    ImageLoader.load(tool.icon, icon, R.drawable.ic_tool_default)
                }
            }
    }

    /**
     * Together these fix the grid: 8 tools per page, in rows of 4.
     */
    companion object {
        const val COLUMNS = 4
        const val PAGE_SIZE = 8
    }
}
