/*
 * Shows the detail of one wallpaper report, passed in as a Serializable "entity" extra. initViews
 * looks up the views and then calls bindEntity, which loads the image and sets the status text and
 * colour from MyInformActivity's companion helpers. When the report allows it, a button opens
 * WallpaperInformDialog so the same wallpaper id can be reported again.
 */
package com.fenrelor.pipitoolbox.ui.activity.wallpaper

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.WallpaperInformDialog
import com.fenrelor.pipitoolbox.entities.MyInformEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.utils.ImageLoader

class InformDetailActivity : BaseToolActivity() {

    companion object {

        fun startActivity(context: Context, entity: MyInformEntity) {
            val intent = Intent(context, InformDetailActivity::class.java)
            // The key "entity" must match the one bindEntity reads with getSerializableExtra.
            intent.putExtra("entity", entity)
            context.startActivity(intent)
        }
    }

    private lateinit var ivWallpaper: ImageView
    private lateinit var tvStatus: TextView
    private lateinit var tvHint: TextView
    private lateinit var tvAgainInform: TextView
    /**
     * Assigned in bindEntity before the again_inform_tv listener is attached, so onClick always
     * finds it set.
     */
    private lateinit var wpId: String

    override fun initViews() {
        ivWallpaper = findViewById(R.id.wallpaper_iv)
        tvStatus = findViewById(R.id.status_tv)
        tvHint = findViewById(R.id.hint_tv)
        tvAgainInform = findViewById(R.id.again_inform_tv)
        // bindEntity must run after the findViewById calls because it writes into those views.
        bindEntity()
    }

    override fun getTitleText(): String? {
        return getString(R.string.my_inform)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.again_inform_tv -> {
                val informDialog = WallpaperInformDialog.create(this)
                informDialog.setWallpaperId(wpId).show()
            }
            else -> {
            }
        }
    }

    private fun bindEntity() {
        // The cast throws if the extra is missing, so this screen has to be started through the
        // companion's startActivity.
        val entity = intent.getSerializableExtra("entity") as MyInformEntity
        wpId = entity.wpId
        ImageLoader.load(entity.wpUrl, ivWallpaper)
        tvStatus.text = MyInformActivity.getStatusText(entity)
        // A state of 1 shows blue and any other state shows black.
        tvStatus.setTextColor(MyInformActivity.getStatusColor(entity.state))

        // only state 2 offers informing again; states 2 and 3 show the failure reason
        if (entity.state == 2) {
            // Visibility is only ever set to VISIBLE here, so for other states the layout's own
            // visibility stays in force.
            tvAgainInform.visibility = View.VISIBLE
            tvAgainInform.setOnClickListener(this)
        }
        tvHint.text = if (entity.state == 2 || entity.state == 3) {
            getString(R.string.wallpaper_inform_failure_reason, entity.processExplain)
        } else {
            getString(R.string.wallpaper_inform_result)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_inform_detail
}
