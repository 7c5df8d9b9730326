package com.dotools.toutiaolibrary

import android.content.Context
import android.util.Log

/** Stand-in for the Toutiao ad SDK's start (ad service, not rebuilt here). */
object TTManagerHolder {
    var appId: String? = null
        private set

    @JvmStatic
    fun doInit(context: Context, appId: String, vararg options: Boolean) {
        this.appId = appId
        Log.i("TTManagerHolder", "init $appId for ${context.packageName}")
    }
}
