package com.dotools.baidulibrary

import android.view.ViewGroup
import api.txSplash.Splash_API_BD
import standin.AdStandIn

/**
 * Stand-in for the Baidu splash ad: a plain view, present at once and dismissed after
 * AdStandIn.SPLASH_MILLIS. With [fill] false (a test's own setting) it reports a failure.
 */
class BD_Splash : Splash_API_BD() {
    override fun LoadSplash(container: ViewGroup, appId: String, posId: String, listener: Splash_API_BD.SplashListener) {
        AdStandIn.main.post {
            if (!fill) {
                listener.onFailed("no ad for $posId")
                return@post
            }
            AdStandIn.showIn(container, "百度 广告") { listener.onClick() }
            listener.onPresent()
            AdStandIn.main.postDelayed({ listener.onDismissed() }, AdStandIn.SPLASH_MILLIS)
        }
    }

    companion object {
        @JvmField
        var fill = true
    }
}
