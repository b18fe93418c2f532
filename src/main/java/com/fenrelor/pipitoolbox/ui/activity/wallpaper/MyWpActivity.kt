/*
 * Shows either the user's own wallpapers or the collected ones in a WallpaperListFragment,
 * depending on an int flag from the Intent. One button serves as both mode switch and action.
 * Pressing it with nothing selected toggles edit mode, and its label is how the mode is tracked.
 * In edit mode the fragment reports checkbox changes through onItemCheckChanged into
 * selectedWallpapers. Pressing the button with a selection sends a delete or cancel-collect
 * request. On success the selection is cleared, the list is refreshed and edit mode ends. On
 * failure the error is shown and everything is kept as it was.
 */
package com.fenrelor.pipitoolbox.ui.activity.wallpaper

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.ToastUtil
import org.json.JSONArray
import org.json.JSONObject
import toolkit.shared.app.ui.adapter.WallpaperAdapter
import toolkit.shared.app.ui.fragment.wallpaper.BaseWallpaperFragment
import toolkit.shared.app.ui.fragment.wallpaper.WallpaperListFragment

/**
 * @description 我的壁纸
 */
class MyWpActivity : BaseToolActivity(), WallpaperAdapter.CheckListener,
    WallpaperListFragment.Listener {

    companion object {

        fun startActivity(context: Context, flag: Int) {
            val intent = Intent(context, MyWpActivity::class.java)
            intent.putExtra("enterActivityFlag", flag)
            context.startActivity(intent)
        }
    }

    private lateinit var fragment: WallpaperListFragment
    private lateinit var confirmBtn: Button
    /**
     * Holds the int extra as text, so 1 becomes "1", and both initViews and onClick compare it as
     * a string.
     */
    private lateinit var enterFlag: String
    /**
     * Filled and emptied by onItemCheckChanged, and cleared in full only after a successful
     * request.
     */
    private val selectedWallpapers = mutableListOf<WallpaperEntity>()

    /**
     * The button text is the state. If it shows the cancel-collect label, the fragment enters edit
     * and collect mode and the button shows complete. Any other label, including complete,
     * restores the cancel-collect label and leaves edit mode, so the strings must match exactly.
     */
    private fun toggleCollectMode() {
        if (confirmBtn.text == getString(R.string.wallpaper_collect_cancel)) {
            confirmBtn.text = getString(R.string.complete)
            fragment.setEditMode(true)
            fragment.setCollectMode(true)
        } else {
            confirmBtn.text = getString(R.string.wallpaper_collect_cancel)
            fragment.setEditMode(false)
        }
    }

    /**
     * Works like toggleCollectMode but keyed on the delete label, and it does not touch collect
     * mode.
     */
    private fun toggleDeleteMode() {
        if (confirmBtn.text == getString(R.string.wallPaper_del)) {
            confirmBtn.text = getString(R.string.complete)
            fragment.setEditMode(true)
        } else {
            confirmBtn.text = getString(R.string.wallPaper_del)
            fragment.setEditMode(false)
        }
    }

    private fun cancelCollect() {
        // With nothing selected the press only toggles: the first press enters edit mode, and a
        // second press that still has no selection leaves it.
        if (selectedWallpapers.size <= 0) {
            toggleCollectMode()
            return
        }
        LoadingDialog.show(this)
        val jsonArray = JSONArray()
        for (i in selectedWallpapers.indices) {
            val entity = selectedWallpapers[i]
            jsonArray.put(entity.wpId)
        }
        val jsonObject = JSONObject()
            .put("type", 0)
            .put("wpIds", jsonArray)
        val wpIdsJson = jsonObject.toString()
        ApiManager.collectCancel(wpIdsJson).enqueue(object : ResponseCallback<Any>() {

            override fun onSuccess(data: Any?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(R.string.wallpaper_collect_cancel_success)
                // The selection is cleared before the list reloads so that no stale entities stay
                // selected. The toggle then sees the complete label and returns to the idle label
                // with edit mode off.
                selectedWallpapers.clear()
                fragment.refreshList()
                toggleCollectMode()
            }

            override fun onFailure(code: Int, msg: String?) {
                LoadingDialog.dismissShowing()
                // Selection and edit mode stay as they are, so the user can press again to retry.
                ToastUtil.show(msg)
            }
        })
    }

    private fun deleteWallpapers() {
        // An empty selection here just switches delete mode on or off, as in cancelCollect.
        if (selectedWallpapers.size == 0) {
            toggleDeleteMode()
            return
        }
        LoadingDialog.show(this)
        val jsonArray = JSONArray()
        // Every selected wallpaper goes in the request, as {"wpId":["a","b"]}.
        selectedWallpapers.forEach { jsonArray.put(it.wpId) }
        val paramsJson = JSONObject().put("wpId", jsonArray).toString()
        ApiManager.deleteWallpaper(paramsJson).enqueue(object : ResponseCallback<Any>() {

            override fun onSuccess(data: Any?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(R.string.wallPaper_del_success)
                selectedWallpapers.clear()
                // Same order as the cancel-collect success path: clear the selection, reload, then
                // leave edit mode.
                fragment.refreshList()
                toggleDeleteMode()
            }

            override fun onFailure(code: Int, msg: String?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(msg)
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_my_wp

    override fun initViews() {
        confirmBtn = findViewById(R.id.confirm_btn)
        enterFlag = intent.getIntExtra("enterActivityFlag", 0).toString()
        // The cast throws if withEnterFlag returns anything other than a WallpaperListFragment.
        fragment = BaseWallpaperFragment.withEnterFlag(WallpaperListFragment(), enterFlag) as WallpaperListFragment
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container_fl, fragment)
            .commit()
        fragment.setListener(this)
        // Button clicks go to onClick, which chooses deleteWallpapers or cancelCollect by
        // enterFlag.
        confirmBtn.setOnClickListener(this)
        fragment.setCheckListener(this)
        // flag "0" lists own wallpapers, anything else lists collected ones
        if (enterFlag == "0") {
            confirmBtn.text = getString(R.string.wallPaper_del)
        } else {
            // For the collected list this title replaces the one from getTitleText.
            setTitleText(getString(R.string.wp_collect))
            confirmBtn.text = getString(R.string.wallpaper_collect_cancel)
        }
    }

    override fun getTitleText(): String? {
        return AppUtils.getString(R.string.wp_my)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (enterFlag == "0") {
            deleteWallpapers()
        } else {
            cancelCollect()
        }
    }

    override fun onItemCheckChanged(entity: WallpaperEntity, checkBox: CheckBox) {
        // A checked box adds the entity, and an unchecked one removes the first equal entry.
        if (checkBox.isChecked) {
            selectedWallpapers.add(entity)
        } else {
            selectedWallpapers.remove(entity)
        }
    }

    override fun onEditModeChanged(hidden: Boolean) {
        // The fragment decides visibility: hidden true gives GONE and false gives VISIBLE.
        confirmBtn.visibility = if (hidden) View.GONE else View.VISIBLE
    }
}
