/*
 * Loads an interstitial ad for one position and passes its lifecycle to an optional
 * ScreenListener. The ad object is kept in gdtHalf so that the anonymous listener, which runs
 * later, can show that same instance once it arrives. Callbacks with no matching listener method
 * are swallowed.
 */
package api.txScreen

import android.app.Activity
import android.util.Log
import api.txSplash.Screen_API_TX
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

class TX_Screen : Screen_API_TX() {
    var gdtHalf: UnifiedInterstitialAD? = null

    override fun showHalfScreen(act: Activity?, posId: String?, listener: Screen_API_TX.ScreenListener?) {
        gdtHalf = UnifiedInterstitialAD(act, posId, object : UnifiedInterstitialADListener {
            override fun onADReceive() {
                // The ad is shown right on receipt, so show has already been requested by the time
                // the caller gets onADReceive.
                gdtHalf?.show()
                if (listener != null) {
                    listener.onADReceive()
                }
            }

            override fun onVideoCached() {
            }

            override fun onNoAD(adError: AdError?) {
                Log.e("HalfVideoError", adError?.errorMsg + "--" + adError?.errorCode)
                if (listener != null) {
                    // With a null error, the message is passed as null and the code as the text
                    // "null".
                    listener.onNoAD(adError?.errorMsg, adError?.errorCode.toString())
                }
            }

            override fun onADOpened() {
                if (listener != null) {
                    listener.onADOpened()
                }
            }

            override fun onADExposure() {
            }

            override fun onADClicked() {
                if (listener != null) {
                    listener.onADClicked()
                }
            }

            override fun onADLeftApplication() {
            }

            override fun onADClosed() {
                if (listener != null) {
                    listener.onADClosed()
                }
            }

            override fun onRenderSuccess() {
                if (listener != null) {
                    listener.onRenderSuccess()
                }
            }

            override fun onRenderFail() {
                if (listener != null) {
                    listener.onRenderFail()
                }
            }
        })

        // Loading starts only after the field is assigned, so onADReceive can find the ad to show.
        gdtHalf?.loadAD()
    }

    override fun showFullScreen(act: Activity?, adposid: String?, listener: Screen_API_TX.ScreenListener?) {

    }
}
