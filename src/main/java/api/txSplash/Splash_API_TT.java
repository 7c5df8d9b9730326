/*
 * Defines loading a Toutiao splash ad into a container from app and position ids with an int
 * timeout, reporting load, show, click, skip, error and timing events; getInstance returns a new
 * TT_Splash on every call.
 */
package api.txSplash;

import android.content.Context;
import android.view.ViewGroup;

import com.dotools.toutiaolibrary.TT_Splash;

/**
 * Toutiao splash ads.
 */
public abstract class Splash_API_TT {
    public abstract void LoadSplash(Context context, String appId, String posId, ViewGroup container, int timeout,
                                    SplashListener listener);

    public static Splash_API_TT getInstance() {
        return new TT_Splash();
    }

    public interface SplashListener {
        void onShow();

        void onClicked();

        void onError(int code, String message);

        void onLoaded();

        void onSkip();

        void onTimeout();

        void onTimeOver();
    }
}
