package toolkit.module.app.ui.presenter

import android.app.Activity
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.fenrelor.pipitoolbox.entities.AdEntity
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import toolkit.module.app.ad.AdConfig
import com.fenrelor.pipitoolbox.ui.activity.MainActivity
import toolkit.module.app.ad.BannerAdLoader
import toolkit.module.app.ui.fragment.HomeFragment
import toolkit.module.app.ui.fragment.MyFragment
import toolkit.module.app.ui.view.MainView

/**
 * The main screen's two tabs: Home (the tool catalogue) and My (account and my pages).
 */
class MainPresenter(private val activity: MainActivity, private val view: MainView) {
    /**
     * Kept so handleEvent can reach the same instances handed to the view.
     */
    private val fragments = ArrayList<Fragment>()

    /** Builds the tab pages and fetches the ad settings; runs before the activity has views. */
    fun initialize() {
        // Cleared first so a second call doesn't add the tabs twice.
        fragments.clear()
        fragments.add(HomeFragment())
        fragments.add(MyFragment())
        ApiManager.adConfig().enqueue(object : ResponseCallback<AdEntity>() {
            override fun onSuccess(data: AdEntity?) {
                // A null body keeps the settings saved earlier.
                data?.let { AdConfig.save(it) }
            }
        })
    }

    fun loadFragments() {
        view.onFragmentsLoaded(fragments)
    }

    fun loadBannerAd(activity: Activity, container: FrameLayout) {
        BannerAdLoader().loadAd(activity, container, BANNER_CODE_ID)
    }

    fun onPageSelected(position: Int) {
        MainActivity.selectTab(position)
    }

    /** Flag 1 (a tool collected or uncollected) refreshes the Home page's collects, flag 2 (profile changed) and 3 (logged out) refresh the My page. */
    fun handleEvent(entity: EventBusEntity) {
        when (entity.flag) {
            // Other flags are ignored.
            1 -> fragments.filterIsInstance<HomeFragment>().forEach { it.refreshCollects() }
            2, 3 -> fragments.filterIsInstance<MyFragment>().forEach { it.refresh() }
        }
    }

    fun onDestroy() {
        fragments.clear()
    }

    companion object {
        const val BANNER_CODE_ID = "main_banner"
    }
}
