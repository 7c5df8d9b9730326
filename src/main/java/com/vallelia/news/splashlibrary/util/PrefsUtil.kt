/*
 * Saves an editor's changes with apply, which writes in the background and reports no failure.
 */
package com.vallelia.news.splashlibrary.util

import android.content.SharedPreferences

object PrefsUtil {
    fun save(editor: SharedPreferences.Editor) {
        editor.apply()
    }
}
