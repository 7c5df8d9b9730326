package com.vallelia.news.splashlibrary.view

import android.content.Context
import android.view.ViewGroup
import com.vallelia.news.splashlibrary.R

/**
 * What a SplashView shows and where. The config address is the setting "splash_url" in the prefs
 * "server_config", and R.string.splash_config_url without it.
 */
class SplashBuilder(
    var context: Context?,
    val container: ViewGroup,
    private var callback: Any?,
    val backgroundRes: Int = 0,
    val showIdoLogo: Boolean = false,
    val hideBottomLayout: Boolean = false,
    val txPosId: String? = null,
    val ttAppId: String = "",
    val ttPosId: String? = null,
    val timeout: Int = 3000,
    val baiduAppId: String = "",
    val baiduPosId: String = "",
    val ksNativePosID: String = "0"
) {
    val configUrl: String = context!!.getSharedPreferences("server_config", Context.MODE_PRIVATE)
        .getString("splash_url", null) ?: context!!.getString(R.string.splash_config_url)

    fun callback(): Any? = callback

    /**
     * Drops the activity and its callback once the splash has ended; only the application context
     * stays, for the download or web page that a click starts after the end.
     */
    fun finish() {
        context = context?.applicationContext
        callback = null
    }
}
