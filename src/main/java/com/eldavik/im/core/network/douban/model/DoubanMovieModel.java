/*
 * Models a Douban movie and flattens its list fields into display strings.
 */
package com.eldavik.im.core.network.douban.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class DoubanMovieModel implements NoProguardObject, DoubanSubject, DoubanWorkDetail {
    public String id;
    public String year;
    public DoubanImageModel images;
    public String title;
    public List<String> genres;
    public List<DoubanMovieStaffModel> casts;
    public List<DoubanMovieStaffModel> directors;
    public String summary;
    public String mobile_url;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImage() {
        // Takes the large image, while getCover takes the medium one and falls back to an empty
        // string when images is null. This method has no such null check, so it relies on images
        // being present.
        return images.large;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    public String getCover() {
        return images == null ? "" : images.medium;
    }

    @Override
    public String getPageUrl() {
        return mobile_url;
    }

    /**
     * Joins the genres with a bare "/" and no spaces. For example, ["Drama","Crime"] gives
     * "Drama/Crime". A null list gives an empty string.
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
     * Joins the director names with " / ", skipping null entries. The separator is added whenever
     * the index is not 0. A null list gives an empty string.
     */
    public String getDirectors() {
        StringBuilder sb = new StringBuilder();
        if (directors != null) {
            for (int i = 0; i < directors.size(); i++) {
                if (directors.get(i) != null) {
                    if (i != 0) {
                        sb.append(" / ");
                    }
                    sb.append(directors.get(i).name);

                }
            }
        }
        return sb.toString();
    }

    /**
     * Same joining rule as getDirectors, applied to cast names.
     */
    public String getCasts() {
        StringBuilder sb = new StringBuilder();
        if (casts != null) {
            for (int i = 0; i < casts.size(); i++) {
                if (casts.get(i) != null) {
                    if (i != 0) {
                        sb.append(" / ");
                    }
                    sb.append(casts.get(i).name);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Id-only equality across any DoubanSubject. A null id never matches.
        return o != null && o instanceof DoubanSubject && id != null && id.equals(((DoubanSubject) o).getId());
    }


    /**
     * One person credited on a movie, as decoded from the response.
     */
    public static class DoubanMovieStaffModel implements NoProguardObject {
        public String alt;
        public String name;
        public String id;
        public DoubanImageModel avatars;
    }
}
