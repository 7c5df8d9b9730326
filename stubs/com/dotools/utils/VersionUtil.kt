package com.dotools.utils

import android.content.Context

/** Stand-in for the maker's utility library: this app's version code. */
object VersionUtil {
    @JvmStatic
    fun getVersionCode(context: Context): Int = AppUtils.getVersionCode(context)
}
