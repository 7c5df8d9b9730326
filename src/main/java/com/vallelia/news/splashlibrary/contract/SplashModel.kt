/*
 * Model contract whose saveJson takes a context and a JSON string and returns a Boolean.
 */
package com.vallelia.news.splashlibrary.contract

import android.content.Context

abstract class SplashModel {
    abstract fun saveJson(context: Context, json: String): Boolean
}
