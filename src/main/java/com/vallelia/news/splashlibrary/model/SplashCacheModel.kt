/*
 * Saves the splash response JSON through a CacheDbManager database. The database is opened lazily
 * on the first save and reused afterwards. Any exception is printed and reported as false.
 */
package com.vallelia.news.splashlibrary.model

import android.content.Context
import com.vallelia.news.splashlibrary.contract.SplashModel
import com.vallelia.news.splashlibrary.util.CacheDbManager

class SplashCacheModel : SplashModel() {

    var dbHelper: CacheDbManager? = null
    val cacheKey: String = "SplashResponse"

    override fun saveJson(context: Context, json: String): Boolean {
        try {

            // init and reserveSpace run before open, and only on the first save.
            if (dbHelper == null) {
                CacheDbManager.init()
                CacheDbManager.reserveSpace()
                dbHelper = CacheDbManager.open(context,
                  "IDO_SPLASH_JSON_CACHE.db", null, 1)
            }

            dbHelper!!.saveJson(json)
            return true

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

}
