/*
 * Shows a two-column grid of games, filling it first from GameListCache and then replacing it with
 * the list fetched through ApiManager, which is written back to the cache. initViews sets up the
 * RecyclerView and its GameAdapter before calling loadGames, so the adapter exists when either the
 * cache or the network result arrives. A tapped item is either handed to GameLauncher by its gid,
 * with that gid kept in a static field, or opened by URL in WebViewActivity.
 */
package com.fenrelor.pipitoolbox.ui.activity.game

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.GameListEntity
import com.fenrelor.pipitoolbox.ui.activity.WebViewActivity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.app.core.data.cache.GameListCache
import com.app.core.game.GameLauncher
import com.app.core.ui.adapter.GameAdapter
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.Logger
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import com.app.core.widget.decoration.GridSpacingItemDecoration
import com.utils.android.common.ListUtils

class GameListActivity : BaseToolActivity(), BaseAdapter.OnItemClickListener {

    companion object {

        /**
         * Static and mutable, so it survives this screen; it is overwritten with the gid of each
         * type-1 game just before that game is launched, and stays empty until then.
         */
        @JvmField
        var currentGameId: String = ""

        /**
         * Passes toolId under the "toolId" key; nothing in this class reads it back.
         */
        fun startActivity(context: Context, toolId: Int) {
            val intent = Intent(context, GameListActivity::class.java)
            intent.putExtra("toolId", toolId)
            context.startActivity(intent)
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GameAdapter

    override fun getLayoutId(): Int = R.layout.activity_game_list

    override fun getTitleText(): String {
        return getString(R.string.game_list_title)
    }

    override fun initViews() {
        recyclerView = findViewById(R.id.recycler_view)

        mainLayout?.setBackgroundResource(R.color.transparent_color)
        getRightLinearLayout().setBackgroundResource(0)
        setStatusBarHeight(mainLayout)

        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                15, true
            )
        )
        adapter = GameAdapter(mutableListOf())
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter
        loadGames()
    }

    override fun getStatusBarColor(): Int = R.color.transparent_color

    override fun isFitsSystemWindows(): Boolean = false

    /**
     * Shows the cached list at once when it is non-empty, then always asks the server; an empty
     * cache leaves the grid blank until the fetch succeeds.
     */
    fun loadGames() {
        val cachedGames = GameListCache.cachedGames
        if (ListUtils.isNotEmpty(cachedGames)) {
            adapter.update(cachedGames)
        }
        fetchGameList()
    }

    fun fetchGameList() {
        ApiManager
            .gameList(object : ResponseCallback<List<GameListEntity>>() {
                // A failed fetch keeps whatever the cache already showed; the toast appears only
                // when a message is present.
                override fun onFailure(code: Int, errorMsg: String?) {
                    if (null != errorMsg) {
                        ToastUtil.show(errorMsg)
                    }
                }

                // A null body changes nothing; otherwise the list replaces the grid contents and
                // is stored so the next open starts from it.
                override fun onSuccess(data: List<GameListEntity>?) {
                    if (null != data) {
                        adapter.update(data)
                        GameListCache.insert(data)
                    }
                }
            })
    }

    override fun onItemClick(view: View?, position: Int) {
        val game = adapter.getItem(position)
        Logger.log("GameListActivity", game.toString())
        // gameType 1 goes to GameLauncher by gid; every other value, including unknown ones, opens
        // the game's url in a web view.
        if (game.gameType == 1) {
            currentGameId = game.gid
            GameLauncher.launchGame(game.gid)
        } else {
            WebViewActivity.startActivity(this, game.url)
        }
    }
}
