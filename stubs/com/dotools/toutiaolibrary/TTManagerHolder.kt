package com.dotools.toutiaolibrary

import android.content.Context
import android.util.Log

/** Stand-in for the Toutiao ad SDK's start (ad service, not rebuilt here). */
object TTManagerHolder {
    @JvmStatic
    fun doInit(context: Context, appId: String, vararg options: Boolean) {
        Log.i("TTManagerHolder", "init $appId for ${context.packageName}")
    }
}
