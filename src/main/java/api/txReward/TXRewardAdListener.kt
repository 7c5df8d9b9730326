/*
 * TX_Reward passes itself in so that onADLoad can reach its rewardVideoAD; every other callback is
 * a plain relay, and errors are also logged under the tag TXReward.
 */
package api.txReward

import android.util.Log
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

/**
 * Forwards RewardVideoADListener events to an optional TXRewardListener, and shows the ad as soon
 * as it has loaded.
 */
class TXRewardAdListener(private val listener: Reward_API_TX.TXRewardListener?, private val txReward: TX_Reward) :
    RewardVideoADListener {

    override fun onADLoad() {
        // The show is asked for before the caller hears onLoaded; a null rewardVideoAD shows
        // nothing, yet onLoaded still fires.
        txReward.rewardVideoAD?.showAD()
        listener?.onLoaded()
    }

    override fun onADShow() {
        listener?.onShow()
    }

    override fun onADClick() {
        listener?.onClick()
    }

    override fun onReward() {
        listener?.onReward()
    }

    override fun onVideoComplete() {
        listener?.onVideoComplete()
    }

    override fun onADClose() {
        listener?.onClose()
    }

    override fun onError(adError: AdError?) {
        Log.e("TXReward", adError?.errorMsg + "--" + adError?.errorCode)
        // A null adError gives a null message and the code text "null".
        listener?.onError(adError?.errorMsg, adError?.errorCode.toString())
    }
}
