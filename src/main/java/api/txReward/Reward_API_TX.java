package api.txReward;

import android.content.Context;

/**
 * GDT rewarded video: loaded, then shown as soon as it is ready.
 */
public abstract class Reward_API_TX {
    public abstract void LoadTXReward(Context context, String appid, String adposid, TXRewardListener listener);

    public static Reward_API_TX getInstance() {
        return new TX_Reward();
    }

    public interface TXRewardListener {
        void onLoaded();

        void onShow();

        void onClick();

        void onReward();

        void onVideoComplete();

        void onClose();

        void onError(String msg, String code);
    }
}
