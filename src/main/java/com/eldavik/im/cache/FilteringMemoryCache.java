/*
 * Keeps bitmaps in memory as a least-recently-used cache bounded by their total byte size, and
 * skips any key a subclass marks as filtered. put adds the bitmap's bytes to a running total and
 * then evicts the least recently accessed entries until the total is back under maxSize. get, put,
 * remove and keys each lock on the instance. trimToSize takes the lock once per eviction rather
 * than for the whole loop.
 */
package com.eldavik.im.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FilteringMemoryCache implements MemoryCache {

    /**
     * Access order is enabled, so both get and put move a key to the end, and iteration starts at
     * the least recently used entry.
     */
    private final LinkedHashMap<String, Bitmap> map;
    private final int maxSize;

    /**
     * Running byte total of every stored bitmap, kept equal to the sum of sizeOf over the map.
     */
    private int size;

    public FilteringMemoryCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<>(0, 0.75f, true);
    }

    @Override
    public final Bitmap get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        Bitmap mapValue;
        if (isFiltered(key)) {
            mapValue = null;
        } else {
            synchronized (this) {
                mapValue = map.get(key);
            }
        }
        return mapValue;
    }

    @Override
    public final boolean put(String key, Bitmap value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        boolean result;
        if (isFiltered(key)) {
            result = false;
        } else {
            synchronized (this) {
                // The new bitmap is counted first; if the key replaces an older bitmap, that
                // bitmap's bytes are taken off, so a replacement changes the total only by the
                // difference.
                size += sizeOf(key, value);
                Bitmap previous = map.put(key, value);
                if (previous != null) {
                    size -= sizeOf(key, previous);
                }
            }
            // Example: with maxSize 100000 and bitmaps of 40000 bytes each, a third put raises
            // size to 120000, and one eviction of the eldest entry brings it down to 80000.
            trimToSize(maxSize);
            result = true;
        }
        return result;
    }

    /**
     * Remove the eldest entries until the total of remaining entries is at or below the requested size.
     *
     * @param maxSize the maximum size of the cache before returning. May be -1 to evict even 0-sized elements.
     */
    private void trimToSize(int maxSize) {
        while (true) {
            String key;
            Bitmap value;
            synchronized (this) {
                // A negative total, or a nonzero total with an empty map, means the totals no
                // longer match the entries, so this throws instead of looping.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }

                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                // The first entry in access order is the least recently used one, so it is the one
                // evicted.
                Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();
                if (toEvict == null) {
                    break;
                }
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size -= sizeOf(key, value);
            }
        }
    }

    @Override
    public final Bitmap remove(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            Bitmap previous = map.remove(key);
            if (previous != null) {
                size -= sizeOf(key, previous);
            }
            return previous;
        }
    }

    @Override
    public Collection<String> keys() {
        synchronized (this) {
            // Returns a copy taken under the lock, so later puts and removes do not change the
            // returned set.
            return new HashSet<String>(map.keySet());
        }
    }

    @Override
    public void clear() {
        trimToSize(-1); // -1 will evict 0-sized elements
    }

    private int sizeOf(String key, Bitmap value) {
        // Bytes per row times row count, for example 400 × 100 = 40000 for a bitmap with 400-byte
        // rows and 100 rows.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public synchronized final String toString() {
        return String.format("FilterLruMemoryCache[maxSize=%d]", maxSize);
    }

    /**
     * 判断有没有过滤 key
     *
     * @param key The key of record which might exist in cache
     * @return return {@code true} if record filtered
     */
    public abstract boolean isFiltered(String key);

}
