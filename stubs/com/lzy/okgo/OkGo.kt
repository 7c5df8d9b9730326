package com.lzy.okgo

import android.os.Handler
import android.os.Looper
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.db.CacheManager
import com.lzy.okgo.model.Response
import java.net.HttpURLConnection
import java.net.URL

/**
 * Stand-in for the HTTP client: a GET on a background thread, its answer handed to the callback on
 * the main thread (onSuccess for a 2xx status, else onError) and kept in the cache under the key.
 */
object OkGo {
    @JvmStatic
    fun get(url: String, cacheKey: String, callback: StringCallback) {
        Thread {
            val response = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 10000
                val code = connection.responseCode
                Response(if (code in 200..299) connection.inputStream.use { String(it.readBytes()) } else null, code)
            } catch (ex: Exception) {
                Response<String>(null, -1)
            }
            response.body()?.let { CacheManager.put(cacheKey, it) }
            Handler(Looper.getMainLooper()).post {
                if (response.body() != null) callback.onSuccess(response) else callback.onError(response)
            }
        }.start()
    }
}
