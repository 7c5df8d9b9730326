package com.lzy.okgo.db

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/** Stand-in for the HTTP client's response cache: the last good body under each cache key. */
object CacheManager {
    /** The application context the client works in. */
    @JvmField
    var context: Context? = null

    private val responses = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun put(key: String, body: String) {
        responses[key] = body
    }

    /** Removes the cached response of that key. */
    @JvmStatic
    fun remove(key: String) {
        responses.remove(key)
    }
}
