/*
 * Shows an ad screen when the whole process returns to the foreground after a long enough stay in
 * the background. onStop records the time. Each onStart after the first reads the ad type and
 * interval from the hot switch. If the background time exceeded the interval, it launches
 * SplashActivity for type 1 or FullVideoActivity for type 2 in a new task. App supplies the
 * current activity name and the excluded names.
 */
package com.bratalia.idphoto

import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.vallelia.switchmodel.hot.HotSwitchImpl
import com.vallelia.switchmodel.manager.SwitchModelManager
import com.bratalia.idphoto.ui.FullVideoActivity
import com.bratalia.idphoto.ui.splash.SplashActivity

class ProcessLifecycleObserver(private val app: App) : DefaultLifecycleObserver {

    /**
     * Epoch millis of the last onStop; every onStart after the first follows an onStop, so this is
     * set before it is compared.
     */
    private var lastStopTime: Long = 0
    var currentActivity: String? = null
    var firstStart = true
    var excludedActivities: Array<String> = arrayOf("SplashActivity")
    /**
     * Overwritten from the hot switch on each onStart; a value of 0 or less disables the ad.
     */
    var intervalSeconds = 1

    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver", "onCreate")
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e("AppObserver", "onPause")
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.e("AppObserver", "onResume")
    }

    override fun onStart(owner: LifecycleOwner) {
        if (firstStart) {
            firstStart = false
        } else {
            try {
                val adType = (SwitchModelManager.getInstance().getHotSwitch() as HotSwitchImpl).getAdType(app)
                intervalSeconds = (SwitchModelManager.getInstance()
                    .getHotSwitch() as HotSwitchImpl).getIntervalSeconds(app)
                // Integer seconds truncate. With an interval of 5, a 7.9 s absence gives 7 > 5 and
                // shows the ad, while a 5.9 s absence gives 5, which does not.
                if ((System.currentTimeMillis() - lastStopTime) / 1000 > intervalSeconds && intervalSeconds > 0) {
                    currentActivity?.apply {
                        if (isNotEmpty()) {
                            // Reduces a package-relative name such as "ui.splash.SplashActivity"
                            // to "SplashActivity" for the exclusion check.
                            val activityName = currentActivity?.split(".")?.lastOrNull()
                            when (adType) {
                                1 -> {
                                    if (activityName != null && activityName !in excludedActivities) {
                                        val intent = Intent(app, SplashActivity::class.java).apply {
                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            // firstStart is already false on this branch, so this
                                            // extra is always false here.
                                            putExtra("isIcon", firstStart)
                                        }
                                        app.startActivity(intent)
                                    }
                                }

                                2 -> {
                                    if (activityName != null && activityName !in excludedActivities) {
                                        val intent = Intent(app, FullVideoActivity::class.java).apply {
                                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        }
                                        app.startActivity(intent)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception, including a failed HotSwitchImpl cast, is printed, and no ad
                // opens.
                e.printStackTrace()
            }
        }
        Log.e("AppObserver", "onStart")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.e("AppObserver", "onStop")
        // This timestamp is the reference for the next onStart's interval check.
        lastStopTime = System.currentTimeMillis()
    }
}
