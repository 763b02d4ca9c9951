/*
 * Holds download cache state: a type, an in-memory SparseArray cache with a reference count
 * starting at 1, and a TEMP "download" directory. The directory comes from StorageManager and is
 * created when the manager is constructed if it does not yet exist.
 */
package com.eldavik.im.core.manager;

import android.content.Context;
import android.util.SparseArray;

import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.storage.StorageType;

import java.io.File;

/**
 * 缓存文件管理
 */

public class DownloadCacheManager extends BaseManager {

    private final int cacheType; // 缓存的类型, 默认为1
    private Context context;
    private File tempDir; // 缓存目录
    private SparseArray<Object> cache; // 缓存
    private int refCount; // cache中引用计数

    public DownloadCacheManager(Context context) {
        this(context, 1);
    }

    DownloadCacheManager(Context context, int type) {
        this.context = context;
        this.cacheType = type;
        this.cache = new SparseArray<>();
        this.refCount = 1;

        this.tempDir = StorageManager.getInstance().getDirectory(StorageType.TEMP, "download");
        // A null directory is skipped, and an existing one is left as is.
        if (tempDir != null && !tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

}
