package com.qq.e.ads.interstitial2

import android.app.Activity
import android.app.AlertDialog
import com.qq.e.comm.util.AdError
import standin.AdStandIn

/**
 * Stand-in for the GDT interstitial: loadAD reports received and rendered, show opens a plain
 * dialog, closing it reports closed. With [fill] false (a test's own setting) it reports no ad.
 */
class UnifiedInterstitialAD(private val activity: Activity?, private val posId: String?, private val listener: UnifiedInterstitialADListener) {
    private var dialog: AlertDialog? = null

    fun loadAD() {
        AdStandIn.main.post {
            if (!fill || activity == null) {
                listener.onNoAD(AdError(5004, "no ad for $posId"))
                return@post
            }
            listener.onADReceive()
            listener.onRenderSuccess()
        }
    }

    fun show() {
        dialog = AdStandIn.showVideo(activity!!, "GDT 插屏广告") { listener.onADClosed() }
        listener.onADOpened()
        listener.onADExposure()
    }

    companion object {
        @JvmField
        var fill = true
    }
}
