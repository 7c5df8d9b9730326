package com.bumptech.glide.load

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Stand-in for a small obfuscated helper the app kept in this package: opening an address. */
object f {
    /** Opens the address in whatever app views it. */
    @JvmStatic
    fun a(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
