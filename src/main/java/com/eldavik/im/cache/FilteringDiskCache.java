/*
 * Wraps the image loader's LRU disk cache so that keys chosen by a subclass bypass it. Each save
 * and get first asks isFiltered; a filtered key is neither written nor read, and all other keys go
 * through to LruDiskCache unchanged.
 */
package com.eldavik.im.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class FilteringDiskCache extends LruDiskCache {
    public FilteringDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator,
            long cacheMaxSize) throws IOException {
        // The final argument, 0, is the file-count limit passed to LruDiskCache; only cacheMaxSize
        // comes from the caller.
        super(cacheDir, reserveCacheDir, fileNameGenerator, cacheMaxSize, 0);
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        // A filtered URI returns false without writing, so the caller sees a failed save.
        return isFiltered(imageUri) ? false : super.save(imageUri, bitmap);
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        return isFiltered(imageUri) ? false : super.save(imageUri, imageStream, listener);
    }

    @Override
    public File get(String imageUri) {
        // Returning null makes a filtered URI look like a cache miss, even if a file for it
        // already exists on disk.
        return isFiltered(imageUri) ? null : super.get(imageUri);
    }

    /**
     * 判断有没有过滤 key
     *
     * @param key The key of record which might exist in cache
     * @return return {@code true} if record filtered
     */
    public abstract boolean isFiltered(String key);

}
