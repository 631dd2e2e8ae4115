/*
 * Holds one process-wide Volley RequestQueue and ImageLoader, created on the first getInstance
 * call and reused after that. The queue caches responses on disk under the app's cache directory.
 * It is started during construction, so requests added later run at once. The ImageLoader keeps
 * decoded bitmaps in a small in-memory cache keyed by URL.
 */
package com.renlania;

import android.content.Context;
import android.graphics.Bitmap;

final class VolleySingleton {
    private static VolleySingleton instance = null;
    /**
     * Static and set only by the first construction; later getInstance calls ignore their context.
     */
    private static Context context;
    com.android.volley.toolbox.ImageLoader imageLoader;
    private com.android.volley.RequestQueue requestQueue;

    private VolleySingleton(Context mContext) {
        context = mContext;
        if (requestQueue == null) {
            // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
            com.android.volley.toolbox.DiskBasedCache diskCache = new com.android.volley.toolbox.DiskBasedCache(this.context.getCacheDir(), 10 * 1024 * 1024);
            com.android.volley.toolbox.BasicNetwork network = new com.android.volley.toolbox.BasicNetwork(new com.android.volley.toolbox.HurlStack());
            requestQueue = new com.android.volley.RequestQueue(diskCache, network);
            requestQueue.start();
        }
        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue,
                new com.android.volley.toolbox.ImageLoader.ImageCache() {
                    // Capacity counts entries, not bytes, because sizeOf is not overridden: at
                    // most 20 bitmaps are kept, and the least recently used is dropped first.
                    final android.support.v4.util.LruCache<String, Bitmap> cache = new android.support.v4.util.LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * synchronized, so two threads calling at once cannot build two queues.
     */
    static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    /** The shared queue, so callers add to it instead of starting a queue of their own. */
    com.android.volley.RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
