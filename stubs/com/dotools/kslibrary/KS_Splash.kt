package com.dotools.kslibrary

import android.view.ViewGroup
import api.txSplash.Splash_API_KS
import standin.AdStandIn

/**
 * Stand-in for the Kuaishou splash ad: a plain view, loaded and present at once and dismissed after
 * AdStandIn.SPLASH_MILLIS. With [fill] false (a test's own setting) it reports a failure.
 */
class KS_Splash : Splash_API_KS() {
    override fun loadSplashKS(container: ViewGroup, posId: Long, listener: Splash_API_KS.SplashListener) {
        AdStandIn.main.post {
            if (!fill) {
                listener.onFailed(40003, "no ad for $posId")
                return@post
            }
            listener.onLoaded()
            AdStandIn.showIn(container, "快手 广告") { listener.onClick() }
            listener.onPresent()
            AdStandIn.main.postDelayed({ listener.onDismissed() }, AdStandIn.SPLASH_MILLIS)
        }
    }

    companion object {
        @JvmField
        var fill = true
    }
}
