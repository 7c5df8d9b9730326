package api.download

import android.app.Activity
import android.app.AlertDialog
import com.qq.e.comm.compliance.DownloadConfirmCallBack

/**
 * Asks the user to confirm an ad's app download. Confirm and cancel go to the SDK's callback and
 * then to the caller's.
 */
class DownloadApkConfirmDialog(
    private val activity: Activity,
    private val infoUrl: String,
    private val sdkCallBack: DownloadConfirmCallBack?,
    private val callBack: TXDownloadConfirmCallBack?
) {
    private var installTip = false

    interface TXDownloadConfirmCallBack {
        fun onCancel()
        fun onConfirm()
    }

    fun setInstallTip() {
        installTip = true
    }

    fun show() {
        val message = (if (installTip) "下载完成后将自动安装\n" else "") + infoUrl
        AlertDialog.Builder(activity)
            .setTitle("确认下载应用？")
            .setMessage(message)
            .setPositiveButton("下载") { _, _ ->
                sdkCallBack?.onConfirm()
                callBack?.onConfirm()
            }
            .setNegativeButton("取消") { _, _ ->
                sdkCallBack?.onCancel()
                callBack?.onCancel()
            }
            .setCancelable(false)
            .show()
    }
}
