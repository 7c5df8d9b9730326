/*
 * Shows a centered dialog built from one layout, either as a progress message or as a warning with
 * an icon that closes itself. Both show methods first dismiss the current dialog, keep the context
 * weakly, inflate the layout, build the dialog and hand it to centerAndShow. The shared dialog
 * field is what dismissDialog and the button helpers act on. All calls touch views, so they belong
 * on the UI thread.
 */
package com.bratalia.idphoto.util

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zhizz.bhwapp.R
import java.lang.ref.WeakReference

/**
 * Holds a single dialog at a time. Each show call dismisses a dialog that is already open before
 * replacing the reference.
 */
object LoadingDialog {

    @JvmField
    var contextRef: WeakReference<Context>? = null
    @JvmField
    var dialog: AlertDialog? = null

    /**
     * Requires dialog to be set; window attributes are applied before show so the dialog opens at
     * content size in the screen center.
     */
    fun centerAndShow() {
        val params = dialog!!.window!!.attributes
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        dialog!!.window!!.attributes = params
        dialog!!.show()
    }

    fun showLoadingDialog(context: Context, msg: String) {
        dismissDialog()
        // get() is called right after, while the caller still holds context, so the reference
        // cannot yet be cleared.
        contextRef = WeakReference(context)
        val mDialogView = LayoutInflater.from(contextRef!!.get())
            .inflate(R.layout.dialog_wait, null, false)
        val tvMsg = mDialogView.findViewById<TextView>(R.id.dialog_wait_message)
        tvMsg.text = msg
        dialog = AlertDialog.Builder(contextRef!!.get(), R.style.MyDialogStyle)
            .setView(mDialogView)
            .create()
        dialog!!.setCanceledOnTouchOutside(false)
        centerAndShow()
    }

    fun showWarningDialog(context: Context, warningMessage: String) {
        dismissDialog()
        contextRef = WeakReference(context)
        val mDialogView = LayoutInflater.from(contextRef!!.get())
            .inflate(R.layout.dialog_wait, null, false)
        val ivMsg = mDialogView.findViewById<ImageView>(R.id.dialog_wait_img)
        val tvMessage = mDialogView.findViewById<TextView>(R.id.dialog_wait_message)

        ivMsg.setImageResource(R.drawable.ic_warning)
        tvMessage.text = warningMessage

        dialog = AlertDialog.Builder(contextRef!!.get(), R.style.MyDialogStyle)
            .setView(mDialogView)
            .create()
        dialog!!.setCanceledOnTouchOutside(false)

        centerAndShow()

        // Handler() binds to the calling thread's looper, so this must run on a looper thread.
        // After 1500 ms it dismisses this warning, unless a newer dialog has replaced it.
        val warning = dialog
        Handler().postDelayed({
            if (dialog === warning) dismissDialog()
        }, 1500L)
    }

    @JvmStatic
    fun dismissDialog() {
        try {
            // The field is cleared only when the dialog was showing; a dialog that was never shown
            // stays referenced.
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    interface ClickCallback {
        fun onClick()
    }

    @JvmStatic
    fun onCancelClick(clickCallback: ClickCallback, view: View) {
        // Dismissing before the callback lets the callback open a new dialog without it being
        // closed straight after.
        dismissDialog()
        clickCallback.onClick()
    }

    @JvmStatic
    fun onConfirmClick(clickCallback: ClickCallback, view: View) {
        dismissDialog()
        clickCallback.onClick()
    }
}
