package com.dotools.toutiaolibrary

import android.content.Context
import android.view.ViewGroup
import api.txSplash.Splash_API_TT
import com.dotools.toutiaolibrary.util.SplashCardManager
import standin.AdStandIn

/**
 * Stand-in for the Toutiao splash ad: a plain view goes into the container, reports loaded and
 * shown, and its time over after AdStandIn.SPLASH_MILLIS, leaving a splash card for the next
 * screen. With [fill] false (a test's own setting) it reports an error.
 */
class TT_Splash : Splash_API_TT() {
    override fun LoadSplash(context: Context, appId: String, posId: String, container: ViewGroup, timeout: Int, listener: Splash_API_TT.SplashListener) {
        AdStandIn.main.post {
            if (!fill) {
                listener.onError(20001, "no ad for $posId")
                return@post
            }
            listener.onLoaded()
            AdStandIn.showIn(container, "头条 广告") { listener.onClicked() }
            listener.onShow()
            SplashCardManager.getInstance().offerCard()
            AdStandIn.main.postDelayed({ listener.onTimeOver() }, AdStandIn.SPLASH_MILLIS)
        }
    }

    companion object {
        @JvmField
        var fill = true
    }
}
