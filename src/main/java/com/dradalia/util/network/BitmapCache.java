package com.dradalia.util.network;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for Volley's ImageLoader. ImageUtil makes a new BitmapCache for every image, so the
 * LruCache is shared by all instances: an image loaded once is served from memory afterwards.
 */
public class BitmapCache implements ImageLoader.ImageCache {

    // An eighth of the app's memory, counted in kilobytes.
    private static final LruCache<String, Bitmap> mCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
