package com.dotools.toutiaolibrary.util

import android.view.ViewGroup
import standin.AdStandIn

/** Stand-in for the Toutiao click-eye view: a plain ad view in the screen; a tap closes it. */
object SplashClickEyeUtils {
    @JvmStatic
    fun showSplashClickEyeData(content: ViewGroup) {
        SplashClickEyeManager.getInstance().isSupportSplashClickEye = false
        AdStandIn.showIn(content, "点睛广告") { content.removeViewAt(content.childCount - 1) }
    }
}
