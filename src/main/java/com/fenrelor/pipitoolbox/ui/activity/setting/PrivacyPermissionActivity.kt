/*
 * Lists the permission categories the app uses, one fixed row each, with a name and a description
 * taken from string resources. A RecyclerView shows the rows through the inner PermissionAdapter,
 * whose view holder reads its rows from the adapter's dataList. Tapping any row opens the app's
 * system settings page through PermissionSettingsUtil, whichever row was tapped. The list is built
 * once in initViews and never changes afterwards.
 */
package com.fenrelor.pipitoolbox.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.SettingEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder
import f.m.a.s.s.PermissionSettingsUtil

class PrivacyPermissionActivity : BaseActivity(), BaseAdapter.OnItemClickListener {

    override fun initViews() {
        val permissionRv = findViewById<RecyclerView>(R.id.permission_rv)
        // The rows are built once when the views are set up; no path adds or removes rows later.
        val permissionAdapter = PermissionAdapter(buildSettingItemList())
        permissionAdapter.setOnItemClickListener(this)
        permissionRv.adapter = permissionAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_permission
    }

    override fun getTitleText(): String {
        return AppUtils.StringResources.getString(R.string.setting_privacy_permission)
    }

    /**
     * The position is ignored, so every row opens the same settings page.
     */
    override fun onItemClick(view: View?, position: Int) {
        PermissionSettingsUtil.openAppSettings(this)
    }

    /**
     * The order of these calls is the display order, giving five rows: album, camera, location,
     * address book and phone.
     */
    fun buildSettingItemList(): MutableList<SettingEntity> {
        val list = ArrayList<SettingEntity>()
        list.add(SettingEntity(AppUtils.StringResources.getString(R.string.album_permission), AppUtils.StringResources.getString(R.string.album_permission_sub)))
        list.add(SettingEntity(AppUtils.StringResources.getString(R.string.camera_permission), AppUtils.StringResources.getString(R.string.camera_permission_sub)))
        list.add(SettingEntity(AppUtils.StringResources.getString(R.string.location_permission), AppUtils.StringResources.getString(R.string.location_permission_sub)))
        list.add(SettingEntity(AppUtils.StringResources.getString(R.string.address_book_permission), AppUtils.StringResources.getString(R.string.address_book_permission_sub)))
        list.add(SettingEntity(AppUtils.StringResources.getString(R.string.phone_permission), AppUtils.StringResources.getString(R.string.phone_permission_sub)))
        return list
    }

    companion object PrivacyPermissionLauncher {

        fun startActivity(context: Context) {
            val intent = Intent(context, PrivacyPermissionActivity::class.java)
            context.startActivity(intent)
        }
    }

    inner class PermissionAdapter(dataList: MutableList<SettingEntity>) : BaseAdapter<SettingEntity>(dataList) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // The shared inflate helper comes from BaseAdapter and creates one row layout per
            // holder.
            val itemView = inflate(parent, R.layout.item_privacy_permission)
            return PermissionViewHolder(itemView)
        }

        /**
         * Declared inner so that bind can read the enclosing adapter's dataList.
         */
        inner class PermissionViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private val nameTv = itemView.findViewById<TextView>(R.id.item_name_tv)
            private val subTv = itemView.findViewById<TextView>(R.id.item_sub_tv)
            private val dividerView = itemView.findViewById<View>(R.id.item_divider_view)
            override fun bind(position: Int) {
                // The position indexes dataList directly. With the five rows, positions run from 0
                // to 4, and only position 4 matches size - 1.
                val settingEntity = dataList[position]
                nameTv.text = settingEntity.name
                subTv.text = settingEntity.content
                // The last row has no divider
                if (dataList.size - 1 == position) {
                    dividerView.visibility = View.GONE
                }
            }
        }
    }
}
