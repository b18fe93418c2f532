/*
 * Runs the music recognition screen as the view half of a presenter. It binds the layout's views,
 * passes clicks to RecognizeMusicPresenter, and offers setters that the presenter calls to switch
 * the start panel, the in-progress panel and the result list, and to fill in counts and results.
 * The visibility of the in-progress container is the activity's only record of whether recognition
 * is running. Both the back image click and the hardware back key read it to choose between
 * cancelling through the presenter and leaving the page. The presenter is released in onDestroy
 * after the base class finishes its own teardown.
 */
package com.fenrelor.pipitoolbox.ui.activity.sound

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.RecognizeMusicEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity

import lib.common.core.ui.adapter.RecognizeMusicAdapter
import lib.common.core.ui.contract.RecognizeMusicView
import lib.common.core.ui.presenter.RecognizeMusicPresenter
import com.fenrelor.pipitoolbox.utils.AppUtils

class RecognizeMusicActivity : BaseToolActivity() , RecognizeMusicView {

    private lateinit var startContainer: RelativeLayout

    private lateinit var surplusCountText: TextView

    private lateinit var getCountButton: Button

    private lateinit var startButton: Button

    private lateinit var recognizeIngContainer: RelativeLayout

    private lateinit var recognizeIngText: TextView

    private lateinit var recyclerView: RecyclerView

    private lateinit var presenter: RecognizeMusicPresenter

    private lateinit var adapter: RecognizeMusicAdapter

    companion object{
        fun startActivity(context: Context){
            val intent = Intent(context,RecognizeMusicActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun isBackButtonHidden(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_recognize_music

    override fun getTitleText(): String = AppUtils.StringResources.getString(R.string.recognize_music_title)

    /**
     * bindViews must run before setupAdapter, which assigns the adapter to the lateinit
     * recyclerView. The presenter is built with this activity as both its context and its view.
     * All three listeners send taps to onClick below.
     */
    override fun initViews() {
        bindViews()
        setupAdapter()
        presenter = RecognizeMusicPresenter(this, this)
        getCountButton.setOnClickListener(this)
        startButton.setOnClickListener(this)
        getBackImageView()?.setOnClickListener(this)
    }

    fun bindViews() {
        startContainer = findViewById(R.id.recognize_start_container_rl)
        surplusCountText = findViewById(R.id.recognize_surplus_count_tv)
        getCountButton = findViewById(R.id.recognize_get_count_btn)
        startButton = findViewById(R.id.recognize_start_btn)
        recognizeIngContainer = findViewById(R.id.recognize_ing_container_rl)
        recognizeIngText = findViewById(R.id.recognize_ing_tv)
        recyclerView = findViewById(R.id.recognize_rv)
    }

    fun setupAdapter() {
        // The adapter starts with an empty list so the RecyclerView has one at once; results
        // arrive later through updateList.
        adapter = RecognizeMusicAdapter(arrayListOf())
        recyclerView.adapter = adapter
    }

    /**
     * The list is made visible before every update, so results show even if an earlier call hid
     * the RecyclerView.
     */
    override fun updateList(dataList: MutableList<RecognizeMusicEntity>) {
        setRecyclerVisibility(View.VISIBLE)
        adapter.update(dataList)
    }

    override fun setStartContainerVisibility(visibility: Int) {
        startContainer.visibility = visibility
    }

    override fun setRecognizeIngVisibility(visibility: Int) {
        recognizeIngContainer.visibility = visibility
    }

    override fun setRecyclerVisibility(visibility: Int) {
        recyclerView.visibility = visibility
    }



    /**
     * The count is passed as the format argument of the string resource, for example 3 gives that
     * resource formatted with 3.
     */
    override fun setRecognizeIngCount(count: Int) {
        recognizeIngText.text = getString(R.string.recognize_music_ing, count)
    }

    override fun setSurplusCount(count: Int) {
        surplusCountText.text = getString(R.string.recognize_music_count, count)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.recognize_start_btn -> presenter.startRecognize(this)
            R.id.recognize_get_count_btn -> presenter.requestCount(this)
            R.id.page_back_iv -> {
                // While recognition is running, back cancels it instead of closing the page
                if (recognizeIngContainer.visibility == View.VISIBLE) {
                    presenter.cancel()
                } else {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    /**
     * While the in-progress panel is visible, back cancels recognition and returns false without
     * calling super. This keeps the Activity's default back handling from running, so the page
     * stays open.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (recognizeIngContainer.visibility == View.VISIBLE) {
                    presenter.cancel()
                    return false
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
