/*
 * Receives either the response as a JSON string or an error message.
 */
package com.vallelia.news.splashlibrary.callback

interface SplashCallback {
    fun onResponse(responseJson: String)

    fun onError(errMsg: String)
}
