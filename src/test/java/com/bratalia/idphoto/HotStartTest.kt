/*
 * Sends one activity to the background and back to check which screen the app opens on return. A
 * shared preferences file picks the ad type and the interval. Each trip goes through away, which
 * waits out the lifecycle owner's delayed stop and then sleeps real time, because the return check
 * measures wall-clock time. One part calls ProcessLifecycleObserver.onStart directly with a
 * back-dated stop time, so it can test a long absence without waiting.
 */
package com.bratalia.idphoto

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.ui.FullVideoActivity
import com.bratalia.idphoto.ui.main.MainActivity
import com.bratalia.idphoto.ui.splash.SplashActivity
import com.dotools.toutiaolibrary.TT_FullVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Hot start, through ProcessLifecycleOwner as the app joins it (a JVM of its own: that owner is static). */
@RunWith(RobolectricTestRunner::class)
class HotStartTest {

    /** Sends the app to the background for [millis] of real time, then brings it back. */
    private fun <T : Activity> ActivityController<T>.away(millis: Long) {
        pause().stop()
        // ProcessLifecycleOwner reports a stop only after a short delay, so one second of looper
        // time lets the trip be recorded before the real-time wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // This is a real sleep, not looper time: the gap is measured against the system clock,
        // which is also why lastStopTime is back-dated with currentTimeMillis below.
        Thread.sleep(millis)
        restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun comingBackPastTheIntervalOpensTheChosenAdExceptOnExcludedScreens() {
        // Robolectric creates content providers only when one is asked for, and acquiring this
        // lifecycle-process authority is what lets ProcessLifecycleOwner follow the app's
        // activities in this run.
        app.contentResolver.acquireContentProviderClient("com.zhizz.bhwapp.lifecycle-process")
        val hot = app.getSharedPreferences("HOT_AD", Context.MODE_PRIVATE)
        // Type 1 opens the splash. With an interval of 1, a 0 ms trip opens nothing and a 2100 ms
        // trip opens the splash, so the interval is read in seconds here.
        hot.edit().putInt("type", 1).putInt("interval", 1).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(shadowOf(app).nextStartedActivity)

        main.away(0)
        assertNull(shadowOf(app).nextStartedActivity)
        main.away(2100)
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertFalse(splash.getBooleanExtra("isIcon", true))

        // Type 2 opens FullVideoActivity instead of the splash.
        hot.edit().putInt("type", 2).commit()
        main.away(2100)
        val video = shadowOf(app).nextStartedActivity
        assertEquals(FullVideoActivity::class.java.name, video.component!!.className)
        main.pause().stop().destroy()

        // Away a little over a minute: the whole time counts, not what is left past the minute.
        val observer = ProcessLifecycleObserver(app).apply { firstStart = false; currentActivity = "ui.main.MainActivity" }
        ProcessLifecycleObserver::class.java.getDeclaredField("lastStopTime").apply { isAccessible = true }
            .setLong(observer, System.currentTimeMillis() - 60_500)
        observer.onStart(ProcessLifecycleOwner.get())
        assertEquals(FullVideoActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // A return while the full video itself is showing starts nothing, because that screen is
        // excluded.
        val full = Robolectric.buildActivity(FullVideoActivity::class.java, video).setup()
        full.away(2100)
        assertNull(shadowOf(app).nextStartedActivity)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(full.get().isFinishing)

        // With fill off, the video has nothing to show, and the activity is expected to close
        // itself once the looper runs.
        TT_FullVideo.fill = false
        val failed = Robolectric.buildActivity(FullVideoActivity::class.java, video).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(failed.isFinishing)
    }
}
