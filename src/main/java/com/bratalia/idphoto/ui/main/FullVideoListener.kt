/*
 * Receives the full-screen video's callbacks for MainActivity and records an analytics event on
 * show, click, skip and load failure. On failure or close it passes control back to the activity's
 * thumb-up check, so the prompt still gets its chance whether or not the video played.
 */
package com.bratalia.idphoto.ui.main

import android.util.Log
import api.ttfullvideo.FullVideo_API_TT
import com.dotools.umlibrary.UMPostUtils

/**
 * 全屏视频监听器
 */
class FullVideoListener(private val activity: MainActivity) : FullVideo_API_TT.TTFullVideoListener {
    override fun onVideoComplete() {
    }

    override fun onError(code: Int, message: String) {
        UMPostUtils.onEvent(activity.applicationContext, "main_chaping_pullfailed")
        Log.e("MainInteractionError", "$message--$code")
        activity.showThumbUpDialogIfNeeded()
    }

    override fun onObShow() {
        UMPostUtils.onEvent(activity.applicationContext, "main_chaping_show")
    }

    override fun onObVideoBarClick() {
        UMPostUtils.onEvent(activity.applicationContext, "main_chaping_click")
    }

    override fun onObClose() {
        // Releases the video that handleSplashIntent created and stored on the activity.
        activity.fullVideo?.onDestroy()
        activity.showThumbUpDialogIfNeeded()
    }

    override fun onSkippedVideo() {
        UMPostUtils.onEvent(activity.applicationContext, "main_chaping_skip")
    }
}
