/*
 * Opens a web address by passing the context and url to f.a; getInstance returns a new anonymous
 * implementation on every call.
 */
package api.webview;

import android.content.Context;

import com.bumptech.glide.load.f;

/**
 * Shows a web address to the user.
 */
public abstract class API_WebView {
    public abstract void startWebViewActivity(Context context, String url);

    public static API_WebView getInstance() {
        return new API_WebView() {
            @Override
            public void startWebViewActivity(Context context, String url) {
                f.a(context, url);
            }
        };
    }
}
