package com.vallelia.news.splashlibrary.model

import com.vallelia.news.splashlibrary.callback.SplashCallback
import com.lzy.okgo.callback.c
import com.lzy.okgo.model.e

class SplashJsonCallback(private val callback: SplashCallback) : c() {


    override fun onError(response: e<String>?) {
        super.onError(response)
        // The response is asserted non-null, so a null response throws instead of reaching the
        // callback.
        callback.onError("FaildException:code=" + response!!.b)
    }


    override fun onSuccess(response: e<String>?) {

        val json = response?.a
        // onResponse only ever receives a non-null value. A null one goes to onError.
        if (null != json) {
            callback.onResponse(json)

        } else {
            callback.onError("FaildException: response.body() is Null")
        }

    }
}
