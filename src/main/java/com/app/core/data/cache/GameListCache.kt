package com.app.core.data.cache

import com.fenrelor.pipitoolbox.entities.GameListEntity
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The last game list from the server, shown first on the next open.
 */
object GameListCache {
    private const val KEY = "gameList"

    /**
     * Null when nothing is stored yet; each insert replaces the whole list.
     */
    val cachedGames: List<GameListEntity>?
        get() = SettingsStore.getString(KEY).takeIf { it.isNotEmpty() }
            ?.let { Gson().fromJson(it, object : TypeToken<List<GameListEntity>>() {}.type) }

    fun insert(games: List<GameListEntity>) {
        SettingsStore.put(KEY, Gson().toJson(games))
    }
}
