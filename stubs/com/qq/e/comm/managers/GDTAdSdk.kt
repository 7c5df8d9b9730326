package com.qq.e.comm.managers

import android.content.Context
import android.util.Log

/** Stand-in for the GDT ad SDK's start (ad service, not rebuilt here). */
object GDTAdSdk {
    var appId: String? = null

    @JvmStatic
    fun init(context: Context, appId: String) {
        this.appId = appId
        Log.i("GDTAdSdk", "init $appId for ${context.packageName}")
    }
}
