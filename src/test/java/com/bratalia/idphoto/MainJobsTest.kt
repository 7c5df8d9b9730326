/*
 * Checks the main screen's jobs under Robolectric. These are bottom navigation and pager kept in
 * step, the work done when arriving from the splash (full-screen video, rating dialog, card or
 * click-eye view), the home banner opening the app wall, and the call order of two ad listeners.
 * Settings are written to shared preferences with commit before each activity is built, since the
 * activity reads them while it is created. Dialogs are found in ShadowAlertDialog's list of shown
 * dialogs. Listener calls are captured by a reflection proxy that logs each method name with its
 * arguments.
 */
package com.bratalia.idphoto

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import api.txReward.Reward_API_TX
import api.txSplash.Screen_API_TX
import com.bratalia.appwall.AppWallActivity
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.TestSupport.waitFor
import com.bratalia.idphoto.ui.main.MainActivity
import com.bratalia.idphoto.ui.setting.SettingFragment
import com.dotools.toutiaolibrary.util.SplashCardManager
import com.dotools.toutiaolibrary.util.SplashClickEyeManager
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.zhizz.bhwapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandInServer
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainJobsTest {
    /**
     * Read afresh on each access, so values the activity has just written are seen right after it
     * runs.
     */
    private val config get() = app.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE)

    /**
     * setup runs create, start, resume and visible, so any work that depends on isSplash has
     * already run by the time this returns.
     */
    private fun main(splash: Boolean = false): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("isSplash", splash)).setup().get()

    /**
     * Turns on one named switch; commit writes synchronously, so the switch is in place before the
     * next activity reads it.
     */
    private fun switch(name: String) = app.getSharedPreferences("kgs_switch", Context.MODE_PRIVATE).edit().putBoolean(name, true).commit()

    /** The dialog shown since [before], if any. */
    private fun newDialog(before: Int) = ShadowAlertDialog.getShownDialogs().drop(before).lastOrNull { it.isShowing } as android.app.AlertDialog?

    private fun close(dialog: android.app.AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs whatever the click posted, such as a dismiss listener.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** A listener of type T that writes each call, with its arguments, to [events]. */
    private inline fun <reified T> recorder(events: MutableList<String>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, a ->
            events += (listOf(m.name) + a.orEmpty().map { it.toString() }).joinToString(":"); null
        } as T

    /**
     * Tapping a nav item moves the pager and the title; setting the page directly, as a swipe
     * would, moves the nav selection and the title back.
     */
    @Test
    fun bottomItemsAndSwipesKeepPageTitleAndNavInStep() {
        val main = main()
        main.findViewById<View>(R.id.navigation_setting).performClick()
        assertEquals(1, main.viewPager.currentItem)
        assertEquals(app.getString(R.string.title_setting), main.toolbar.title)
        assertTrue((main.fragments[1] as SettingFragment).mContentView.isShown)
        main.viewPager.currentItem = 0
        assertEquals(R.id.navigation_home, main.navView.selectedItemId)
        assertEquals(app.getString(R.string.app_name), main.toolbar.title)
    }

    @Test
    fun fromTheSplashTheFullVideoPlaysThenTheRatingLogicRuns() {
        switch("FULLSCREEN_VIDEO")
        // The dialog count is taken first so that newDialog only looks at dialogs shown by this
        // launch.
        val before = ShadowAlertDialog.getShownDialogs().size
        main(splash = true)
        val video = waitFor { newDialog(before) }
        assertTrue(shadowOf(video).message.contains("全屏视频"))
        // ShowThumbup stays false until the video dialog closes, so the rating step runs after the
        // video, not beside it.
        assertTrue(!config.getBoolean("ShowThumbup", false))
        close(video)
        assertTrue(config.getBoolean("ShowThumbup", false))
    }

    @Test
    fun ratingDialogShowsFromTheSecondTimeAndThenOnlyOnALaterDay() {
        val count = { ShadowAlertDialog.getShownDialogs().size }
        // The first arrival only sets ShowThumbup and shows nothing; the second arrival is the
        // first to show the rating dialog.
        main(splash = true)
        assertEquals(0, count())
        assertTrue(config.getBoolean("ShowThumbup", false))
        main(splash = true)
        val rating = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(1, count())
        // The custom content view may be absent, so the search falls back to the window's decor
        // view.
        val content = rating.findViewById<ViewGroup>(android.R.id.custom) ?: rating.window!!.decorView as ViewGroup
        // A depth-first search that returns the first Button it meets.
        fun find(v: View): View? = if (v is android.widget.Button) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(content)!!.performClick()
        // LastRuntime holds the yyyyMMdd date read as a number, so any stored value below today's
        // number counts as an earlier day.
        val today = SimpleDateFormat("yyyyMMdd").format(Date()).toLong()
        assertEquals(today, config.getLong("LastRuntime", 0))
        // Same day as the stored date, so no new dialog appears.
        main(splash = true)
        assertEquals(1, count())
        // One below today's number counts as an earlier day, so the next arrival shows the second
        // rating dialog.
        config.edit().putLong("LastRuntime", today - 1).commit()
        main(splash = true)
        assertEquals(2, count())
    }

    @Test
    fun fromTheSplashTheToutiaoCardOrClickEyeShows() {
        // offerCard leaves a card pending; the arrival shows it as the last child of the content
        // view and uses it up, so canShowInnerActivityCard turns false.
        SplashCardManager.getInstance().offerCard()
        val content = main(splash = true).findViewById<ViewGroup>(android.R.id.content)
        assertEquals("开屏卡片", (content.getChildAt(content.childCount - 1) as TextView).text)
        assertTrue(!SplashCardManager.getInstance().canShowInnerActivityCard())

        // With click-eye support on, the next arrival adds that view as the last child instead.
        SplashClickEyeManager.getInstance().isSupportSplashClickEye = true
        val eye = main(splash = true).findViewById<ViewGroup>(android.R.id.content)
        assertEquals("点睛广告", (eye.getChildAt(eye.childCount - 1) as TextView).text)
    }

    @Test
    fun homeBannerOpensTheAppWallWhichShowsItsEntry() {
        // Serves an app wall entry from a local folder; its url is the address the item tap must
        // open.
        val folder = TestSupport.serve(mapOf("appwall.json" to """{"status":1,"msg":"ok","data":{"title":"Notes","des":"Write it down",
            "img":"","url":"http://127.0.0.1/notes","b_title":"","close_all":0,"close_code":"","close_one":0,"downurl":"","flag":0,
            "id":7,"r_title":"","slist":"","type":1,"v_num":1}}"""))
        assertTrue(folder.isDirectory)
        // Before the switch and the first-run flag are set, the banner stays hidden.
        assertEquals(View.GONE, main().findViewById<View>(R.id.banner_img).visibility)
        switch("GJX")
        config.edit().putInt("FirstInApp", 1).commit()
        // initSdks runs only after both settings are written, and the next main screen then shows
        // the banner.
        app.initSdks()
        val main = main()
        main.findViewById<View>(R.id.banner_img).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        val wall = Robolectric.buildActivity(AppWallActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val name = wall.findViewById<TextView>(R.id.app_wall_name)
        // The entry arrives asynchronously, so the test waits until the name is filled.
        waitFor { name.text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("Notes", name.text)
        assertEquals("推荐列表", wall.findViewById<TextView>(R.id.app_wall_title).text)
        assertEquals(Color.parseColor("#313131"), name.currentTextColor)
        wall.findViewById<View>(R.id.app_wall_item).performClick()
        assertEquals("http://127.0.0.1/notes", shadowOf(app).nextStartedActivity.data.toString())
        // A positive port shows the entry was fetched from a bound local server.
        assertTrue(StandInServer.port > 0)
    }

    @Test
    fun gdtInterstitialShowsOnReceiveAndReportsEachEventOrItsFailure() {
        val activity: Activity = main()
        val events = mutableListOf<String>()
        // The recorder proxy logs each listener call in order; the ad appears as a dialog once it
        // is received.
        Screen_API_TX.getInstance().showHalfScreen(activity, "pos", recorder(events))
        val ad = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        close(ad)
        // onADOpened is logged before onADReceive and onRenderSuccess, and onADClosed is logged
        // only after the dialog's button is pressed.
        assertEquals(listOf("onADOpened", "onADReceive", "onRenderSuccess", "onADClosed"), events)

        events.clear()
        // fill is static: turned off, the load fails with a single onNoAD carrying the message and
        // code, and it is set back for later tests.
        UnifiedInterstitialAD.fill = false
        Screen_API_TX.getInstance().showHalfScreen(activity, "pos", recorder(events))
        waitFor { events.firstOrNull() }
        assertEquals(listOf("onNoAD:no ad for pos:5004"), events)
        UnifiedInterstitialAD.fill = true
    }

    @Test
    fun gdtRewardVideoLoadsShowsAndReportsOrFails() {
        val activity: Activity = main()
        val events = mutableListOf<String>()
        Reward_API_TX.getInstance().LoadTXReward(activity, "app", "pos", recorder(events))
        val ad = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        close(ad)
        // The reward listener logs onShow first, and onReward, onVideoComplete and onClose only
        // after the dialog is closed.
        assertEquals(listOf("onShow", "onLoaded", "onReward", "onVideoComplete", "onClose"), events)

        events.clear()
        // With fill off, the only call is onError with the message and code; the flag is restored
        // afterwards because it is static.
        RewardVideoAD.fill = false
        Reward_API_TX.getInstance().LoadTXReward(activity, "app", "pos", recorder(events))
        waitFor { events.firstOrNull() }
        assertEquals(listOf("onError:no ad for pos:5004"), events)
        RewardVideoAD.fill = true
    }
}
