package com.qq.e.ads.splash

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import standin.AdStandIn

/**
 * Stand-in for the GDT splash ad: a plain view goes into the container, reports loaded and present,
 * and dismissed after AdStandIn.SPLASH_MILLIS. A tap reports the click and, as a download ad, asks
 * the download-confirm listener. With [fill] false (a test's own setting) it reports no ad.
 */
class SplashAD(private val context: Context, private val posId: String, private val listener: SplashADListener, private val fetchDelay: Int) {
    private var confirmListener: DownloadConfirmListener? = null

    fun setDownloadConfirmListener(listener: DownloadConfirmListener) {
        confirmListener = listener
    }

    fun fetchAndShowIn(container: ViewGroup) {
        AdStandIn.main.post {
            if (!fill) {
                listener.onNoAD(AdError(5004, "no ad for $posId"))
                return@post
            }
            listener.onADLoaded(System.currentTimeMillis() + fetchDelay)
            AdStandIn.showIn(container, "GDT 广告") {
                listener.onADClicked()
                confirmListener?.onDownloadConfirm(container.context as Activity, 0x100, "http://127.0.0.1/apk?pos=$posId", object : DownloadConfirmCallBack {
                    override fun onConfirm() { Log.i("SplashAD", "download confirmed") }
                    override fun onCancel() { Log.i("SplashAD", "download cancelled") }
                })
            }
            listener.onADPresent()
            listener.onADExposure()
            AdStandIn.main.postDelayed({ listener.onADDismissed() }, AdStandIn.SPLASH_MILLIS)
        }
    }

    companion object {
        @JvmField
        var fill = true
    }
}
