/*
 * Receives callbacks from the rewarded video that PreviewActivity starts before saving, and logs
 * analytics events on load, show and click. Closing and failing both set the activity's adClosed
 * flag and re-enable its save button, so the next tap saves directly; completion, reward
 * verification and skipping do nothing.
 */
package com.bratalia.idphoto.ui.preview

import android.util.Log

import api.ttreward.Reward_API_TT

import com.dotools.umlibrary.UMPostUtils

import java.util.HashMap

class PreviewRewardListener(val activity: PreviewActivity) : Reward_API_TT.TTRewardListener {

    override fun onVideoComplete() {
    }

    override fun onRewardVerify(isRewardValid: Boolean, rewardAmount: Int, rewardName: String?) {
    }

    override fun onVideoBarClick() {
        UMPostUtils.onEvent(activity.applicationContext, "moti_video_click")
    }

    override fun onLoaded() {
        UMPostUtils.onEvent(activity.applicationContext, "moti_video_pullsucceed")
    }

    override fun onSkippedVideo() {
    }

    override fun onShow() {
        UMPostUtils.onEvent(activity.applicationContext, "moti_video_play_num")
    }

    override fun onClose() {
        activity.saveButton.isEnabled = true
        activity.adClosed = true
    }

    override fun onError(code: Int, message: String?) {
        activity.adClosed = true
        activity.saveButton.isEnabled = true
        // The code and message are joined by a colon, so code 5 with "timeout" gives "5:timeout"
        // in both the log and the event map.
        Log.e("TTReward", code.toString() + ":" + message)
        val map: MutableMap<String, String> = HashMap()
        map["error"] = "$code:$message"
        UMPostUtils.onEventMap(activity.applicationContext, "moti_video_pullfailed", map)
    }

}
