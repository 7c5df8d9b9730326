package com.lzy.okgo.callback

import com.lzy.okgo.model.Response

/** Stand-in for the HTTP client's string callback, called on the main thread. */
abstract class StringCallback {
    abstract fun onSuccess(response: Response<String>?)

    open fun onError(response: Response<String>?) {}
}
