/*
 * Defines loading a Kuaishou splash ad into a container by a numeric position id, with listener
 * events that also cover a download-tips prompt; getInstance returns a new KS_Splash on every
 * call.
 */
package api.txSplash;

import android.view.ViewGroup;

import com.dotools.kslibrary.KS_Splash;

/**
 * Kuaishou splash ads.
 */
public abstract class Splash_API_KS {
    public abstract void loadSplashKS(ViewGroup container, long posId, SplashListener listener);

    public static Splash_API_KS getInstance() {
        return new KS_Splash();
    }

    public interface SplashListener {
        void onLoaded();

        void onClick();

        void onDismissed();

        void onPresent();

        void onFailed(int code, String msg);

        void onSkipped();

        void onDownloadTipsDismiss();

        void onDownloadTipsShow();

        void onDownloadTipsCancel();
    }
}
