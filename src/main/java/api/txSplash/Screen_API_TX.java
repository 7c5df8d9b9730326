/*
 * Defines loading an interstitial in half-screen or full-screen form for an activity and position
 * id, and both forms report through ScreenListener; getInstance returns a new TX_Screen, imported
 * from api.txScreen, on every call.
 */
package api.txSplash;

import android.app.Activity;

import api.txScreen.TX_Screen;

/**
 * GDT interstitial ads, half screen or full screen.
 */
public abstract class Screen_API_TX {
    public abstract void showHalfScreen(Activity act, String posId, ScreenListener listener);

    public abstract void showFullScreen(Activity act, String adposid, ScreenListener listener);

    public static Screen_API_TX getInstance() {
        return new TX_Screen();
    }

    public interface ScreenListener {
        void onADReceive();

        void onNoAD(String msg, String code);

        void onADOpened();

        void onADClicked();

        void onADClosed();

        void onRenderSuccess();

        void onRenderFail();
    }
}
