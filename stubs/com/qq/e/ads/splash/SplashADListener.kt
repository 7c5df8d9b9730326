package com.qq.e.ads.splash

import com.qq.e.comm.util.AdError

/** Stand-in for the GDT splash listener. */
interface SplashADListener {
    fun onADDismissed()
    fun onNoAD(adError: AdError?)
    fun onADPresent()
    fun onADClicked()
    fun onADTick(l: Long)
    fun onADExposure()
    fun onADLoaded(l: Long)
}
