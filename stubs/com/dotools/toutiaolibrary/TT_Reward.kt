package com.dotools.toutiaolibrary

import android.app.Activity
import api.ttreward.Reward_API_TT
import standin.AdStandIn

/**
 * Stand-in for the Toutiao rewarded video: reports loaded and shown with a plain dialog; closing it
 * reports completion, the reward and close. With [fill] false (a test's own setting) it reports an
 * error.
 */
class TT_Reward : Reward_API_TT() {
    override fun LoadTTReward(activity: Activity, appId: String, codeId: String, userId: String, rewardName: String,
                              rewardAmount: Int, orientation: Int, showDownloadBar: Boolean, adCount: Int,
                              isExpress: Boolean, listener: Reward_API_TT.TTRewardListener) {
        AdStandIn.main.post {
            if (!fill) {
                listener.onError(20001, "no ad for $codeId")
                return@post
            }
            listener.onLoaded()
            AdStandIn.showVideo(activity, "激励视频") {
                listener.onVideoComplete()
                listener.onRewardVerify(true, rewardAmount, rewardName)
                listener.onClose()
            }
            listener.onShow()
        }
    }

    companion object {
        @JvmField
        var fill = true
    }
}
