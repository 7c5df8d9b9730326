/*
 * Sends the activity's cropped bitmap to the Baidu body analysis service for foreground
 * segmentation and puts the returned cut-out back on the activity. requestSegmentation encodes
 * cropBitmap as PNG and makes the bodySeg call. It then posts the JSON reply to the UI thread,
 * where handleSegmentResult decodes the base64 "foreground" field into a bitmap. On success,
 * cropBitmap, resultBitmap and previewImage take the new image; on failure, a warning dialog is
 * shown instead. Each path through handleSegmentResult dismisses the shared LoadingDialog.dialog
 * and sets it to null.
 */
package com.bratalia.idphoto.ui.edit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import com.baidu.aip.bodyanalysis.AipBodyAnalysis
import com.bratalia.idphoto.util.LoadingDialog
import com.zhizz.bhwapp.R
import org.json.JSONObject
import java.io.ByteArrayOutputStream

object ForegroundSegmentTask {

    fun requestSegmentation(activity: EditActivity) {
        val options = HashMap<String, String?>()
        // The "foreground" type matches the "foreground" key that handleSegmentResult reads from
        // the reply.
        options["type"] = "foreground"
        // 初始化一个AipBodyAnalysis
        val client = AipBodyAnalysis("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY")

        // 可选：设置网络连接参数
        client.setConnectionTimeoutInMillis(2000)
        // Allows 2 s to connect and 30 s to read the reply.
        client.setSocketTimeoutInMillis(30000)

        // Throws NullPointerException before any network work if no crop is set, and nothing in
        // this method catches it.
        val bm: Bitmap = activity.cropBitmap!!

        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect and transparency is kept.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val imageBytes: ByteArray = baos.toByteArray()
        // bodySeg returns only once the reply arrives or a timeout ends the call, so the calling
        // thread waits here.
        val jsonObject: JSONObject = client.bodySeg(imageBytes, options)
        // handleSegmentResult changes views and dialogs, which is why it is posted to the UI
        // thread.
        activity.runOnUiThread {
            handleSegmentResult(jsonObject, activity)
        }
    }

    /**
     * 处理证网络请求抠图返回的结果
     */
    private fun handleSegmentResult(jsonObject: JSONObject, activity: EditActivity) {
        try {
            // On Android's org.json, getString throws JSONException for an absent key. A reply
            // without "foreground" therefore lands in the outer catch, which logs the whole reply.
            if (null == jsonObject.getString("foreground")) {
                if (null == jsonObject.getString("error_code")) {
                    try {
                        // Dismissing and nulling the shared dialog lets later isShowing checks see
                        // that no dialog remains.
                        if (LoadingDialog.dialog != null && LoadingDialog.dialog!!.isShowing) {
                            LoadingDialog.dialog!!.dismiss()
                            LoadingDialog.dialog = null
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    LoadingDialog.showWarningDialog(
                        activity, activity.resources.getString(R.string.error_make_img)
                    )
                } else {
                    try {
                        if (LoadingDialog.dialog != null && LoadingDialog.dialog!!.isShowing) {
                            LoadingDialog.dialog!!.dismiss()
                            LoadingDialog.dialog = null
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    LoadingDialog.showWarningDialog(
                        activity,
                        activity.resources.getString(R.string.error_make_img)
                    )
                }
                // Returning here leaves cropBitmap and resultBitmap unchanged.
                return
            }
            val imageStr = jsonObject.getString("foreground")
            var decodedBitmap: Bitmap? = null
            try {
                val decoded = Base64.decode(imageStr, Base64.DEFAULT)
                // If the data cannot be decoded, decodedBitmap stays null. The !! below then throws
                // into the outer catch before cropBitmap is replaced, so the user still gets the
                // warning.
                decodedBitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            activity.cropBitmap = decodedBitmap!!
            // A mutable ARGB_8888 copy, so resultBitmap does not share its pixel buffer with
            // cropBitmap shown in previewImage.
            activity.resultBitmap = Bitmap.createBitmap(activity.cropBitmap!!.copy(Bitmap.Config.ARGB_8888, true))
            // The preview shows cropBitmap, not resultBitmap.
            activity.previewImage.setImageBitmap(activity.cropBitmap)
            try {
                if (LoadingDialog.dialog != null && LoadingDialog.dialog!!.isShowing) {
                    LoadingDialog.dialog!!.dismiss()
                    LoadingDialog.dialog = null
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Logs the raw reply under the tag idphoto, so a failed segmentation can be read from
            // logcat.
            Log.e("idphoto", jsonObject.toString())
            try {
                if (LoadingDialog.dialog != null && LoadingDialog.dialog!!.isShowing) {
                    LoadingDialog.dialog!!.dismiss()
                    LoadingDialog.dialog = null
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            LoadingDialog.showWarningDialog(
                activity, activity.resources.getString(R.string.error_make_img)
            )
        }
    }
}
