/*
 * Stand-in for the image library's memory cache (com.image.cache): decoded images by resource
 * URL, up to an eighth of the heap; clear() drops them all.
 */
package com.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.image.resource.ImageResource;

public class ImageCache {

    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static Bitmap get(ImageResource resource) {
        return resource == null || resource.getUrl() == null ? null : CACHE.get(resource.getUrl());
    }

    public static void put(ImageResource resource, Bitmap bitmap) {
        if (resource != null && resource.getUrl() != null && bitmap != null) {
            CACHE.put(resource.getUrl(), bitmap);
        }
    }

    public static void clear() {
        CACHE.evictAll();
    }
}
