package com.bratalia.idphoto

import android.Manifest

/**
 * The permissions that making a photo needs: reading and saving images, and the camera.
 */
object AppPermissions {
    fun requiredPermissions(): Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
}
