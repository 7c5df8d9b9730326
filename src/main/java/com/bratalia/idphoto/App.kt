/*
 * Application subclass that sets up process-wide behaviour at startup. It pins the font scale to
 * 1. An activity-lifecycle callback feeds the name of the latest created or resumed activity into
 * a ProcessLifecycleObserver, which is registered on the process lifecycle so that returning from
 * the background can open an ad screen. After a UMeng pre-init, initSdks sets up the analytics,
 * ad, switch and app-wall SDKs, but only when a stored first-launch flag is nonzero.
 */
package com.bratalia.idphoto

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import api.API_TX_Manager
import com.dotools.toutiaolibrary.TTManagerHolder
import com.dotools.umlibrary.UMPostUtils
import com.dotools.utils.AppUtils
import com.dtbus.ggs.KGSManager
import com.lzy.okgo.db.CacheManager
import com.vallelia.switchmodel.hot.HotSwitchImpl
import com.vallelia.switchmodel.manager.SwitchModelManager
import com.bratalia.appwall.AppWallManager

class App : MultiDexApplication() {

    /**
     * Created on first access in onCreate. The list holds simple class names, and the observer
     * opens no foreground-return ad while one of these screens is current.
     */
    private val lazyObserver: ProcessLifecycleObserver by lazy {
        ProcessLifecycleObserver(this).apply {
            excludedActivities = arrayOf("SplashActivity", "FullVideoActivity", "Stub_Standard_Portrait_Activity")
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Loads secondary dex files before onCreate, so classes in them resolve when the SDKs are
        // set up.
        MultiDex.install(this)
    }

    /**
     * Every resources lookup passes through here. When the system font size gives a fontScale
     * other than 1, for example 1.3, the configuration is reset to 1 and applied, so text keeps
     * its designed size.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res != null) {
            if (res.configuration.fontScale != 1f) {
                val newConfig = baseContext.resources.configuration
                newConfig.fontScale = 1f
                res.updateConfiguration(newConfig, res.displayMetrics)
            }
        }
        return res
    }

    override fun onCreate() {
        super.onCreate()
        // Makes the observer receive onStart and onStop for the whole process; it skips the first
        // onStart, which is the launch itself.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lazyObserver)
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.e("onActivityCreated", activity.localClassName)
                // Set on create and resume and never cleared on destroy, so while the app is in
                // the background it still holds the last activity's name relative to the package.
                lazyObserver.currentActivity = activity.localClassName
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                Log.e("onActivityResumed", activity.localClassName)
                lazyObserver.currentActivity = activity.localClassName
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
        // The pre-init runs on every launch; the full UMeng init waits for the flag check in
        // initSdks.
        UMPostUtils.preInit(this, "YOUR_UMENG_APP_KEY", AppUtils.getUmengChannel(this))
        initSdks()
    }

    fun initSdks() {
        // The flag defaults to 0, so on a fresh install with nothing stored every SDK below is
        // skipped; initSdks does its work only once FirstInApp holds a nonzero value.
        if (applicationContext.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE)
                .getInt("FirstInApp", 0) != 0) {
            UMPostUtils.init(this)
            UMPostUtils.setDebugLog(false)
            if (API_TX_Manager.getInstance() != null) {
                API_TX_Manager.getInstance().init(this, "YOUR_GDT_APP_ID")
            }
            TTManagerHolder.doInit(this, "YOUR_TT_APP_ID", false, false, false, false, false, false)
            CacheManager.context = this
            KGSManager(
                applicationContext,
                packageName,
                try { //根据包名查询APP值
                    val appInfo = packageManager
                            .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    // The channel metadata can parse as Int or String. A value of 123 becomes
                    // "123"; a missing key gives "", and a null metaData throws into the catch,
                    // which also gives "".
                    when (appInfo.metaData.get("UMENG_CHANNEL")) {
                        is Int -> "" + appInfo.metaData.getInt("UMENG_CHANNEL")
                        is String -> appInfo.metaData.getString("UMENG_CHANNEL")!!
                        else -> ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                },
                AppUtils.getVersionCode(this@App)
            ).initSwitchState(KgsEmptyListener())
            // Assumes the hot switch is a HotSwitchImpl. ProcessLifecycleObserver reads the ad
            // type and interval from this same instance.
            val model = SwitchModelManager.getInstance()
                .getHotSwitch() as HotSwitchImpl
            model.init(this, packageName, "" + AppUtils.getVersionCode(this), AppUtils.getUmengChannel(this), "HOT_AD")
            // The app-wall list title and colors are set as hex strings.
            val config = AppWallManager.getInstance()
            config.setTitle("推荐列表")
            config.textColor = "#313131"
            config.backgroundColor = "#ffffff"
        }
    }
}
