package com.dotools.utils

import android.content.Context
import android.content.pm.PackageManager

/** Stand-in for the maker's utility library: channel and version of this app. */
object AppUtils {
    /** The UMENG_CHANNEL meta-data of the application, or "" without it. */
    @JvmStatic
    fun getUmengChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }

    @JvmStatic
    fun getVersionCode(context: Context): Int {
        @Suppress("DEPRECATION")
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
