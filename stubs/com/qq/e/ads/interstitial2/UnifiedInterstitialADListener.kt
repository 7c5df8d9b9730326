package com.qq.e.ads.interstitial2

import com.qq.e.comm.util.AdError

/** Stand-in for the GDT interstitial listener. */
interface UnifiedInterstitialADListener {
    fun onADReceive()
    fun onVideoCached()
    fun onNoAD(adError: AdError?)
    fun onADOpened()
    fun onADExposure()
    fun onADClicked()
    fun onADLeftApplication()
    fun onADClosed()
    fun onRenderSuccess()
    fun onRenderFail()
}
