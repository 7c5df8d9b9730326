package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

/**
 * Stand-in for the native skin-smoothing library, done in Java: it stores a bitmap's pixels,
 * smooths them (a box blur blended in by strength, alpha kept) and whitens them (lightened toward
 * white by strength), then hands them back as a bitmap. Strengths run from 0 to 100.
 */
public class AmniXSkinSmooth {
    /** The stored bitmap data, null once freed. */
    public static Object storedBitmap;
    /** The shared instance. */
    public static AmniXSkinSmooth instance;

    private int radius = 1;

    private static final class Stored {
        final int width;
        final int height;
        final int[] original;
        int[] pixels;

        Stored(int width, int height, int[] original) {
            this.width = width;
            this.height = height;
            this.original = original;
            this.pixels = original.clone();
        }
    }

    public Object jniStoreBitmapData(Bitmap bitmap) {
        if (bitmap == null) return null;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new Stored(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    public Bitmap jniGetBitmapFromStoredBitmapData(Object data) {
        Stored s = (Stored) data;
        return Bitmap.createBitmap(s.pixels, s.width, s.height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Starts over from the stored pixels. */
    public void initSdk() {
        if (storedBitmap != null) ((Stored) storedBitmap).pixels = ((Stored) storedBitmap).original.clone();
    }

    /** Sets the blur radius for the smoothing strength. */
    public void startFullBeauty(float smooth, float white) {
        radius = 1 + (int) (Math.max(0f, smooth) / 25f);
    }

    /** Smooths the stored pixels. */
    public void startSkinSmoothness(float smooth) {
        if (storedBitmap == null) return;
        Stored s = (Stored) storedBitmap;
        float k = Math.min(1f, Math.max(0f, smooth / 100f));
        int[] src = s.pixels;
        int[] out = new int[src.length];
        for (int y = 0; y < s.height; y++) {
            for (int x = 0; x < s.width; x++) {
                int r = 0, g = 0, bl = 0, n = 0;
                for (int yy = Math.max(0, y - radius); yy <= Math.min(s.height - 1, y + radius); yy++) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(s.width - 1, x + radius); xx++) {
                        int p = src[yy * s.width + xx];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        bl += p & 0xff;
                        n++;
                    }
                }
                int p = src[y * s.width + x];
                out[y * s.width + x] = (p & 0xff000000)
                        | mix((p >> 16) & 0xff, r / n, k) << 16 | mix((p >> 8) & 0xff, g / n, k) << 8 | mix(p & 0xff, bl / n, k);
            }
        }
        s.pixels = out;
    }

    /** Whitens the stored pixels. */
    public void startSkinWhiteness(float white) {
        if (storedBitmap == null) return;
        Stored s = (Stored) storedBitmap;
        float k = Math.min(1f, Math.max(0f, white / 100f)) * 0.3f;
        for (int i = 0; i < s.pixels.length; i++) {
            int p = s.pixels[i];
            s.pixels[i] = (p & 0xff000000)
                    | mix((p >> 16) & 0xff, 255, k) << 16 | mix((p >> 8) & 0xff, 255, k) << 8 | mix(p & 0xff, 255, k);
        }
    }

    /** Frees the stored bitmap data. */
    public void freeBitmap() {
        storedBitmap = null;
    }

    /** Back to the first smoothing level. */
    public void unInitSdk() {
        radius = 1;
    }

    private static int mix(int from, int to, float k) {
        return Math.round(from + (to - from) * k);
    }
}
