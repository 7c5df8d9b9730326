/*
 * Streams the body at a URL into a file at the given path on a background thread, and logs and
 * deletes the file when any step fails. getInstance builds a new anonymous implementation on each
 * call, and those implementations share no state.
 */
package api.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file to the given path in the background.
 */
public abstract class API_DownloadMgr {
    public enum DL_TYPE { Flash }

    public abstract void addNewDownload(String url, String title, String path, String packageName, String iconUrl,
                                        boolean autoInstall, Object extra, DL_TYPE type, Context context);

    public static API_DownloadMgr getInstance() {
        return new API_DownloadMgr() {
            @Override
            public void addNewDownload(String url, String title, String path, String packageName, String iconUrl,
                                       boolean autoInstall, Object extra, DL_TYPE type, Context context) {
                // A new thread per call means the method returns at once; the caller gets no
                // result or error, and failures show only in the log.
                new Thread(() -> {
                    File target = new File(path);
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } catch (Exception e) {
                        Log.e("API_DownloadMgr", "download failed: " + url, e);
                        // Removes whatever was written, so a failed copy leaves no partial file at
                        // path.
                        target.delete();
                    }
                }).start();
            }
        };
    }
}
