package com.lzy.okgo.callback

import com.lzy.okgo.model.e

/** Stand-in for the HTTP client's string callback, called on the main thread. */
abstract class c {
    abstract fun onSuccess(response: e<String>?)

    open fun onError(response: e<String>?) {}
}
