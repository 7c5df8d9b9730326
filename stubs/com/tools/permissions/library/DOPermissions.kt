/*
 * Sorts each answered permission by its grant result, a missing result counting as denied and a
 * null name dropped, and calls each callback only with a non-empty list.
 */
package com.tools.permissions.library

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Stand-in for the maker's permission library: checks and asks through the platform, and hands the
 * answer to the receiver's DOPermissionsCallbacks.
 */
class DOPermissions private constructor() {

    interface DOPermissionsCallbacks {
        fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>)
        fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>)
    }

    fun hasPermission(context: Context, vararg perms: String): Boolean =
        perms.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun requestPermissions(activity: Activity, rationale: String, requestCode: Int, vararg perms: String) {
        ActivityCompat.requestPermissions(activity, arrayOf(*perms), requestCode)
    }

    fun onRequestPermissionsResult(receiver: Any, requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        val granted = ArrayList<String>()
        val denied = ArrayList<String>()
        permissions.forEachIndexed { i, perm ->
            if (perm != null) (if (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) granted else denied).add(perm)
        }
        if (receiver is DOPermissionsCallbacks) {
            if (granted.isNotEmpty()) receiver.onPermissionsGranted(requestCode, granted)
            if (denied.isNotEmpty()) receiver.onPermissionsDenied(requestCode, denied)
        }
    }

    companion object {
        private val instance = DOPermissions()

        @JvmStatic
        fun getInstance(): DOPermissions = instance
    }
}
