/*
 * Handles full-screen ad callbacks for one FullVideoActivity. Show, click, skip and error each
 * send a UMPostUtils event, while close and error finish the activity and so end the ad screen.
 */
package com.bratalia.idphoto.ui

import android.util.Log

import api.ttfullvideo.FullVideo_API_TT

import com.dotools.umlibrary.UMPostUtils

class FullVideoAdListener(val activity: FullVideoActivity): FullVideo_API_TT.TTFullVideoListener {
    override fun onObShow() {
        // Dismisses the activity's dialog, if one is set, once the ad is on screen.
        activity.dialog?.dismiss()
        //show
        UMPostUtils.onEvent(activity.applicationContext, "fullscreen_chaping_show")
    }

    override fun onObVideoBarClick() {
        //click
        UMPostUtils.onEvent(activity.applicationContext, "fullscreen_chaping_click")
    }

    override fun onObClose() {
        activity.finish()
    }

    override fun onVideoComplete() {
    }

    override fun onSkippedVideo() {
        //skip
        UMPostUtils.onEvent(activity.applicationContext, "fullscreen_chaping_skip")
    }

    override fun onError(code: Int, message: String) {
        //pull_failed
        UMPostUtils.onEvent(activity.applicationContext, "fullscreen_chaping_pullfailed")
        // The log entry puts the message before the code, joined by "--", and the activity then
        // finishes so a failed load does not leave an empty screen.
        Log.e("FullVideoError","$message--$code")
        activity.finish()
    }

}
