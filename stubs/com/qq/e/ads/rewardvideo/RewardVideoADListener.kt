package com.qq.e.ads.rewardvideo

import com.qq.e.comm.util.AdError

/** Stand-in for the GDT rewarded-video listener. */
interface RewardVideoADListener {
    fun onADLoad()
    fun onADShow()
    fun onADClick()
    fun onReward()
    fun onVideoComplete()
    fun onADClose()
    fun onError(adError: AdError?)
}
