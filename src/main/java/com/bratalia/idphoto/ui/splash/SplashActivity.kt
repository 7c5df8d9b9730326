package com.bratalia.idphoto.ui.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bratalia.idphoto.App
import com.bratalia.idphoto.ui.main.MainActivity
import com.dotools.preferences.SharedPreferencesCompat
import com.vallelia.news.splashlibrary.view.SplashBuilder
import com.vallelia.news.splashlibrary.view.SplashView
import com.zhizz.bhwapp.R

/**
 * The launcher: shows the splash ad, then the main screen.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val config = getSharedPreferences("id_photo_config", Context.MODE_PRIVATE)
        // The first launch stores FirstInApp, so the SDKs start now and in App.onCreate from then on.
        if (config.getInt("FirstInApp", 0) == 0) {
            SharedPreferencesCompat.apply(config.edit().putInt("FirstInApp", 1))
            (application as App).initSdks()
        }
        SplashView(
            SplashBuilder(
                this, findViewById(R.id.splash_container), SplashActivityCallback(this),
                txPosId = "YOUR_GDT_SPLASH_POS_ID",
                ttAppId = "YOUR_TT_APP_ID",
                ttPosId = "YOUR_TT_SPLASH_CODE_ID",
                baiduAppId = "YOUR_BD_APP_ID",
                baiduPosId = "YOUR_BD_SPLASH_POS_ID",
                ksNativePosID = "0"
            )
        )
    }

    class SplashActivityCallback(val activity: Activity)

    companion object {
        /**
         * A hot start ("isIcon" false) only closes the splash; a launch from the icon goes on to
         * the main screen.
         */
        @JvmStatic
        fun tryFinish(activity: Activity) {
            if (activity.intent.getBooleanExtra("isIcon", true)) {
                activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("isSplash", true))
            }
            activity.finish()
        }
    }
}
