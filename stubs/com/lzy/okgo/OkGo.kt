package com.lzy.okgo

import android.os.Handler
import android.os.Looper
import com.lzy.okgo.callback.c
import com.lzy.okgo.model.e
import java.net.HttpURLConnection
import java.net.URL

/**
 * Stand-in for the HTTP client: a GET on a background thread, its answer handed to the callback on
 * the main thread (onSuccess for a 2xx status, else onError) and kept in the cache under the key.
 */
object OkGo {
    @JvmStatic
    fun get(url: String, cacheKey: String, callback: c) {
        Thread {
            val response = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 10000
                val code = connection.responseCode
                e(if (code in 200..299) connection.inputStream.use { String(it.readBytes()) } else null, code)
            } catch (ex: Exception) {
                e<String>(null, -1)
            }
            response.a?.let { com.lzy.okgo.a.b.a.put(cacheKey, it) }
            Handler(Looper.getMainLooper()).post {
                if (response.a != null) callback.onSuccess(response) else callback.onError(response)
            }
        }.start()
    }
}
