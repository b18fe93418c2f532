/*
 * Shows a test screen that loads a banner ad into a FrameLayout and is opened through the
 * companion's startActivity helper. The container gets a background color and is emptied before
 * the loader receives it.
 */
package com.fenrelor.pipitoolbox.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.fenrelor.pipitoolbox.R
import toolkit.module.app.ad.BannerAdLoader
import com.fenrelor.pipitoolbox.utils.AppUtils

class BannerAdTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner_ad_test)

        val dailyContainerFl: FrameLayout = findViewById(R.id.daily_container_fl)
        dailyContainerFl.setBackgroundColor(AppUtils.getColor(R.color.blue_00_color))
        // Clears any earlier child views so the ad loader starts from an empty container.
        dailyContainerFl.removeAllViews()
        BannerAdLoader().loadAd(this, dailyContainerFl, "YOUR_BANNER_CODE_ID");
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, BannerAdTestActivity::class.java)
            context.startActivity(intent)
        }
    }
}
