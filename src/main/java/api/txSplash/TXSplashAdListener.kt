/*
 * Adapts splash SDK callbacks to an optional SplashListener. Five callbacks are forwarded, and the
 * countdown tick and exposure events are ignored.
 */
package api.txSplash

import android.util.Log
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

class TXSplashAdListener(private val listener: Splash_API_TX.SplashListener?) : SplashADListener {


    override fun onADDismissed() {
        if (listener != null) {
            listener.onDismissed()
        }
    }

    override fun onNoAD(adError: AdError?) {
        Log.e("TX", "NOAD:" + adError?.errorMsg)
        if (listener != null) {
            // The code comes first and the message second, the opposite order from the screen
            // listener's onNoAD. A null error yields the code text "null".
            listener.onFailed(adError?.errorCode.toString(), adError?.errorMsg)
        }
    }

    override fun onADPresent() {
        if (listener != null) {
            listener.onPresent()
        }

    }

    override fun onADClicked() {
        if (listener != null) {
            listener.onClick()
        }

    }

    override fun onADTick(l: Long) {

    }

    override fun onADExposure() {

    }

    override fun onADLoaded(l: Long) {
        if (listener != null) {
            listener.onLoaded()
        }
    }
}
