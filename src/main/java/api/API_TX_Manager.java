/*
 * Keeps one lazily created manager whose init hands the context and app id directly to
 * GDTAdSdk.init; the first getInstance call creates it, and every later call returns that same
 * object.
 */
package api;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Starts the GDT ad SDK once the app may use it.
 */
public abstract class API_TX_Manager {
    private static API_TX_Manager instance;

    public abstract void init(Context context, String appId);

    public static API_TX_Manager getInstance() {
        if (instance == null) {
            instance = new API_TX_Manager() {
                @Override
                public void init(Context context, String appId) {
                    GDTAdSdk.init(context, appId);
                }
            };
        }
        return instance;
    }
}
