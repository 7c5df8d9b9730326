/*
 * Defines the call that loads a Toutiao rewarded video and the listener events reported back. The
 * call takes app and code ids, the reward name and amount, orientation, the download-bar and
 * express flags and an ad count. getInstance returns a new TT_Reward on every call.
 */
package api.ttreward;

import android.app.Activity;

import com.dotools.toutiaolibrary.TT_Reward;

/**
 * Toutiao rewarded video.
 */
public abstract class Reward_API_TT {
    public abstract void LoadTTReward(Activity activity, String appId, String codeId, String userId, String rewardName,
                                      int rewardAmount, int orientation, boolean showDownloadBar, int adCount,
                                      boolean isExpress, TTRewardListener listener);

    public static Reward_API_TT getInstance() {
        return new TT_Reward();
    }

    public interface TTRewardListener {
        void onVideoComplete();

        void onRewardVerify(boolean isRewardValid, int rewardAmount, String rewardName);

        void onVideoBarClick();

        void onLoaded();

        void onSkippedVideo();

        void onShow();

        void onClose();

        void onError(int code, String message);
    }
}
