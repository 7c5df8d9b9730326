/*
 * Chooses and shows a splash ad from a fetched or cached response, and moves on through the
 * entries and the SDK order on retries. showAd takes the entry at a rotation index kept in shared
 * preferences, advances that index, and then either asks the view to load an SDK ad or binds and
 * shows a self-run ad from the entry's map data. loadCache reads the first row of a local
 * JSON_CACHE table once, keeps it in cachedResponse and passes it to showAd. nextSdk increments
 * sdkIndex and goes back through loadCache, so every retry runs on the cached response. detach
 * removes the cache entry, closes the database and resets sdkIndex.
 */
package com.vallelia.news.splashlibrary.presenter

import android.content.Context
import com.dotools.umlibrary.UMPostUtils
import com.dotools.utils.VersionUtil
import com.google.gson.Gson
import com.lzy.okgo.db.CacheManager
import com.vallelia.news.splashlibrary.bean.BeanResponse
import com.vallelia.news.splashlibrary.contract.BasePresenter
import com.vallelia.news.splashlibrary.contract.BaseView
import com.vallelia.news.splashlibrary.contract.SplashModel
import com.vallelia.news.splashlibrary.model.SplashCacheModel
import com.vallelia.news.splashlibrary.util.CacheDbManager
import com.vallelia.news.splashlibrary.util.PrefsUtil
import com.vallelia.news.splashlibrary.view.SplashView

class SplashPresenter2 : BasePresenter() {

    /**
     * Cast to SplashCacheModel in loadCache and detach, so any other model type fails there;
     * detach sets it to null.
     */
    @JvmField
    var model: SplashModel? = null
    @JvmField
    var view: BaseView? = null
    /**
     * Counts SDK attempts for the current splash; showAd compares it to the data size for single
     * SDK types and to the sequence length for THREE_PARTY_SEQUENCE.
     */
    @JvmField
    var sdkIndex = 0
    /**
     * Filled by loadCache; while it is non-null, later loadCache calls skip the database and reuse
     * it.
     */
    @JvmField
    var cachedResponse: BeanResponse? = null

    /**
     * 处理拉取结果
     */
    fun handleResponse(response: BeanResponse) {
        // Exceptions that showAd does not catch itself, such as a failed view cast or shared
        // preferences access, are reported to the view with their message.
        try {
            showAd(response, false)
        } catch (e: Exception) {
            e.printStackTrace()
            (view!! as SplashView).reportFailure(e.message.toString())
        }
    }

    fun loadCache() {
        // The database is read only when nothing is cached yet and both view and model are set; in
        // every case control then reaches the show-or-report step below.
        if (cachedResponse == null && view != null && model != null) {
            val splashView: SplashView = view as SplashView
            val appContext = splashView.getAppContext()
            val splashModel: SplashCacheModel = model as SplashCacheModel
            // The helper is opened lazily and stored on the model, so later calls reuse it until
            // detach closes it.
            if (splashModel.dbHelper == null) {
                CacheDbManager.getHelper()
                CacheDbManager.init()
                splashModel.dbHelper = CacheDbManager.open(appContext, "IDO_SPLASH_JSON_CACHE.db", null, 1)
            }
            try {
                val gson = Gson()
                // All rows are queried, but only the JSON column of the first row is used.
                val cursor = splashModel.dbHelper!!.readableDatabase.query("JSON_CACHE", null, null, null, null, null, null)
                var json: String? = null
                // use closes the cursor even when reading the column throws.
                cursor.use {
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        json = cursor.getString(cursor.getColumnIndex("JSON"))
                    }
                }
                var response: BeanResponse? = null
                if (json != null) {
                    response = gson.fromJson(json, BeanResponse::class.java)
                }
                // An empty table leaves json null, so cachedResponse stays null and "NoCache" is
                // reported below; parse or database errors are only printed and lead to the same
                // report.
                cachedResponse = response
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (cachedResponse != null) {
            showAd(cachedResponse!!, true)
        } else {
            (view!! as SplashView).reportFailure("NoCache")
        }
    }

    /**
     * 销毁解绑
     */
    override fun detach() {
        try {
            if (model != null) {
                CacheManager.remove((model as SplashCacheModel).cacheKey)
                val helper = (model as SplashCacheModel).dbHelper
                // The database is closed only if the helper exists and its database is still open.
                if (helper != null && helper.readableDatabase != null && helper.readableDatabase.isOpen) {
                    helper.readableDatabase.close()
                }
                model = null
            }
            sdkIndex = 0
        } catch (e: Exception) {
            e.printStackTrace()
            // Only the top stack frame is reported, as a File, Line and Method string under
            // "detachError" in a "flash_failed" event.
            val errorTrace = e.stackTrace[0]
            val errorMap = HashMap<String, String>()
            errorMap["detachError"] = "File=" + errorTrace.fileName + "-Line=" + errorTrace.lineNumber + "-Method=" + errorTrace.methodName
            UMPostUtils.onEventMap((view!! as SplashView).getAppContext(), "flash_failed", errorMap)
        }

    }

    /**
     * 展示广告
     */
    fun showAd(response: BeanResponse, fromCache: Boolean) {
        if (response.data.size > 0) {
            // Rotation index, for example with 3 entries and a stored index of 3: the index wraps
            // to 0, entry 0 is used and 1 is saved.
            var index = (view!! as SplashView).getAppContext().getSharedPreferences("dotools_config", Context.MODE_PRIVATE).getInt("splashlunboIndex", 0)
            if (index > response.data.size - 1) {
                index = 0
            }
            // The saved index advances only for an open entry, so a closed entry is hit again next
            // time with "AD Switch Close".
            if (response.data[index].isAdIsOpen) {
                val sharedPreferences = (view!! as SplashView).getAppContext().getSharedPreferences("dotools_config", Context.MODE_PRIVATE)
                PrefsUtil.save(sharedPreferences.edit().putInt("splashlunboIndex", index + 1))
                try {
                    val adSupportType = response.data[index].adSupportType
                    if (adSupportType != null) {
                        when (adSupportType) {
                            "FIRST_GDT",
                            "TOUTIAO",
                            "KS",
                            "GDT",
                            "BAIDU" -> {
                                if (fromCache) {
                                    UMPostUtils.onEvent((view!! as SplashView).getAppContext(), "flash_cache_sdk")
                                } else {
                                    UMPostUtils.onEvent((view!! as SplashView).getAppContext(), "flash_pullsucceedsdk")
                                }
                                // With 2 entries, sdkIndex reaches 2 after two nextSdk calls, 2 >
                                // 1 holds, and the self ad from oldSelfDataMap is shown instead of
                                // an SDK.
                                if (sdkIndex > response.data.size - 1) {
                                    // sdk已经轮询了所有广告，直接拉自投
                                    showOldSelfAd(response, index)
                                } else {
                                    // 拉sdk广告
                                    (view!! as SplashView).loadAd(adSupportType)
                                }
                            }
                            "THREE_PARTY_SEQUENCE" -> {
                                // sdkIndex selects the SDK name from the "sequence" list, for
                                // example ["A","B"]: A at 0 and B at 1, and at 2 the "self" ad is
                                // shown.
                                val map = response.data[index].extendDataMap
                                if (map != null && map.containsKey("sequence")) {
                                    val seqList = map["sequence"] as ArrayList<String>
                                    if (sdkIndex < seqList.size) {
                                        if (fromCache) {
                                            UMPostUtils.onEvent((view!! as SplashView).getAppContext(), "flash_cache_sdk")
                                        } else {
                                            UMPostUtils.onEvent((view!! as SplashView).getAppContext(), "flash_pullsucceedsdk")
                                        }
                                        (view!! as SplashView).loadAd(seqList[sdkIndex])
                                    } else {
                                        showSelfAd(response, index)
                                    }
                                } else {
                                    showSelfAd(response, index)
                                }
                            }
                            else -> {
                                // Unknown type strings go straight to the old-style self ad.
                                showOldSelfAd(response, index)
                            }

                        }
                    } else {
                        // 老版本json解析，直接展示自有
                        showOldSelfAd(response, index)
                    }
                } catch (e: Exception) {
                    // Catches failures from the self-ad helpers as well, such as a missing map key
                    // hit by !!, or an adVid shorter than six characters.
                    e.printStackTrace()
                    (view!! as SplashView).reportFailure(e.message.toString())
                }
            } else {
                (view!! as SplashView).reportFailure("AD Switch Close")
            }
        } else {
            (view!! as SplashView).reportFailure("Data Size IS 0")
        }
    }

    /**
     * 按 oldSelfDataMap 展示自有广告
     */
    fun showOldSelfAd(response: BeanResponse, index: Int) {
        val mapdata = response.data[index].oldSelfDataMap
        // The first six characters of adVid are passed to the view with every bind and image load.
        val advid = response.data[index].adVid!!.substring(0, 6)
        val mtImage = mapdata["mtImage"]!!
        val mtUrl = mapdata["mtUrl"]!!
        val mtPackage = mapdata["mtPackageName"]
        // 点击绑定
        if (mapdata["mtType"] == "OPEN") {
            (view!! as SplashView).bindWebClick(mtUrl, index, advid)
        } else {
            val mtName = mapdata["mtName"]!!
            val mtIcon = mapdata["mtIcon"]!!
            (view!! as SplashView).bindDownloadClick(mtUrl, mtName, mtPackage!!, mtIcon, index, advid)
        }
        (view!! as SplashView).loadImage(mtImage, advid)
    }


    /**
     * Because the saved rotation index was already advanced, the retry's showAd may read the next
     * entry rather than the one that just failed.
     */
    override fun nextSdk() {
        sdkIndex++
        loadCache()
    }

    fun showSelfAd(response: BeanResponse, index: Int) {
        // The "self" value is cast unchecked to a string map; a missing key throws inside showAd's
        // try.
        val selfMap = response.data[index].extendDataMap["self"] as Map<String, String>
        val advid = response.data[index].adVid!!.substring(0, 6)
        val mtImage = selfMap["mtImage"]
        val mtUrl = selfMap["mtUrl"]
        val mtPackage = selfMap["mtPackageName"]
        // 点击绑定
        if (selfMap["mtType"] == "OPEN") {
            (view!! as SplashView).bindWebClick(mtUrl!!, index, advid)
        } else {
            val mtName = selfMap["mtName"]!!
            val mtIcon = selfMap["mtIcon"]!!
            (view!! as SplashView).bindDownloadClick(mtUrl!!, mtName, mtPackage!!, mtIcon, index, advid)
        }
        // Only this self-ad path records the "flash_ziying_show" event, and it does so before the
        // image is requested.
        UMPostUtils.onEvent((view!! as SplashView).getAppContext(), "flash_ziying_show")
        (view!! as SplashView).loadImage(mtImage!!, advid)
    }

    companion object {

        /**
         * 首次运行时记录版本号；已记录的版本不低于当前版本时返回 true
         */
        @JvmStatic
        fun checkVersion(mPresenter: SplashPresenter2): Boolean {
            var rightVersion = false
            // -1 means no version was stored yet. For example, a stored 6 with a current 6 gives
            // true, and a stored 5 with a current 6 gives false.
            val spVersion = (mPresenter.view!! as SplashView).getAppContext().getSharedPreferences("dotools_config", Context.MODE_PRIVATE).getInt("sp_version_flag", -1)
            if (spVersion == -1) {
                // On the first run the current version code is stored, and the check passes.
                PrefsUtil.save((mPresenter.view!! as SplashView).getAppContext().getSharedPreferences("dotools_config", Context.MODE_PRIVATE).edit().putInt("sp_version_flag", VersionUtil.getVersionCode((mPresenter.view!! as SplashView).getAppContext())))
                rightVersion = true
            } else {
                if (spVersion >= VersionUtil.getVersionCode((mPresenter.view!! as SplashView).getAppContext())) {
                    rightVersion = true
                }
            }
            return rightVersion
        }
    }
}
