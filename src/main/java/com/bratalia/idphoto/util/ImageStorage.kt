/*
 * Holds the app's photo folder path under external storage and writes bitmaps there. Callers
 * create the folder, save a bitmap as PNG to a full path, then ask the media scanner to index that
 * file so galleries can show it.
 */
package com.bratalia.idphoto.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageStorage {

    /**
     * Built once when the object loads; it ends with a separator so a file name can be appended
     * directly.
     */
    @JvmField
    val photoDirectory: String =
        (Environment.getExternalStorageDirectory().path + File.separator + "DCIM"
                + File.separator + "DOIdPhoto" + File.separator)

    val directory: String
        get() = photoDirectory

    fun createDirectory(path: String) {
        val file = File(path)
        if (!file.exists()) file.mkdirs()
    }

    /**
     * fileName is a full path, and an existing file is overwritten. Returns false when the file
     * could not be written.
     */
    fun saveBitmap(bmp: Bitmap, fileName: String): Boolean {
        val file = File(fileName)
        try {
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            // use closes the stream even when compress throws; quality 100 has no effect on
            // lossless PNG.
            FileOutputStream(file).use { out ->
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

    }

    fun scanMedia(ctx: Context, filePath: String) {
        MediaScannerConnection.scanFile(ctx, arrayOf(filePath), null) { _, _ ->
        }
    }
}
