package com.lzy.okgo.a.b

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/** Stand-in for the HTTP client's response cache: the last good body under each cache key. */
object a {
    /** The application context the client works in. */
    @JvmField
    var a_4: Context? = null

    private val responses = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun put(key: String, body: String) {
        responses[key] = body
    }

    /** Removes the cached response of that key. */
    @JvmStatic
    fun a(key: String) {
        responses.remove(key)
    }
}
