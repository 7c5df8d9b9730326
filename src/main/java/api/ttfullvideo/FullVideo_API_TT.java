package api.ttfullvideo;

/**
 * Toutiao full-screen video; TT_FullVideo loads it and reports to this listener.
 */
public abstract class FullVideo_API_TT {
    public interface TTFullVideoListener {
        void onVideoComplete();

        void onError(int code, String message);

        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onSkippedVideo();
    }
}
