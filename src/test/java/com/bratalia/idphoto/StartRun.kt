package com.bratalia.idphoto

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.widget.ImageView
import com.bratalia.idphoto.TestSupport.app
import com.bratalia.idphoto.TestSupport.waitFor
import com.bratalia.idphoto.ui.main.MainActivity
import com.bratalia.idphoto.ui.splash.SplashActivity
import com.zhizz.bhwapp.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * README's start command: launches the launcher activity with the stand-in server serving a splash
 * config with the app's own ad, follows the screens to the main screen and writes a PNG of each
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {

    @Test
    fun start() {
        val folder = TestSupport.serve()
        Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(255, 152, 0)) }
            .compress(Bitmap.CompressFormat.PNG, 100, File(folder, "ad.png").outputStream())
        // The config's image and link addresses come from StandInServer.url, so they point into
        // the folder just served, where ad.png was written.
        File(folder, "splash.json").writeText("""{"statusCode":200,"data":[{"isAdIsOpen":true,"adSupportType":"SELF",
            "adVid":"run0001","oldSelfDataMap":{"mtType":"OPEN","mtImage":"${StandInServer.url("ad.png")}",
            "mtUrl":"${StandInServer.url("index.html")}"}}]}""")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { splash.findViewById<ImageView>(R.id.GGImg).drawable }
        shot(splash, "1-splash")
        // Runs tasks posted with delays of up to seven seconds, letting the splash move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        // Robolectric records started activities instead of launching them, so the test takes the
        // splash's intent and builds that screen itself.
        val next = waitFor { shadowOf(app).nextStartedActivity }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shot(main, "2-main")
        println("The app ended on ${main.javaClass.simpleName}; screenshots in target/screens/")
    }

    private fun shot(activity: Activity, name: String) {
        val view = activity.window.decorView
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, File("target/screens/$name.png").outputStream())
    }
}
