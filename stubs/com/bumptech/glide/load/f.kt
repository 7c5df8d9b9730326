package com.bumptech.glide.load

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dtbus.ggs.NetWorkUtils
import java.io.File

/**
 * Stand-in for a small obfuscated helper the app kept in this package: network check, file delete
 * and opening an address.
 */
object f {
    /** Whether a network is connected. */
    @JvmStatic
    fun d(context: Context): Boolean = NetWorkUtils.isNetworkAvailable(context)

    /** Deletes the file. */
    @JvmStatic
    fun a(file: File): Boolean = file.delete()

    /** Opens the address in whatever app views it. */
    @JvmStatic
    fun a(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
