/*
 * Read-only detail view shared by the game, movie and music models.
 */
package com.eldavik.im.core.network.douban.model;

public interface DoubanWorkDetail {
    String getTitle();

    String getSummary();

    String getGenres();

    String getPageUrl();
}
