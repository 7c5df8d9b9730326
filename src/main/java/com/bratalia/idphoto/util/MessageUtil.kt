/*
 * Shows text as a short toast in the given context.
 */
package com.bratalia.idphoto.util

import android.content.Context
import android.widget.Toast

object MessageUtil {
    fun show(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
