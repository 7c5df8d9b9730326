package com.dotools.toutiaolibrary

import android.app.Activity
import android.app.AlertDialog
import api.ttfullvideo.FullVideo_API_TT
import standin.AdStandIn

/**
 * Stand-in for the Toutiao full-screen video: shows a plain dialog, closing it reports completion
 * and close. With [fill] false (a test's own setting) it reports an error.
 */
class TT_FullVideo {
    private var dialog: AlertDialog? = null

    fun LoadTTFullVideo(activity: Activity, appId: String, codeId: String, orientation: Int, isExpress: Boolean,
                        adCount: Int, listener: FullVideo_API_TT.TTFullVideoListener) {
        AdStandIn.main.post {
            if (!fill || activity.isFinishing) {
                listener.onError(20001, "no ad for $codeId")
                return@post
            }
            dialog = AdStandIn.showVideo(activity, "全屏视频") {
                listener.onVideoComplete()
                listener.onObClose()
            }
            listener.onObShow()
        }
    }

    fun onDestroy() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        @JvmField
        var fill = true
    }
}
