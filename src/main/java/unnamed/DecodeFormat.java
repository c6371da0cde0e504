/*
 * Names the pixel format pictures are decoded to; its only constant maps to
 * Bitmap.Config.ARGB_8888, four bytes per pixel with alpha.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Pixel format pictures are decoded to.
 */
public enum DecodeFormat {
    PREFER_ARGB_8888(Bitmap.Config.ARGB_8888);

    private final Bitmap.Config bitmapConfig;

    DecodeFormat(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }
}
