/*
 * Models a Douban music item. Its image URL can be upgraded to a larger size, and its attribute
 * lists are flattened into " / "-joined display strings. Genres are joined with a bare "/".
 */
package com.eldavik.im.core.network.douban.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class DoubanMusicModel implements NoProguardObject, DoubanSubject, DoubanWorkDetail {

    public String id;
    public String title;
    public String summary;
    public List<String> genres;
    public String mobile_link;
    public String image;
    /**
     * Nested attribute lists. Any of them may be absent, and the getters below check each one for
     * null before joining.
     */
    public DoubanMusicAttrsModel attrs;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImage() {
        // Swapping the "/spic/" path segment for "/lpic/" rewrites the stored field itself. After
        // the first call, getCover also returns the rewritten URL, so the result of getCover
        // depends on whether getImage ran first. A null image is not guarded here.
        if (image.contains("/spic/")) {
            image = image.replace("/spic/", "/lpic/");
        }
        return image;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    /**
     * Returns the stored field as it currently stands, which may already have been rewritten by
     * getImage.
     */
    public String getCover() {
        return image;
    }

    @Override
    public String getPageUrl() {
        return mobile_link;
    }

    /**
     * Joins with a bare "/". For example, ["Pop","Rock"] gives "Pop/Rock", and a null list gives
     * an empty string.
     */
    @Override
    public String getGenres() {
        StringBuilder builder = new StringBuilder();
        String result = "";
        if (genres == null) {
            result = "";
        } else {
            for (int i = 0; i < genres.size(); i++) {
                if (i != 0) {
                    builder.append("/");
                }
                builder.append(genres.get(i));
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Joins the pubdate entries with " / ", skipping null entries. For example, ["2001","2003"]
     * gives "2001 / 2003". A missing attrs or list gives an empty string.
     */
    public String getPublishDate() {
        StringBuilder sb = new StringBuilder();
        if (attrs != null && attrs.pubdate != null) {
            for (int i = 0; i < attrs.pubdate.size(); i++) {
                if (attrs.pubdate.get(i) != null) {
                    if (i != 0) {
                        sb.append(" / ");
                    }
                    sb.append(attrs.pubdate.get(i));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Same joining rule as getPublishDate, applied to attrs.publisher.
     */
    public String getPublisher() {
        StringBuilder sb = new StringBuilder();
        if (attrs != null && attrs.publisher != null) {
            for (int i = 0; i < attrs.publisher.size(); i++) {
                if (attrs.publisher.get(i) != null) {
                    if (i != 0) {
                        sb.append(" / ");
                    }
                    sb.append(attrs.publisher.get(i));

                }
            }
        }
        return sb.toString();
    }

    /**
     * Same joining rule, applied to attrs.singer.
     */
    public String getSinger() {
        StringBuilder sb = new StringBuilder();
        if (attrs != null && attrs.singer != null) {
            for (int i = 0; i < attrs.singer.size(); i++) {
                if (attrs.singer.get(i) != null) {
                    if (i != 0) {
                        sb.append(" / ");
                    }
                    sb.append(attrs.singer.get(i));

                }
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Id-only equality against any DoubanSubject. A null id never matches.
        return o != null && o instanceof DoubanSubject && id != null && id.equals(((DoubanSubject) o).getId());
    }


    public static class DoubanMusicAttrsModel implements NoProguardObject {
        public List<String> pubdate;
        public List<String> title;
        public List<String> tracks;
        public List<String> publisher;
        public List<String> singer;
    }
}
