/*
 * Checks the game list and music recognition screens against the server in serverRule. In the game
 * tests, the first row opens the native AppActivity on a local folder holding index.html, and the
 * second opens an h5 page in WebViewActivity. For recognition, the test writes the "heard" bytes
 * into the cache file while the in-progress panel is showing. It then advances the main looper
 * past the recording time and reads the result list, the toasts and the remaining-count label. The
 * server's musicCount feeds that label.
 */
package com.fenrelor.pipitoolbox

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.ui.activity.WebViewActivity
import com.fenrelor.pipitoolbox.ui.activity.game.GameListActivity
import com.fenrelor.pipitoolbox.ui.activity.sound.RecognizeMusicActivity
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Mini games from the server; recognising music. */
@RunWith(RobolectricTestRunner::class)
class GameMusicTest {
    @get:Rule
    val serverRule = ServerRule()

    /**
     * Lays the list out on every call, so the rows reflect the latest data before the i-th child
     * is returned. Here i indexes laid-out rows, not adapter positions.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(0, 0); layout(0, 0, 1000, 3000)
        return getChildAt(i)
    }

    @Test
    fun theServersGamesOpenNativelyOrInTheWebView() {
        val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.adapter!!.itemCount == 2 }
        // The row order follows the server's game list: the native game comes first.
        assertEquals("消消乐", list.row(0).findViewById<TextView>(R.id.item_game_name_tv).text.toString())

        list.row(0).performClick()
        // Starting the native game is asynchronous, so the test waits with an explicit limit of
        // 10000 before taking the intent.
        waitUntil(10000) { shadowOf(activity).peekNextStartedActivity() != null }
        val game = shadowOf(activity).nextStartedActivity
        assertEquals(AppActivity::class.java.name, game.component!!.className)
        // The game path extra must name a folder that already holds index.html when AppActivity is
        // started.
        assertTrue(File(game.getStringExtra(AppActivity.EXTRA_GAME_PATH), "index.html").isFile)

        list.row(1).performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The second game is opened by URL, and the URL must end with the h5 page's name.
        assertTrue(web.getStringExtra(WebViewActivity.EXTRA_URL)!!.endsWith("h5game.html"))
    }

    /** Starts a recognition with these bytes as what the microphone heard. */
    private fun recognise(activity: RecognizeMusicActivity, heard: ByteArray) {
        activity.findViewById<View>(R.id.recognize_start_btn).performClick()
        // The in-progress panel shows that recording has begun. The sample file is written only
        // after this point, so its bytes stand as what was heard.
        waitUntil { activity.findViewById<View>(R.id.recognize_ing_container_rl).visibility == View.VISIBLE }
        File(activity.cacheDir, "recognize_sample.m4a").writeBytes(heard)
        // Advancing the main looper by 9 seconds runs the delayed steps that end the recording and
        // send it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        // The start panel showing again marks the end of one recognition round.
        waitUntil { activity.findViewById<View>(R.id.recognize_start_container_rl).visibility == View.VISIBLE }
    }

    @Test
    fun aKnownSampleIsRecognisedAnUnknownOneIsNotAndNoCountRecordsNothing() {
        // Recording needs RECORD_AUDIO, so the permission is granted before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(RecognizeMusicActivity::class.java).setup().get()
        val count = activity.findViewById<TextView>(R.id.recognize_surplus_count_tv)
        // The server starts the user with three recognitions.
        waitUntil { count.text.toString() == "剩余识别次数：3" }

        // The bundled sample is one the server knows, so it yields one named song.
        val sample = javaClass.getResourceAsStream("/server/music/sample1.m4a")!!.readBytes()
        recognise(activity, sample)
        val list = activity.findViewById<RecyclerView>(R.id.recognize_rv)
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("小星星", list.row(0).findViewById<TextView>(R.id.item_music_name_tv).text.toString())
        assertEquals("莫扎特", list.row(0).findViewById<TextView>(R.id.item_music_author_tv).text.toString())
        // A successful recognition uses one count, taking the label from 3 to 2.
        waitUntil { count.text.toString() == "剩余识别次数：2" }

        recognise(activity, "someone humming".toByteArray())
        // Unknown bytes empty the result list and show the no-song toast.
        waitUntil { list.adapter!!.itemCount == 0 }
        assertEquals("没有识别出歌曲", ShadowToast.getTextOfLatestToast())

        // With the server's musicCount at 0, the ad reward fails and a fresh screen loads a count
        // of zero.
        serverRule.server.musicCount = 0
        activity.findViewById<View>(R.id.recognize_get_count_btn).performClick()
        assertEquals("广告未看完，没有获得次数", ShadowToast.getTextOfLatestToast())
        val fresh = Robolectric.buildActivity(RecognizeMusicActivity::class.java).setup().get()
        waitUntil { fresh.findViewById<TextView>(R.id.recognize_surplus_count_tv).text.toString() == "剩余识别次数：0" }
        fresh.findViewById<View>(R.id.recognize_start_btn).performClick()
        assertEquals("识别次数已用完，请先获取次数", ShadowToast.getTextOfLatestToast())
        // With no count left, start only shows a toast: the in-progress panel stays GONE and
        // recording never begins.
        assertEquals(View.GONE, fresh.findViewById<View>(R.id.recognize_ing_container_rl).visibility)
    }
}
