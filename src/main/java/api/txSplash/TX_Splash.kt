/*
 * Fetches a splash ad into a container. When the SDK asks to confirm an app download, it first
 * shows a confirmation dialog. Both cancelling and confirming that dialog report onDismissed to
 * the caller, so the splash flow ends either way.
 */
package api.txSplash

import android.view.ViewGroup
import api.download.DownloadApkConfirmDialog
import api.download.DownloadConfirmHelper
import com.qq.e.ads.splash.SplashAD

class TX_Splash : Splash_API_TX() {

    override fun SplashTx(view: ViewGroup, adposid: String, listener: Splash_API_TX.SplashListener?) {

        val splashAD = SplashAD(view.context, adposid, TXSplashAdListener(listener), 5000)

        splashAD.setDownloadConfirmListener { activity, code, apkInfo, downloadConfirmCallBack ->

            val downloadApkConfirmDialog = DownloadApkConfirmDialog(activity,
              DownloadConfirmHelper.getApkJsonInfoUrl(apkInfo),
              downloadConfirmCallBack,
              object : DownloadApkConfirmDialog.TXDownloadConfirmCallBack {
                  override fun onCancel() {
                      if (listener != null) {
                          listener.onDismissed()
                      }
                  }

                  override fun onConfirm() {
                      if (listener != null) {
                          listener.onDismissed()
                      }
                  }
              })
            // Bit 0x100 of the SDK's code marks a forced install. For example, code 0x101 sets the
            // install tip and code 0x001 does not.
            if ((code and 0x100) != 0) {// sdk 判断是否强制需要安装
                downloadApkConfirmDialog.setInstallTip()
            }

            downloadApkConfirmDialog.show()

        }


        splashAD.fetchAndShowIn(view)
    }



}
