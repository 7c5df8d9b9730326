/*
 * Runs a timed splash screen: it inflates a layout into the builder's container, shows the app
 * icon and name, starts a one-second countdown on the main looper, and requests a config with OkGo
 * whose response goes to a SplashPresenter wrapping this view's SplashPresenter2. Callers then
 * either start a provider ad in otherLayout through loadAd, or show a Glide image in ggImage
 * through loadImage, with tap actions set by bindDownloadClick or bindWebClick. Provider
 * callbacks, the skip button and the countdown all end in handleEvent, which passes the callback's
 * activity to SplashActivity.tryFinish and runs finishSplash. When a provider fails with at least
 * two countdown seconds left, presenter.nextSdk() is asked for another one; otherwise the splash
 * ends as a failure.
 */
package com.vallelia.news.splashlibrary.view

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import api.download.API_DownloadMgr
import api.txSplash.Splash_API_BD
import api.txSplash.Splash_API_KS
import api.txSplash.Splash_API_TT
import api.txSplash.Splash_API_TX
import api.webview.API_WebView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.f
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dotools.umlibrary.UMPostUtils
import com.lzy.okgo.OkGo
import com.vallelia.news.splashlibrary.R
import com.vallelia.news.splashlibrary.contract.BaseView
import com.vallelia.news.splashlibrary.model.SplashCacheModel
import com.vallelia.news.splashlibrary.model.SplashJsonCallback
import com.vallelia.news.splashlibrary.presenter.SplashPresenter
import com.vallelia.news.splashlibrary.presenter.SplashPresenter2
import com.bratalia.idphoto.ui.splash.SplashActivity

import java.io.File

/**
 * Implements BaseView, and init registers this object as the view of its own SplashPresenter2. All
 * setup, including the countdown and the config request, happens during construction; there is no
 * separate start call.
 */
class SplashView(private val splashBuilder: SplashBuilder) : BaseView {
    private var ggImage: ImageView
    private var idoImage: ImageView
    private var appIcon: ImageView
    private var appName: TextView
    private var skipButton: TextView
    private var bottomLayout: LinearLayout
    private var otherLayout: FrameLayout
    /**
     * Set only by the skip button. The dismiss and time-over callbacks check it, so a provider
     * dismissal after a skip does not send a second finish event.
     */
    private var skipped = false
    private var presenter: SplashPresenter2? = null
    private lateinit var inflater: LayoutInflater
    private lateinit var splashView: View
    private val countdownInterval = 1000  //ms
    /**
     * Seconds left. countdownTask lowers it once per second, and provider failure callbacks read
     * it to choose between trying the next provider (2 or more) and ending the splash.
     */
    private var countdown = 6  //seconds
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Event sent when the countdown reaches zero. loadImage sets it on success, and nothing shown
     * gives it another value.
     */
    private var lastResult = "SplashSuccess"
    /**
     * Runs first at once from init, taking 6 to 5, and then every 1000 ms. The runs at 0 to 5 s
     * take it from 6 to 0. The run at about 6 s sees 0, sends lastResult and does not post itself
     * again.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            if (countdown == 0) {
                handleEvent(lastResult)
            } else {
                countdown--
                skipButton.text = String.format("跳过 %d", countdown)
                handler.postDelayed(this, countdownInterval.toLong())
            }
        }
    }

    /**
     * Order matters here. The view fields must be assigned before setSkipClickListener and the
     * visibility setup. The presenter must have its view and model before the countdown starts and
     * the config request is made.
     */
    init {
        if (presenter == null) {
            presenter = SplashPresenter2()
        }
        inflater = LayoutInflater.from(splashBuilder.context)
        // Inflated with a null parent. It is attached only later, when it is added to the
        // builder's container.
        splashView = inflater.inflate(R.layout.splash_layout, null)
        appIcon = splashView.findViewById(R.id.bottom_appIcon)
        val context = getAppContext()
        val packageName = getAppContext().packageName
        var bitMap: Bitmap? = null
        try {
            val packageManager = context.packageManager
            // Throws NameNotFoundException if the lookup fails. The catch below only prints it, so
            // construction continues.
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(packageName, 0)
            val iconDrawable = applicationInfo.loadIcon(packageManager)
            // If the package lookup fails or the icon is not a bitmap, bitMap stays null and
            // appIcon shows no image.
            bitMap = (iconDrawable as? BitmapDrawable)?.bitmap
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        appIcon.setImageBitmap(bitMap)
        ggImage = splashView.findViewById(R.id.GGImg)
        idoImage = splashView.findViewById(R.id.idoImg)
        appName = splashView.findViewById(R.id.bottom_appName)
        skipButton = splashView.findViewById(R.id.skipText)
        bottomLayout = splashView.findViewById(R.id.bottomLayout)
        otherLayout = splashView.findViewById(R.id.otherLayout)
        setSkipClickListener()
        // This background stays under any image that Glide later loads into ggImage.
        ggImage.setBackgroundResource(splashBuilder.backgroundRes)
        appName.text = getApplicationName(getAppContext())
        // With showIdoLogo false the logo is hidden and the app name shown. With true only the
        // logo is made visible, and appName keeps the visibility set in the layout.
        if (!splashBuilder.showIdoLogo) {
            idoImage.visibility = View.GONE
            appName.visibility = View.VISIBLE
        } else {
            idoImage.visibility = View.VISIBLE
        }
        // Wires the presenter back to this view and gives it a SplashCacheModel if it has none.
        // The cast to SplashCacheModel in the request below depends on this.
        presenter?.run {
            view = this@SplashView
            if (model == null) {
                model = SplashCacheModel()
            }
        }
        val container: ViewGroup = splashBuilder.container
        container.addView(splashView)
        // The countdown starts now and the config is fetched at once; its answer reaches the
        // presenter through SplashPresenter.
        handler.post(countdownTask)
        // The model's cacheKey serves as OkGo's cache key for the config URL. The response can
        // arrive while the countdown is already running.
        OkGo.get(splashBuilder.configUrl, (presenter!!.model as SplashCacheModel).cacheKey,
            SplashJsonCallback(SplashPresenter(presenter!!)))
    }

    /**
     * Returns the label the package manager gives for the app. If any exception is thrown it
     * returns null, and appName's text is then set to null.
     */
    private fun getApplicationName(context: Context): String? {
        var applicationName: String?
        try {
            val packageManager = context.packageManager
            val applicationInfo = context.applicationInfo
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            applicationName = null
        }
        return applicationName
    }

    /**
     * Every context use in this class goes through here, always as the application context. It
     * throws a NullPointerException if the builder's context is null.
     */
    fun getAppContext(): Context {
        return splashBuilder.context!!.applicationContext
    }

    /**
     * Marks the splash as skipped before reporting flash_skip and sending SplashSkip, so dismiss
     * callbacks that arrive afterwards see skipped and stay silent. A later call replaces the
     * listener with an identical one.
     */
    private fun setSkipClickListener() {
        skipButton.setOnClickListener { v ->
            skipped = true
            UMPostUtils.onEvent(getAppContext(), "flash_skip")
            handleEvent("SplashSkip")
        }
    }

    /**
     * Ends the splash as a failure. It logs msg, reports it under flash_failed with the key error,
     * then sends SplashFail. Provider callbacks also use it once too little countdown time
     * remains.
     */
    fun reportFailure(msg: String) {
        Log.e("DOSPLASH", msg)
        val map = HashMap<String, String>()
        map["error"] = msg
        UMPostUtils.onEventMap(getAppContext(), "flash_failed", map)
        handleEvent("SplashFail")
    }

    /**
     * Starts the one provider chosen by flag; an unknown flag does nothing. clicked is local to
     * this call and shared by that provider's callbacks, so a click suppresses the later
     * dismissal's SplashSuccess. A missing SDK instance, or a missing position id where one is
     * checked, moves on with presenter.nextSdk().
     */
    fun loadAd(flag: String) {
        var clicked = false
        when (flag) {
            "GDT", "FIRST_GDT" -> {
                val gdt = Splash_API_TX.getInstance()
                if (gdt != null) {
                    if (!splashBuilder.txPosId.isNullOrEmpty()) {
                        gdt.SplashTx(otherLayout, splashBuilder.txPosId, object : Splash_API_TX.SplashListener {
                            // Presenting stops the countdown, so from here on only the provider's
                            // callbacks end the splash. The bottom layout may also be hidden.
                            override fun onPresent() {
                                handleEvent("SplashShow")
                                handler.removeCallbacks(countdownTask)
                                updateBottomLayout()
                            }

                            override fun onClick() {
                                clicked = true
                                UMPostUtils.onEvent(getAppContext(), "gdt_click")
                                // SplashClick is posted 500 ms later rather than sent at once, and
                                // handleEvent then finishes the splash.
                                handler.postDelayed({
                                    Log.e("DOSPLASH", "onClick")
                                    handleEvent("SplashClick")
                                }, 500)
                            }

                            override fun onDismissed() {
                                UMPostUtils.onEvent(getAppContext(), "gdt_show")
                                // Dismissal counts as success only when there was neither a click
                                // nor a skip, because those paths already send their own finish
                                // event.
                                if (!clicked && !skipped) {
                                    handleEvent("SplashSuccess")
                                }
                            }

                            override fun onFailed(code: String, msg: String) {
                                Log.e("DOSPLASH", "GDTFail:$code:$msg")
                                val map = HashMap<String, String>()
                                map["error"] = "$code:$msg"
                                UMPostUtils.onEventMap(getAppContext(), "gdt_pullfailed", map)
                                // With countdown at 2 or more, the next provider is tried; below
                                // that the splash ends. For example, a failure 4.5 s in sees
                                // countdown 1 and calls reportFailure.
                                if (countdown >= 2) {
                                    presenter?.nextSdk()
                                } else {
                                    reportFailure("GdtFail Time is less than 2 seconds")
                                }
                            }

                            override fun onLoaded() {
                                UMPostUtils.onEvent(getAppContext(), "gdt_pullsucceed")
                            }
                        })
                    } else {
                        Log.e("DOSPLASH", "No GDT PosID")
                        presenter?.nextSdk()
                    }
                } else {
                    Log.e("DOSPLASH", "No GDT SDK")
                    presenter?.nextSdk()
                }
            }

            "BAIDU" -> {
                val splash = Splash_API_BD.getInstance()
                if (splash != null) {
                    // Unlike the Splash_API_TX and Splash_API_TT branches, no position-id check
                    // comes first; baiduAppId and baiduPosId are passed as they are.
                    splash.LoadSplash(otherLayout, splashBuilder.baiduAppId, splashBuilder.baiduPosId, object : Splash_API_BD.SplashListener {
                        override fun onPresent() {
                            handleEvent("SplashShow")
                            UMPostUtils.onEvent(getAppContext(), "bd_pullsucceed")
                            handler.removeCallbacks(countdownTask)
                            updateBottomLayout()
                        }

                        override fun onFailed(msg: String?) {
                            val map = HashMap<String, String>()
                            // msg may be null, and toString on a null value gives the text null.
                            map["error"] = msg.toString()
                            UMPostUtils.onEventMap(getAppContext(), "bd_pullfailed", map)
                            if (countdown >= 2) {
                                presenter?.nextSdk()
                            } else {
                                reportFailure("BDFail Time is less than 2 seconds")
                            }
                        }

                        override fun onDismissed() {
                            if (!clicked && !skipped) {
                                handleEvent("SplashSuccess")
                            }
                        }

                        override fun onLpClosed() {
                        }

                        override fun onClick() {
                            clicked = true
                            UMPostUtils.onEvent(getAppContext(), "bd_click")
                            handler.postDelayed({
                                Log.e("DOSPLASH", "onClick")
                                handleEvent("SplashClick")
                            }, 500)
                        }
                    })
                } else {
                    presenter?.nextSdk()
                }
            }

            "TOUTIAO" -> {
                val tt = Splash_API_TT.getInstance()
                if (tt != null) {
                    if (!splashBuilder.ttPosId.isNullOrEmpty()) {
                        // The builder's timeout goes to the provider. Its onTimeout ends the
                        // splash as a failure at once, with no countdown check.
                        tt.LoadSplash(getAppContext(), splashBuilder.ttAppId, splashBuilder.ttPosId, otherLayout, splashBuilder.timeout, object : Splash_API_TT.SplashListener {
                            // onShow only sends SplashShow; in this branch the countdown is
                            // stopped in onLoaded instead.
                            override fun onShow() {
                                handleEvent("SplashShow")
                                UMPostUtils.onEvent(getAppContext(), "jrtt_show")
                            }

                            override fun onClicked() {
                                UMPostUtils.onEvent(getAppContext(), "jrtt_click")
                                clicked = true
                                handler.postDelayed({ handleEvent("SplashClick") }, 500)
                            }

                            override fun onError(code: Int, message: String?) {
                                Log.e("DOSPLASH", "JRTTError:$code $message")
                                val map = HashMap<String, String>()
                                map["error"] = "$code:$message"
                                UMPostUtils.onEventMap(getAppContext(), "jrtt_pullfaild", map)
                                if (countdown >= 2) {
                                    presenter?.nextSdk()
                                } else {
                                    reportFailure("JRTTFail Time is less than 2 seconds")
                                }
                            }

                            // Here loading, not presenting, stops the countdown and hides this
                            // view's skip button, which leaves skipping to the provider's onSkip.
                            override fun onLoaded() {
                                UMPostUtils.onEvent(getAppContext(), "jrtt_pullsucceed")
                                skipButton.visibility = View.GONE
                                handler.removeCallbacks(countdownTask)
                                updateBottomLayout()
                            }

                            override fun onSkip() {
                                UMPostUtils.onEvent(getAppContext(), "jrtt_skip")
                                handleEvent("SplashSkip")
                            }

                            override fun onTimeout() {
                                UMPostUtils.onEvent(getAppContext(), "jrtt_timeout")
                                reportFailure("jrtt_timeout")
                            }

                            // onTimeOver plays the part of dismissal in this branch, with the same
                            // clicked and skipped guard.
                            override fun onTimeOver() {
                                if (!clicked && !skipped) {
                                    handleEvent("SplashSuccess")
                                }
                            }
                        })
                    } else {
                        Log.e("DOSPLASH", "No JRTT PosID")
                        presenter?.nextSdk()
                    }
                } else {
                    Log.e("DOSPLASH", "No JRTT SDK")
                    presenter?.nextSdk()
                }
            }

            "KS" -> {
                val ks = Splash_API_KS.getInstance()
                if (ks != null) {
                    val currentPosId = splashBuilder.ksNativePosID
                    // ksNativePosID must be numeric text, because toLong throws
                    // NumberFormatException otherwise and nothing here catches it.
                    ks.loadSplashKS(otherLayout, currentPosId.toLong(), object : Splash_API_KS.SplashListener {
                        // Loading hides the skip button, but the countdown keeps running until
                        // onPresent removes it.
                        override fun onLoaded() {
                            skipButton.visibility = View.GONE
                            UMPostUtils.onEvent(getAppContext(), "ks_pullsucceed")
                        }

                        override fun onClick() {
                            clicked = true
                            UMPostUtils.onEvent(getAppContext(), "ks_click")
                            handler.postDelayed({
                                Log.e("DOSPLASH", "onClick")
                                handleEvent("SplashClick")
                            }, 500)
                        }

                        override fun onDismissed() {
                            if (!clicked && !skipped) {
                                handleEvent("SplashSuccess")
                            }
                        }

                        override fun onPresent() {
                            handleEvent("SplashShow")
                            UMPostUtils.onEvent(getAppContext(), "ks_show")
                            handler.removeCallbacks(countdownTask)
                            updateBottomLayout()
                        }

                        override fun onFailed(code: Int, msg: String) {
                            Log.e("DOSPLASH", "KSError:$code $msg")
                            val map = HashMap<String, String>()
                            map["error"] = "$code:$msg"
                            UMPostUtils.onEventMap(getAppContext(), "ks_pullfailed", map)
                            if (countdown >= 2) {
                                presenter?.nextSdk()
                            } else {
                                reportFailure("KSFail Time is less than 2 seconds")
                            }
                        }

                        override fun onSkipped() {
                            handleEvent("SplashSkip")
                        }

                        override fun onDownloadTipsDismiss() {
                            UMPostUtils.onEvent(getAppContext(), "ks_download_tip_dismiss")
                            // This guard is the reverse of the dismiss guard: SplashSuccess here
                            // needs an earlier click and no skip.
                            if (clicked && !skipped) {
                                handleEvent("SplashSuccess")
                            }
                        }

                        override fun onDownloadTipsShow() {
                            UMPostUtils.onEvent(getAppContext(), "ks_download_tip_show")
                        }

                        override fun onDownloadTipsCancel() {
                            UMPostUtils.onEvent(getAppContext(), "ks_download_tip_cancel")
                        }
                    })
                } else {
                    presenter?.nextSdk()
                }
            }
        }
    }

    /**
     * Does nothing when the builder returns no callback. SplashSuccess, SplashFail, SplashSkip and
     * SplashClick all take the same path: the callback is cast to
     * SplashActivity.SplashActivityCallback, its activity goes to SplashActivity.tryFinish, and
     * then finishSplash runs. SplashShow only performs the cast and finishes nothing.
     */
    private fun handleEvent(event: String) {
        if (splashBuilder.callback() != null) {
            when (event) {
                "SplashSuccess" -> {
                    splashBuilder.callback()?.let {
                        (it as SplashActivity.SplashActivityCallback).let { SplashActivity.tryFinish(it.activity) }
                    }
                    finishSplash()
                }
                "SplashFail", "SplashSkip", "SplashClick" -> {
                    splashBuilder.callback()?.let {
                        (it as SplashActivity.SplashActivityCallback).let { SplashActivity.tryFinish(it.activity) }
                    }
                    finishSplash()
                }
                "SplashShow" -> {
                    splashBuilder.callback()?.let {
                        (it as SplashActivity.SplashActivityCallback).let {}
                    }
                }
            }
        }
    }

    /**
     * Stops the countdown first, so it cannot send another event. It then clears provider views
     * from otherLayout, detaches the presenter and finishes the builder. An exception is reported
     * under flash_failed with the key detachError, built from the first stack frame, such as
     * File=A.kt-Line=12-Method=run.
     */
    private fun finishSplash() {
        try {
            handler.removeCallbacks(countdownTask)
            otherLayout.removeAllViews()
            presenter?.detach()
            splashBuilder.finish()
        } catch (e: Exception) {
            e.printStackTrace()
            val info = e.stackTrace[0]
            val detachError = HashMap<String, String>()
            detachError["detachError"] = "File=" + info.fileName + "-Line=" + info.lineNumber + "-Method=" + info.methodName
            UMPostUtils.onEventMap(getAppContext(), "flash_failed", detachError)
        }


    }

    /**
     * Shows a self-served image in ggImage through Glide, and reports id with flash_show once it
     * is ready. A load failure goes through reportFailure and so ends the splash. Both listener
     * methods return false, so Glide still hands the result to ggImage itself.
     */
    fun loadImage(url: String, id: String) {
        val load = Glide.with(getAppContext()).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                Log.e("DOSPLASH", getAppContext().getString(R.string.loadimgerror))
                reportFailure("flash_ziying_failed")
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // Success shows the skip button, hides the logo, registers the skip listener again
                // and may hide the bottom layout. The countdown keeps running and sends lastResult
                // when it reaches zero.
                skipButton.visibility = View.VISIBLE
                idoImage.visibility = View.GONE
                setSkipClickListener()
                updateBottomLayout()
                val map = HashMap<String, String>()
                map["AdId"] = id
                UMPostUtils.onEventMap(getAppContext(), "flash_show", map)
                try {
                    // Any drawable that is not a bitmap is treated as a GIF and set to play once.
                    // A failed cast is caught and only printed.
                    if (resource !is BitmapDrawable) {
                        (resource as GifDrawable?)?.setLoopCount(1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                lastResult = "SplashSuccess"
                return false
            }
        })
        load.into(ggImage)
    }

    /**
     * A tap on ggImage first ends the splash with SplashClick and then starts the download. index
     * and id are reported as a one-entry map under flash_click. Without an API_DownloadMgr
     * instance, fileUrl is passed to f.a instead.
     */
    fun bindDownloadClick(
        fileUrl: String,
        titleName: String,
        packageName: String,
        iconUrl: String,
        index: Int,
        id: String
    ) {
        ggImage.setOnClickListener { v ->
            val map = HashMap<String, String>()
            map[index.toString()] = id
            UMPostUtils.onEventMap(getAppContext(), "flash_click", map)
            handleEvent("SplashClick")
            val mgr = API_DownloadMgr.getInstance()
            if (mgr != null) {
                // The folder string ends with a slash, so appending fileName later gives the full
                // file path.
                var path = Environment.getExternalStorageDirectory().toString() + File.separator + "IBOX/download/"
                val saveFile = File(path)
                if (!saveFile.exists()) saveFile.mkdirs()
                // The name is the package name plus Unix seconds. For example, packageName a.b at
                // 1000000000 ms gives a.b_1000000.apk.
                val fileName = packageName + "_" + System.currentTimeMillis() / 1000 + ".apk"
                // Rejects a name that resolves outside the folder, such as a packageName
                // containing ../. SplashClick has already been sent by then, so the splash still
                // ends without a download.
                if (!isInsideFolder(saveFile, File(saveFile, fileName))) {
                    Log.e("DOSPLASH", "Invalid download file name")
                    return@setOnClickListener
                }
                path += fileName
                mgr.addNewDownload(fileUrl, titleName, path, packageName, iconUrl, true, null, API_DownloadMgr.DL_TYPE.Flash, getAppContext())
            } else {
                f.a(getAppContext(), fileUrl)
            }
        }
    }

    /**
     * Same flow as bindDownloadClick: it reports flash_click and sends SplashClick, then opens url
     * through API_WebView if an instance exists, otherwise passes it to f.a.
     */
    fun bindWebClick(url: String, index: Int, id: String) {
        ggImage.setOnClickListener { v ->
            val map = HashMap<String, String>()
            map[index.toString()] = id
            UMPostUtils.onEventMap(getAppContext(), "flash_click", map)
            handleEvent("SplashClick")
            val mgr = API_WebView.getInstance()
            if (mgr != null) {
                mgr.startWebViewActivity(getAppContext(), url)
            } else f.a(getAppContext(), url)
        }
    }

    /**
     * Compares canonical paths, in which .. is resolved. The trailing separator keeps a sibling
     * such as download2 from matching a folder named download. Any exception, for example from
     * canonicalPath, counts as outside.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        return try {
            file.canonicalPath.startsWith(folder.canonicalPath + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Only hides the layout: when hideBottomLayout is false, its visibility is left as it is. It
     * is called once an ad or image is actually shown.
     */
    private fun updateBottomLayout() {
        if (splashBuilder.hideBottomLayout) {
            bottomLayout.visibility = View.GONE
        }
    }
}
