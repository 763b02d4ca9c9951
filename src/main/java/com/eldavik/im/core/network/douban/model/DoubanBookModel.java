/*
 * Holds one book as the server sends it and serves it through the shared subject and work-detail
 * views. The author and genre lists are turned into single strings by a join that skips null
 * items. Subtitle and publisher come back as "" rather than null, while title, summary, image and
 * page url pass through as stored. Equality rests on the id alone.
 */
package com.eldavik.im.core.network.douban.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class DoubanBookModel implements NoProguardObject, DoubanSubject, DoubanWorkDetail {

    public String id;
    public String title;
    public String subtitle;
    public String summary;
    public List<String> author;
    public String publisher;
    public List<String> genres;
    public String mobile_link;
    public String image;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns "" for a missing subtitle, so callers can show it without a null check.
     */
    public String getSubtitle() {
        return subtitle != null ? subtitle : "";
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public String getPageUrl() {
        return mobile_link;
    }

    @Override
    public String getGenres() {
        return join(genres, "/");
    }

    /**
     * The authors joined with " / ", "" without any.
     */
    public String getAuthor() {
        return join(author, " / ");
    }

    public String getPublisher() {
        return publisher != null ? publisher : "";
    }

    /**
     * Builds the text in one pass, skipping null items and putting the separator only between
     * written items. For example, ["A", null, "B"] with "/" gives "A/B", and a null or empty list
     * gives "".
     */
    private static String join(List<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (String item : items) {
                if (item == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Any DoubanSubject with the same id counts as equal, whatever its type. A null id is
        // never equal, not even to itself.
        return o != null && o instanceof DoubanSubject && id != null && id.equals(((DoubanSubject) o).getId());
    }
}
