package api.txSplash;

import android.view.ViewGroup;

/**
 * GDT splash ads: the ad is fetched and shown inside the given container.
 */
public abstract class Splash_API_TX {
    public abstract void SplashTx(ViewGroup view, String adposid, SplashListener listener);

    public static Splash_API_TX getInstance() {
        return new TX_Splash();
    }

    public interface SplashListener {
        void onPresent();

        void onClick();

        void onDismissed();

        void onFailed(String code, String msg);

        void onLoaded();
    }
}
