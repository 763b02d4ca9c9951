/*
 * Lists the sort orders used for dating-activity results, each with a fixed literal label. Only
 * preference_desc has a label that changes with the activity type.
 */
package com.eldavik.im.function.datingactivitiy;

import android.content.Context;

import com.eldavik.im.core.activities.dating.ActivityType;

public enum SortOption {
    integrate_desc("综合推荐"),
    match_rate_desc("三观匹配度"),
    match_rate_asc("最不匹配"),
    same_interest_tags_count_desc("兴趣重合"),
    same_book_movie_song_count_desc("书影音同好"),
    active_asc("最近活跃"),
    distance_asc("距离最近"),
    preference_desc("偏好相似度");

    private final String label;

    SortOption(String label) {
        this.label = label;
    }

    /**
     * Returns the fixed label unless this is preference_desc with a known type. For example,
     * preference_desc with movie gives the movie-specific literal, while distance_asc with movie
     * keeps its own label.
     */
    public String getDisplayName(Context context, ActivityType activityType) {
        if (activityType == null || SortOption.preference_desc != this) {
            return label;
        }

        switch (activityType) {
            case eating:
                return "美食匹配度";
            case movie:
                return "观影匹配度";
            case sport:
                return "运动匹配度";
            case board_game:
                return "桌游匹配度";
        }

        return label;
    }
}
