/*
 * Checks a first launch with nothing in the served folder. The splash must start the main screen
 * with isSplash set, finish itself and store FirstInApp as 1. The main screen must then show the
 * app name, its first page with the home tab selected, and the one_inch view.
 */
package com.bratalia.idphoto

import android.content.Context
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.TestSupport.waitFor
import com.bratalia.idphoto.ui.main.MainActivity
import com.bratalia.idphoto.ui.splash.SplashActivity
import com.zhizz.bhwapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstLaunchWithoutSplashConfigEndsOnHomeTab() {
        TestSupport.serve()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isSplash", false))
        assertTrue(splash.isFinishing)
        // 0 is only the default for an unset key, so 1 shows the launch was recorded.
        assertEquals(1, app.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).getInt("FirstInApp", 0))

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(app.getString(R.string.app_name), main.toolbar.title)
        assertEquals(0, main.viewPager.currentItem)
        assertEquals(R.id.navigation_home, main.navView.selectedItemId)
        assertTrue(main.findViewById<android.view.View>(R.id.one_inch).isShown)
    }
}
