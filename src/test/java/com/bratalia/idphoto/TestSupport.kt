package com.bratalia.idphoto

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AdStandIn
import standin.StandInServer
import java.io.File
import java.nio.file.Files

/** Shared by the tests: the app, the stand-in server with its folder, and waiting on the main looper. */
object TestSupport {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Starts the stand-in server on a new folder and points the app's server settings at it. */
    fun serve(files: Map<String, String> = emptyMap()): File {
        val folder = Files.createTempDirectory("standin").toFile()
        files.forEach { (name, text) -> File(folder, name).writeText(text) }
        StandInServer.start(folder)
        StandInServer.redirectBodyAnalysis()
        app.getSharedPreferences("server_config", Context.MODE_PRIVATE).edit()
            .putString("splash_url", StandInServer.url("splash.json"))
            .putString("app_wall_url", StandInServer.url("appwall.json"))
            .commit()
        return folder
    }

    /** Runs the main looper until [value] gives a non-null result, for up to 20 s of real time. */
    fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    /** Moves the main looper's clock past a stand-in ad's display time. */
    fun passAdTime() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(AdStandIn.SPLASH_MILLIS + 1))
}
