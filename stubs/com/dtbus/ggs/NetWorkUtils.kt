/*
 * True only when the active network is connected.
 */
package com.dtbus.ggs

import android.content.Context
import android.net.ConnectivityManager

/** Stand-in for the ad-switch library's network check. */
object NetWorkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
