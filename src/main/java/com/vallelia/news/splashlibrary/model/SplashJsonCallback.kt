/*
 * Turns an HTTP string response into SplashCallback calls. A non-null body, even an empty one,
 * goes to onResponse unchanged. A null body or a transport error becomes an onError message.
 */
package com.vallelia.news.splashlibrary.model

import com.vallelia.news.splashlibrary.callback.SplashCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class SplashJsonCallback(private val callback: SplashCallback) : StringCallback() {


    override fun onError(response: Response<String>?) {
        super.onError(response)
        callback.onError("FaildException:code=" + response!!.code())
    }


    override fun onSuccess(response: Response<String>?) {

        val json = response?.body()
        if (null != json) {
            callback.onResponse(json)

        } else {
            callback.onError("FaildException: response.body() is Null")
        }

    }
}
