/*
 * Builds a rewarded video ad for the given position, sends its events through a TXRewardAdListener
 * that wraps the caller's listener and this instance, and starts loading.
 */
package api.txReward

import android.content.Context
import com.qq.e.ads.rewardvideo.RewardVideoAD

class TX_Reward : Reward_API_TX() {
    var rewardVideoAD: RewardVideoAD? = null

    override fun LoadTXReward(context: Context, appid: String, adposid: String, listener: Reward_API_TX.TXRewardListener?) {
        rewardVideoAD = RewardVideoAD(context, adposid, TXRewardAdListener(listener, this))
        rewardVideoAD!!.loadAD()
    }
}
