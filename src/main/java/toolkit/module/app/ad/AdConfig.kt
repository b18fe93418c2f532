package toolkit.module.app.ad

import ad.sdk.AdSdk
import android.app.Activity
import com.fenrelor.pipitoolbox.entities.AdEntity
import com.google.gson.Gson
import lib.app.core.data.store.manager.DataManager

/**
 * The server's ad settings, kept in the ad_entity table: whether the splash and the home banner
 * ask for an ad, and after which counts of an event an interstitial or a reward ad is asked for.
 */
object AdConfig {
    private var config: AdEntity? = null
    private val eventCounts = HashMap<String, Int>()

    fun save(entity: AdEntity) {
        // Always stored under id 1, so each save replaces the one row and current() can load it
        // back by that id.
        entity.id = 1
        DataManager.daoSession.adEntityDao.insertOrReplace(entity)
        config = entity
    }

    /**
     * Falls back to the stored row when nothing was saved in this process; a failed load counts as
     * no settings, so both checks below answer false.
     */
    private fun current(): AdEntity? = config ?: runCatching { DataManager.daoSession.adEntityDao.load(1L) }.getOrNull()

    fun needOpenAd(): Boolean = current()?.needOpenAd == true

    fun needHomeBanner(): Boolean = current()?.needHomeBanner == true

    /** Counts an event; at the configured counts it asks for an interstitial or a reward ad. */
    fun onEvent(activity: Activity?, event: String) {
        // Counts live in memory per event name and start again with each process; they grow even
        // while no settings are set.
        val count = (eventCounts[event] ?: 0) + 1
        eventCounts[event] = count
        val entity = config ?: return
        activity ?: return
        val positions = entity.allIntertShowDic?.let { Gson().toJsonTree(it).asJsonObject }
        val every = positions?.get(event + "Count")?.asInt ?: 0
        // Asks when the event's flag is 1 and the count is a multiple of "<event>Count": with 3,
        // the 3rd, 6th and 9th events. A missing or zero count never asks.
        if (positions?.get(event)?.asInt == 1 && every > 0 && count % every == 0) {
            AdSdk.loadInterstitial(activity, NO_AD)
        }
        entity.allRewordAdPointModels?.filter { it.name == event }?.forEach { point ->
            point.clickCount++
            val times = point.timesInterval ?: 0
            // Same rule per reward point: with timesInterval 2, every 2nd click asks.
            if (times > 0 && point.clickCount % times == 0) {
                point.popupCount++
                AdSdk.loadReward(activity, NO_AD)
            }
        }
    }

    /** No ad came, or the reward ad was not watched: nothing to show, nothing unlocked. */
    private val NO_AD = object : AdSdk.AdListener {
        override fun onNoAd(code: Int, message: String) {}
    }
}
