/*
 * Receives a TagGroup through the "album" intent extra and keeps a clone of it. Only when the
 * clone exists does it set the window title from the album and call the onAlbumReady hook that
 * subclasses override.
 */
package com.eldavik.im.function.compat;

import android.os.Bundle;
import android.text.TextUtils;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.RestrictedActivity;
import com.eldavik.im.core.tagging.TagGroup;

public class AlbumBaseActivity extends RestrictedActivity {

    protected TagGroup album;
    protected TagGroup intentAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before hasAlbum because it is what fills album. A missing extra or a failed
        // clone leaves album null, so no data loading happens.
        onInitViews();
        if (hasAlbum()) {
            onLoadData();
        }
    }

    @Override
    protected void onInitViews() {
        intentAlbum = getIntent().getParcelableExtra("album");
        if (null != intentAlbum) {
            // 如果是从外部初始化的
            try {
                album = (TagGroup) intentAlbum.clone();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("AlbumActivity", "initData clone", e);
            }
        }
    }

    /**
     * 是否找到了要展示的album
     * @return 如果找到了要展示的album返回true
     */
    protected boolean hasAlbum() {
        return album != null;
    }

    /**
     * 加载页面数据
     */
    @Override
    protected final void onLoadData() {
        if (!TextUtils.isEmpty(album.getTitle())) {
            setTitle(album.getTitle());
        }
        onAlbumReady();
    }

    protected void onAlbumReady() {
    }
}
