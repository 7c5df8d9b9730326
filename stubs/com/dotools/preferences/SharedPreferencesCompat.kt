package com.dotools.preferences

import android.content.SharedPreferences

/** Stand-in for the maker's preferences helper: writes the edit in the background. */
object SharedPreferencesCompat {
    @JvmStatic
    fun apply(editor: SharedPreferences.Editor) = editor.apply()
}
