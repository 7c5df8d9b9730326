/*
 * Applies full beauty, skin smoothing and whitening to the activity's cropped bitmap at the seek
 * bar's current level, and stores the outcome as the activity's result bitmap. execute runs inside
 * a coroutine and hands every preview update back through runOnUiThread. At level zero it skips
 * the native work and reuses the cropped bitmap unchanged.
 */
package com.bratalia.idphoto.ui.edit

import android.widget.SeekBar

import com.amnix.skinsmoothness.AmniXSkinSmooth
import com.dotools.umlibrary.UMPostUtils

class BeautySmoothTask (private val activity: EditActivity, private val seekBar: SeekBar) {

    private fun showPreview(activity: EditActivity) {
        activity.previewImage.setImageBitmap(activity.resultBitmap)
    }

    private fun refreshPreview(activity: EditActivity, seekBar: SeekBar) {
        activity.previewImage.setImageBitmap(activity.resultBitmap)
        seekBar.isEnabled = true
    }

    fun execute() {
        UMPostUtils.onEvent(activity.applicationContext, "beauty_bar_move")
        // The same value is passed as every strength argument; for example, level 40 sends 40f to
        // each of the three calls.
        val progress = seekBar.progress.toFloat()
        if (progress > 0) {
            activity.runOnUiThread(EnableSeekBarTask(seekBar))
            // The stored data is shared by all tasks, so one task at a time stores, smooths and
            // frees it; onDestroy frees it under the same lock.
            synchronized(AmniXSkinSmooth::class.java) {
                if (AmniXSkinSmooth.storedBitmap != null) activity.skinSmooth.freeBitmap()
                AmniXSkinSmooth.storedBitmap = activity.skinSmooth.jniStoreBitmapData(activity.cropBitmap)
                activity.skinSmooth.initSdk()
                activity.skinSmooth.startFullBeauty(progress, progress)
                activity.skinSmooth.startSkinSmoothness(progress)
                activity.skinSmooth.startSkinWhiteness(progress)
                val storedData = AmniXSkinSmooth.storedBitmap
                // If storing produced no data, resultBitmap becomes null, and EditActivity's next
                // action then shows a warning instead of opening the preview.
                val bitmap = if (storedData == null) null else activity.skinSmooth.jniGetBitmapFromStoredBitmapData(storedData)
                activity.skinSmooth.freeBitmap()
                activity.resultBitmap = bitmap
            }
            // The seek bar is re-enabled only on this path.
            activity.runOnUiThread { refreshPreview(activity, seekBar) }
        } else {
            activity.resultBitmap = activity.cropBitmap
            activity.runOnUiThread { showPreview(activity) }
        }
    }

}
