package com.vallelia.switchmodel.hot

import android.content.Context

/**
 * Stand-in for the hot-start switch (a remote setting, not reachable here): the ad type ("type":
 * 1 splash, 2 full-screen video) and the interval in seconds ("interval") are ints in the prefs
 * named by init's key ("HOT_AD"), both 0 (off) until set.
 */
class HotSwitchImpl {
    private var key = "HOT_AD"

    fun init(context: Context, packageName: String, versionCode: String, channel: String, key: String) {
        this.key = key
    }

    fun getAdType(context: Context): Int = context.getSharedPreferences(key, Context.MODE_PRIVATE).getInt("type", 0)

    fun getIntervalSeconds(context: Context): Int = context.getSharedPreferences(key, Context.MODE_PRIVATE).getInt("interval", 0)
}
