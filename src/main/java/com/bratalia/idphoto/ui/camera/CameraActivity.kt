/*
 * The chosen file path survives recreation through onSaveInstanceState, so the result is read from
 * the same file the camera was told to write.
 */
package com.bratalia.idphoto.ui.camera

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.bratalia.idphoto.ui.edit.EditActivity
import java.io.File

/**
 * 拍照制作: the system camera takes the photo into the cache folder, then the edit screen opens it
 * (and deletes the file when it closes).
 */
class CameraActivity : AppCompatActivity() {
    private lateinit var photoFile: File
    private val requestCapture = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation a new file in cacheDir is named after the current time in
        // milliseconds; a recreated activity takes the saved path instead.
        photoFile = File(savedInstanceState?.getString("path") ?: File(cacheDir, "camera_${System.currentTimeMillis()}.jpg").path)
        // A recreated activity has already launched the camera, so it returns here and only waits
        // for onActivityResult.
        if (savedInstanceState != null) return
        // getUriForFile throws unless a FileProvider with this authority covers the cache folder.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            startActivityForResult(intent, requestCapture)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("path", photoFile.path)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != requestCapture) return
        // An empty file is handled like a cancel: it is deleted and the edit screen does not open.
        if (resultCode == RESULT_OK && photoFile.length() > 0) {
            startActivity(Intent(applicationContext, EditActivity::class.java).putExtra("path", photoFile.path))
        } else {
            photoFile.delete()
        }
        finish()
    }
}
