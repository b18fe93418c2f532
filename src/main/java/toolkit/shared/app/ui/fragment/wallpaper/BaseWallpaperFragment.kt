/*
 * Runs a paged wallpaper grid for one list type. The first page loads when the view is created.
 * Pull-to-refresh and load-more both call loadData with the recycler's current page index, and
 * each answer goes to the recycler for its paging state and then to the adapter. Subclasses choose
 * the list type, the tap action and a hook that runs after each load. The companion writes an
 * entry flag into the arguments, which WallpaperListFragment reads in onCreate.
 */
package toolkit.shared.app.ui.fragment.wallpaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.WallpaperPreviewActivity
import com.fenrelor.pipitoolbox.view.RefreshView
import com.fenrelor.pipitoolbox.view.rv.RefreshRecyclerView
import toolkit.shared.app.ui.adapter.WallpaperAdapter

/**
 * 壁纸列表页：下拉刷新、上拉加载下一页；type 是服务器的列表类型
 */
abstract class BaseWallpaperFragment(private val type: String) : Fragment(), RefreshView.RefreshListener {

    companion object {
        const val ENTER_FLAG = "enterFlag"

        /** 把进入标记存进参数，返回同一个 fragment */
        fun withEnterFlag(fragment: BaseWallpaperFragment, flag: String): BaseWallpaperFragment {
            // Keeps any arguments already there and only adds or replaces the flag. It must run
            // before onCreate for WallpaperListFragment to see it.
            fragment.arguments = (fragment.arguments ?: Bundle()).apply { putString(ENTER_FLAG, flag) }
            return fragment
        }
    }

    protected lateinit var recyclerView: RefreshRecyclerView
    /**
     * Created with the fragment, before any view exists, so edit mode and a check listener can be
     * set early.
     */
    protected val adapter = WallpaperAdapter(mutableListOf())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wallpaper_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.wallpaper_rv)
        // Three columns.
        recyclerView.setLayoutManager(GridLayoutManager(requireContext(), 3))
        recyclerView.setAdapter(adapter)
        recyclerView.setOnRefreshListener(this)
        adapter.setOnItemClickListener { _, position -> onItemClick(adapter.getItem(position)) }
        // Loads the first page as soon as the list exists.
        onRefresh()
    }

    /** 服务器的列表类型 */
    protected open val listType: String
        get() = type

    protected open fun onItemClick(entity: WallpaperEntity) {
        WallpaperPreviewActivity.startActivity(requireContext(), entity.wpId)
    }

    fun setEditMode(editMode: Boolean) {
        adapter.editMode = editMode
    }

    /** 从第一页重新加载 */
    fun refreshList() {
        // The page index goes back to 1 and the spinner shows before the request, so the request
        // asks for the first page again.
        recyclerView.setPageIndex(1)
        recyclerView.getRefreshView().setRefresh(true)
        onRefresh()
    }

    /** 每次加载完成后调用 */
    protected open fun onListLoaded() {}

    override fun onRefresh() {
        loadData()
    }

    override fun onLoadMore() {
        loadData()
    }

    private fun loadData() {
        ApiManager.wallpaperList(listType, recyclerView.pageIndex).enqueue(object : ResponseCallback<List<WallpaperEntity>>() {
            override fun onSuccess(data: List<WallpaperEntity>?) {
                // The answer may arrive after the fragment has left. In that case nothing is
                // touched.
                if (!isAdded) return
                val list = data.orEmpty()
                // A null body counts as an empty page, and its size is what the recycler gets for
                // its paging state.
                recyclerView.updateState(list.size)
                adapter.refresh(list, recyclerView.isEmpty())
                // Runs after the adapter has the new items, so subclasses see the updated count.
                onListLoaded()
            }

            override fun onFailure(code: Int, msg: String?) {
                // A failure only ends the loading state. The list keeps what it had.
                if (isAdded) recyclerView.finishLoad()
            }
        })
    }
}
