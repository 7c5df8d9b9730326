package com.bratalia.idphoto.ui.preview

import android.app.Activity
import com.bratalia.idphoto.util.LoadingDialog

/**
 * The saved dialog's button: the preview closes with RESULT_OK, so the edit screen closes too.
 */
class SavePhotoClickListener(private val activity: PreviewActivity) : LoadingDialog.ClickCallback {
    override fun onClick() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
