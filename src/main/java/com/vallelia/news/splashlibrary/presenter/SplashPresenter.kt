/*
 * Handles the outcome of the splash configuration request and chooses between using fresh data,
 * falling back to cache and reporting failure. It reads and writes the shared SplashPresenter2:
 * its parsed cachedResponse, the model that saves JSON, loadCache and handleResponse. While a view
 * exists, failures are logged as a flash_pullfailed event with an error text. Status 4022044 is
 * the exception: it either reloads the cache without logging or reports that the switch is off.
 */
package com.vallelia.news.splashlibrary.presenter

import android.util.Log
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.callback.SplashCallback
import com.vallelia.news.splashlibrary.view.SplashView

class SplashPresenter(private val basePresenter: SplashPresenter2) : SplashCallback {

    override fun onError(errMsg: String) {

        if (basePresenter.view != null) {
            var map  = HashMap<String, String>()
            map["error"] = errMsg
            UMPostUtils.onEventMap((basePresenter.view as SplashView).getAppContext(),"flash_pullfailed",
                map)
            Log.e("DOSPLASH", errMsg)
            // A failed request falls back to cached data instead of ending the splash.
            basePresenter.loadCache()
        } else {
            (basePresenter.view as SplashView?)
                ?.reportFailure("onFail View  Is NULL")
        }
    }

    override fun onResponse(responseJson: String) {
        when {
            basePresenter.view != null -> {
                if (responseJson != "") {
                    try {
                        val splashView = basePresenter.view as SplashView
                        UMPostUtils.onEvent(splashView.getAppContext(), "flash_pullsucceed")
                        // The parsed bean is stored on the shared presenter before checkVersion
                        // receives that presenter. A parse failure throws into the catch below,
                        // which loads the cache.
                        basePresenter.cachedResponse = Gson().fromJson(
                          responseJson,
                          BeanResponse::class.java
                        )
                        val needStop: Boolean = SplashPresenter2.checkVersion(basePresenter)
                        with(basePresenter.cachedResponse!!) {

                            when {
                                200 == statusCode
                                -> {
                                    // Only a status-200 reply is written to cache, as the raw JSON
                                    // text, before handleResponse uses the parsed bean.
                                    basePresenter.model!!.saveJson(
                                      splashView.getAppContext(),
                                      responseJson
                                    )
                                    basePresenter.handleResponse(this@with)
                                }

                                // needStop is used only here. When it is false, the fresh reply is
                                // dropped and cached data is loaded. When it is true, the view is
                                // told the ad switch is off.
                                4022044 == statusCode ->
                                    if (!needStop) {
                                        basePresenter.cachedResponse = null
                                        basePresenter.loadCache()
                                    } else { //把开关状态发送给view
                                        (basePresenter.view as SplashView).reportFailure("AD SWITCH OFF")
                                    }
                                else -> {
                                    var map = HashMap<String, String>()
                                    map["error"] = "Response: code:$statusCode msg:$errorMsg"
                                    UMPostUtils.onEventMap(splashView.getAppContext(),"flash_pullfailed",
                                    map)
                                    // The parsed reply is cleared before the cache loads, so this
                                    // reply's data is not kept.
                                    basePresenter.cachedResponse = null
                                    basePresenter.loadCache()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // This catches parse errors and exceptions from saving or handling. A null
                        // message gives the text "null".
                        var map = HashMap<String, String>()
                        map["error"] = e.message.toString()
                        UMPostUtils.onEventMap((basePresenter.view as SplashView).getAppContext(),"flash_pullfailed",
                        map)
                        Log.e("DOSPLASH", "JSONException:" + e.message)
                        basePresenter.loadCache()
                    }
                } else {
                    // Reached only for an exactly empty string; a blank string such as a space
                    // goes to the parse path instead.
                    var map = HashMap<String, String>()
                    map["error"] = " ResponseJson is NULL"
                    UMPostUtils.onEventMap((basePresenter.view as SplashView).getAppContext(),"flash_pullfailed",
                    map)
                    Log.e("DOSPLASH", "ResponseJson is NULL")
                    basePresenter.loadCache()
                }
            }
            else -> {
                (basePresenter.view as SplashView?)
                    ?.reportFailure("onSuccess View  Is NULL")
            }
        }
    }

}
