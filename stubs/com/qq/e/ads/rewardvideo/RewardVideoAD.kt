package com.qq.e.ads.rewardvideo

import android.app.Activity
import android.content.Context
import com.qq.e.comm.util.AdError
import standin.AdStandIn

/**
 * Stand-in for the GDT rewarded video: loadAD reports loaded, showAD opens a plain dialog whose
 * close reports the reward, completion and close. With [fill] false (a test's own setting), or
 * without an activity to show in, it reports an error.
 */
class RewardVideoAD(private val context: Context, private val posId: String, private val listener: RewardVideoADListener) {

    fun loadAD() {
        AdStandIn.main.post {
            if (!fill || context !is Activity) listener.onError(AdError(5004, "no ad for $posId")) else listener.onADLoad()
        }
    }

    fun showAD() {
        AdStandIn.showVideo(context as Activity, "GDT 激励视频") {
            listener.onReward()
            listener.onVideoComplete()
            listener.onADClose()
        }
        listener.onADShow()
    }

    companion object {
        @JvmField
        var fill = true
    }
}
