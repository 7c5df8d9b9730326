/*
 * Each call only writes one log line under the tag UMPostUtils.
 */
package com.dotools.umlibrary

import android.content.Context
import android.util.Log

/** Stand-in for the analytics SDK (a service, not rebuilt here): each call is logged. */
object UMPostUtils {
    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) = Log.i("UMPostUtils", "preInit $appKey $channel")

    @JvmStatic
    fun init(context: Context) = Log.i("UMPostUtils", "init ${context.packageName}")

    @JvmStatic
    fun setDebugLog(debug: Boolean) = Log.i("UMPostUtils", "debug log $debug")

    @JvmStatic
    fun onEvent(context: Context, event: String) = Log.i("UMPostUtils", event)

    @JvmStatic
    fun onEventMap(context: Context, event: String, map: Map<String, String>) = Log.i("UMPostUtils", "$event $map")

    @JvmStatic
    fun onActivityResume(context: Context) = Log.i("UMPostUtils", "resume ${context.javaClass.simpleName}")

    @JvmStatic
    fun onActivityPause(context: Context) = Log.i("UMPostUtils", "pause ${context.javaClass.simpleName}")
}
