/*
 * Models a game search hit from Douban and exposes it through both the subject and work-detail
 * interfaces. The same cover field serves as image and cover, and the summary is always empty.
 */
package com.eldavik.im.core.network.douban.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class DoubanGameModel implements NoProguardObject, DoubanSubject, DoubanWorkDetail {
    public String id;
    public String title;
    public String cover;
    public String genres;
    public String url;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImage() {
        return cover;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSummary() {
        // The game data holds no summary field, so an empty string is returned to satisfy
        // DoubanWorkDetail.
        return "";
    }

    public String getCover() {
        return cover;
    }

    @Override
    public String getPageUrl() {
        return url;
    }

    @Override
    public String getGenres() {
        return genres;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only ids against any DoubanSubject. A game therefore equals a movie or music
        // item with the same id, and a null id never equals anything.
        return o != null && o instanceof DoubanSubject && id != null && id.equals(((DoubanSubject) o).getId());
    }
}
