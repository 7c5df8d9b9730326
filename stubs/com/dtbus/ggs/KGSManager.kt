package com.dtbus.ggs

import android.content.Context

/**
 * Stand-in for the remote ad-switch service (not reachable here): each switch is a boolean in the
 * prefs "kgs_switch" under its name, off until set.
 */
class KGSManager(private val context: Context, private val packageName: String, private val channel: String, private val versionCode: Int) {

    interface Listener {
        fun onSucess()
        fun onResult()
        fun onFailure()
    }

    /** No switch server answers here: the stored states stand, which is the listener's result. */
    fun initSwitchState(listener: Listener) {
        listener.onResult()
    }

    companion object {
        const val GJX = "GJX"
        const val FULLSCREEN_VIDEO = "FULLSCREEN_VIDEO"
        const val GDT = "GDT"

        @JvmStatic
        fun getKGStatus(name: String, context: Context): Boolean =
            context.getSharedPreferences("kgs_switch", Context.MODE_PRIVATE).getBoolean(name, false)
    }
}
