/*
 * Defines loading a Baidu splash ad into a container with app and position ids; getInstance
 * returns a new BD_Splash on every call.
 */
package api.txSplash;

import android.view.ViewGroup;

import com.dotools.baidulibrary.BD_Splash;

/**
 * Baidu splash ads.
 */
public abstract class Splash_API_BD {
    public abstract void LoadSplash(ViewGroup container, String appId, String posId, SplashListener listener);

    public static Splash_API_BD getInstance() {
        return new BD_Splash();
    }

    public interface SplashListener {
        void onPresent();

        void onFailed(String msg);

        void onDismissed();

        void onLpClosed();

        void onClick();
    }
}
