/*
 * Tests the splash screen end to end against a served config file. Each launch fetches
 * splash.json, caches good replies in a database, picks an entry by a rotation index kept in
 * shared preferences, and shows either an ad SDK's view or its own image ad before moving on to
 * MainActivity. Tests shape the reply with self, serve and config, and switch SDKs off through
 * their static fill flags. They read the outcome from started intents, the ad views and the stored
 * index. Order within a test matters: earlier launches fill the cache and move the index that
 * later launches rely on.
 */
package com.bratalia.idphoto

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.TestSupport.waitFor
import com.bratalia.idphoto.ui.main.MainActivity
import com.bratalia.idphoto.ui.splash.SplashActivity
import com.dotools.baidulibrary.BD_Splash
import com.dotools.kslibrary.KS_Splash
import com.dotools.toutiaolibrary.TT_Splash
import com.qq.e.ads.splash.SplashAD
import com.qq.e.comm.managers.GDTAdSdk
import com.vallelia.news.splashlibrary.presenter.SplashPresenter
import com.vallelia.news.splashlibrary.presenter.SplashPresenter2
import com.zhizz.bhwapp.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandInServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashJobsTest {
    /**
     * The served folder; its files answer the splash's requests by name.
     */
    private lateinit var folder: File

    @Before
    fun setUp() {
        folder = TestSupport.serve()
        // ad.png gives the own ad a real image to load. The three bytes of app.apk are what the
        // download test later waits for.
        File("src/main/res/mipmap/ic_launcher.png").copyTo(File(folder, "ad.png"))
        File(folder, "app.apk").writeText("apk")
    }

    @After
    fun fillAgain() {
        // The fill flags are static, so without this a test that turns one off would carry that
        // into the next test.
        SplashAD.fill = true; TT_Splash.fill = true; BD_Splash.fill = true; KS_Splash.fill = true
    }

    /**
     * Builds one entry. mtUrl points at a served path named after vid, so tapping an entry opens
     * url(vid) and tests can tell entries apart. extra is spliced in right after oldSelfDataMap.
     */
    private fun self(type: String = "SELF", vid: String = "ad0001", open: Boolean = true, map: String = "\"mtType\":\"OPEN\"", extra: String = "") =
        """{"isAdIsOpen":$open,"adSupportType":"$type","adVid":"$vid","oldSelfDataMap":{$map,
            "mtImage":"${StandInServer.url("ad.png")}","mtUrl":"${StandInServer.url(vid)}"}$extra}"""

    private fun serve(vararg entries: String) = config("""{"statusCode":200,"data":[${entries.joinToString(",")}]}""")

    /**
     * null deletes the file so the fetch fails; any other text, even malformed, is written as the
     * reply.
     */
    private fun config(text: String?) = File(folder, "splash.json").let { if (text == null) it.delete() else it.writeText(text) }

    private fun launch(intent: Intent? = null): SplashActivity =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    /**
     * Waits until the image has a drawable, since the own ad loads asynchronously.
     */
    private fun adImage(splash: SplashActivity) = splash.findViewById<ImageView>(R.id.GGImg).also { v -> waitFor<Any> { v.drawable } }

    /**
     * While no label exists, the null text becomes the string "null" and is filtered out, so this
     * waits for a real label.
     */
    private fun adLabel(splash: SplashActivity) =
        waitFor { (splash.findViewById<ViewGroup>(R.id.otherLayout).getChildAt(0) as TextView?)?.text.toString().takeIf { it != "null" } }

    /**
     * Waits for the next started intent and checks that it is MainActivity.
     */
    private fun ended(): Intent = waitFor { shadowOf(app).nextStartedActivity }.also {
        assertEquals(MainActivity::class.java.name, it.component!!.className)
    }

    /** Taps the own ad and returns the address it opens. */
    private fun tapAd(splash: SplashActivity): String? {
        adImage(splash).performClick()
        // Drains every intent the tap started, which covers both the ad's address and
        // MainActivity.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.any { it.component?.className == MainActivity::class.java.name })
        // Returns null when no intent carries data, as with a download ad.
        return started.firstNotNullOfOrNull { it.data }?.toString()
    }

    private fun index() = app.getSharedPreferences("dotools_config", Context.MODE_PRIVATE).getInt("splashlunboIndex", 0)

    @Test
    fun firstLaunchStartsTheSdksAndLaterOnesLeaveItToTheApp() {
        // initSdks alone leaves appId unset; only the first splash launch starts the SDKs and sets
        // FirstInApp to 1.
        GDTAdSdk.appId = null
        app.initSdks()
        assertNull(GDTAdSdk.appId)
        launch()
        assertEquals("YOUR_GDT_APP_ID", GDTAdSdk.appId)
        assertEquals(1, app.getSharedPreferences("id_photo_config", Context.MODE_PRIVATE).getInt("FirstInApp", 0))
    }

    @Test
    fun countdownRunsToZeroAndTheFetchedConfigIsCachedFirst() {
        serve(self())
        val splash = launch()
        adImage(splash)
        val skip = splash.findViewById<TextView>(R.id.skipText)
        // The skip text counts from 5 down to 0, one second of looper time per step, and then
        // MainActivity starts.
        for (left in 5 downTo 0) {
            assertEquals("跳过 $left", skip.text)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        ended()
        // The fetched reply is stored whole in JSON_CACHE, so the entry's vid appears in it.
        SQLiteDatabase.openDatabase(app.getDatabasePath("IDO_SPLASH_JSON_CACHE.db").path, null, 0).use { db ->
            db.rawQuery("SELECT JSON FROM JSON_CACHE", null).use { assertTrue(it.moveToFirst() && it.getString(0).contains("ad0001")) }
        }
    }

    @Test
    fun badFetchesFallBackToTheCacheAndNoCacheEndsTheSplash() {
        serve(self())
        assertEquals(StandInServer.url("ad0001"), tapAd(launch()))
        // A missing file, an empty body, status 500 and malformed JSON each fall back to the reply
        // cached by the first launch.
        for (bad in listOf(null, "", """{"statusCode":500,"data":[]}""", "{not json")) {
            config(bad)
            assertEquals(StandInServer.url("ad0001"), tapAd(launch()))
        }
        // Deleting the database and reinitialising the cache manager leaves nothing to fall back
        // on, so the splash just ends.
        app.deleteDatabase("IDO_SPLASH_JSON_CACHE.db")
        com.vallelia.news.splashlibrary.util.CacheDbManager.init()
        config(null)
        launch()
        ended()
    }

    @Test
    fun status4022044UsesTheCacheUnlessTheStoredVersionSaysStop() {
        serve(self())
        tapAd(launch())
        config("""{"statusCode":4022044,"data":[]}""")
        val prefs = app.getSharedPreferences("dotools_config", Context.MODE_PRIVATE)
        // With sp_version_flag set to 0, that status is served from the cache; set to 1, the
        // splash ends and starts nothing else.
        prefs.edit().putInt("sp_version_flag", 0).commit()
        assertEquals(StandInServer.url("ad0001"), tapAd(launch()))
        prefs.edit().putInt("sp_version_flag", 1).commit()
        launch()
        ended()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun rotationMovesEachLaunchAndWraps() {
        serve(self(vid = "ad0001"), self(vid = "ad0002"), self(vid = "ad0003"))
        assertEquals(StandInServer.url("ad0001"), tapAd(launch()))
        // After showing entry 0 the index is 1. Set to 3, the length of the list, it wraps to
        // entry 0 and then stands at 1 again.
        assertEquals(1, index())
        assertEquals(StandInServer.url("ad0002"), tapAd(launch()))
        app.getSharedPreferences("dotools_config", Context.MODE_PRIVATE).edit().putInt("splashlunboIndex", 3).commit()
        assertEquals(StandInServer.url("ad0001"), tapAd(launch()))
        assertEquals(1, index())
    }

    @Test
    fun aClosedEntryOrNoDataEndsTheSplash() {
        serve(self(open = false))
        launch()
        ended()
        // A closed entry is not shown and leaves the index at 0.
        assertEquals(0, index())
        config("""{"statusCode":200,"data":[]}""")
        launch()
        ended()
    }

    @Test
    fun aNonBitmapIconOrAnEntryWithoutItsImageEndsTheSplashAndALostViewIsIgnored() {
        // The app icon becomes a plain colour drawable, not a bitmap, and the entry has no mtImage
        // or mtUrl; the splash ends.
        shadowOf(app.packageManager).setUnbadgedApplicationIcon(app.packageName, ColorDrawable(Color.RED))
        serve("""{"isAdIsOpen":true,"adSupportType":"SELF","adVid":"ad0001","oldSelfDataMap":{"mtType":"OPEN"}}""")
        launch()
        ended()
        // Feeding onError and onResponse to a presenter built apart from any launched activity
        // must not throw; there is no other check.
        val presenter = SplashPresenter(SplashPresenter2())
        presenter.onError("no view")
        presenter.onResponse("{}")
    }

    @Test
    fun gdtPresentsAndEndsWhenDismissedAndItsDownloadAdAsksFirst() {
        serve(self(type = "GDT"))
        val splash = launch()
        assertEquals("GDT 广告", adLabel(splash))
        // After passAdTime, the splash ends by starting MainActivity.
        TestSupport.passAdTime()
        ended()

        val second = launch()
        adLabel(second)
        // Tapping the second launch's ad view opens a confirm dialog before any download; its
        // message must contain resType=api and start with the expected text.
        second.findViewById<ViewGroup>(R.id.otherLayout).getChildAt(0).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确认下载应用？", shadowOf(confirm).title)
        assertTrue(shadowOf(confirm).message.contains("resType=api") && shadowOf(confirm).message.startsWith("下载完成后将自动安装"))
    }

    @Test
    fun toutiaoBaiduAndKuaishouShowThroughTheirApis() {
        // Each type shows its own label; passAdTime then ends each splash before the next launch.
        for ((type, label) in listOf("TOUTIAO" to "头条 广告", "BAIDU" to "百度 广告", "KS" to "快手 广告")) {
            config("""{"statusCode":200,"data":[${self(type = type)}]}""")
            assertEquals(label, adLabel(launch()))
            TestSupport.passAdTime()
            ended()
        }
    }

    @Test
    fun aFailingSdkTriesTheNextAndPastEverySdkTheOwnAdShows() {
        // TT_Splash fails, so the first entry moves on to the next entry's GDT view.
        TT_Splash.fill = false
        serve(self(type = "TOUTIAO"), self(type = "GDT", vid = "ad0002"))
        assertEquals("GDT 广告", adLabel(launch()))

        SplashAD.fill = false
        // With GDT failing too and the index reset to 0, the splash falls back to the own ad of
        // the first entry, ad0001.
        app.getSharedPreferences("dotools_config", Context.MODE_PRIVATE).edit().putInt("splashlunboIndex", 0).commit()
        assertEquals(StandInServer.url("ad0001"), tapAd(launch()))
    }

    @Test
    fun threePartySequenceWalksItsSdksThenTheSelfAd() {
        TT_Splash.fill = false
        // The sequence lists the SDKs to try in order; self holds the own ad used after all of
        // them fail.
        val sequence = ""","extendDataMap":{"sequence":["TOUTIAO","GDT"],"self":{"mtType":"OPEN",
            "mtImage":"${StandInServer.url("ad.png")}","mtUrl":"${StandInServer.url("self")}"}}"""
        serve(self(type = "THREE_PARTY_SEQUENCE", extra = sequence))
        assertEquals("GDT 广告", adLabel(launch()))
        SplashAD.fill = false
        assertEquals(StandInServer.url("self"), tapAd(launch()))
    }

    @Test
    fun ownDownloadAdSavesTheApkUnderIboxAndRefusesNamesLeavingIt() {
        val download = "\"mtType\":\"DOWNLOAD\",\"mtName\":\"App\",\"mtIcon\":\"icon\",\"mtPackageName\":\"com.example.app\""
        serve(self(vid = "app.apk", map = download))
        // A download ad opens no address. It saves the apk under IBOX/download, named after the
        // package name and ending in .apk, holding the three served bytes.
        assertNull(tapAd(launch()))
        val folder = File(Environment.getExternalStorageDirectory(), "IBOX/download")
        val apk = waitFor { folder.listFiles()?.singleOrNull()?.takeIf { it.length() == 3L } }
        assertTrue(apk.name.startsWith("com.example.app_") && apk.name.endsWith(".apk"))

        // A package name containing ../ would point outside the download folder; after a short
        // wait, IBOX must still hold only download.
        config("""{"statusCode":200,"data":[${self(vid = "app.apk", map = download.replace("com.example.app", "../evil"))}]}""")
        tapAd(launch())
        Thread.sleep(200)
        assertEquals(listOf("download"), folder.parentFile!!.list()!!.toList())
    }

    @Test
    fun skipEndsAtOnceAndAHotStartOnlyFinishes() {
        serve(self())
        val splash = launch()
        splash.findViewById<TextView>(R.id.skipText).performClick()
        // Skipping ends a cold start and passes isSplash set to MainActivity.
        assertTrue(ended().getBooleanExtra("isSplash", false))

        // isIcon false marks a hot start, where skip only finishes the splash and starts nothing.
        val hot = launch(Intent(app, SplashActivity::class.java).putExtra("isIcon", false))
        hot.findViewById<TextView>(R.id.skipText).performClick()
        assertTrue(hot.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
