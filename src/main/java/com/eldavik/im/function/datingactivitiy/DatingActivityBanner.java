/*
 * Describes the entries of a dating-activity list: three shared banner objects with fixed type
 * codes 1, 2 and 3, plus wrapper objects for searched users made by fromModel. The three banner
 * lookups (icon, background, description) branch the same way on type. Only type 2 also depends on
 * the ActivityType the caller passes in, while types 1 and 3 ignore it. The package-private
 * getters let code in the same package tell banners from user entries and read the wrapped model.
 */
package com.eldavik.im.function.datingactivitiy;

import android.graphics.drawable.Drawable;

import com.eldavik.im.AppContext;
import com.eldavik.im.R;
import com.eldavik.im.core.activities.dating.ActivityType;
import com.eldavik.im.core.api.model.DatingActivitySearchUserInfoModel;

public class DatingActivityBanner {
    /**
     * The banner constants carry no model and all fields are final, so each getter hands out the
     * same object every time, and callers can compare banners by identity.
     */
    private static final DatingActivityBanner NEW_QUESTION_BANNER = new DatingActivityBanner(1, null);
    private static final DatingActivityBanner ACTIVITY_BANNER = new DatingActivityBanner(2, null);
    private static final DatingActivityBanner FILTER_BANNER = new DatingActivityBanner(3, null);

    /**
     * Type code: 0 for a wrapped user, 1, 2 or 3 for the banners, and no other value is ever set.
     */
    private final int type;
    /**
     * Null for the three banners; only fromModel sets it.
     */
    private final DatingActivitySearchUserInfoModel model;

    /**
     * Private, so the three constants and fromModel are the only ways to get an instance.
     */
    private DatingActivityBanner(int type, DatingActivitySearchUserInfoModel model) {
        this.type = type;
        this.model = model;
    }
    int getType() {
        return type;
    }
    DatingActivitySearchUserInfoModel getModel() {
        return model;
    }

    /**
     * Returns an icon drawable id, or 0 when nothing matches: type 0, or type 2 with a null
     * activityType. For example, ACTIVITY_BANNER with sport gives ic_activity_item_banner_sport,
     * and NEW_QUESTION_BANNER gives its icon whatever activityType is.
     */
    public int getBannerResId(ActivityType activityType) {
        if (type == 2) { //DatingActivity Banner
            if (activityType != null) {
                switch (activityType) {
                    case eating:
                        return R.drawable.ic_activity_item_banner_eating;
                    case movie:
                        return R.drawable.ic_activity_item_banner_movie;
                    case sport:
                        return R.drawable.ic_activity_item_banner_sport;
                    case board_game:
                        return R.drawable.ic_activity_item_banner_board_game;
                }
            }
        } else {
            if (type == 1) {
                return R.drawable.ic_activity_item_banner_new_question;
            } else if (type == 3) {
                return R.drawable.ic_activity_item_banner_filter;
            }
        }
        return 0;
    }

    /**
     * Loads the background through the application context rather than a caller's context. Unlike
     * the icon lookup it has no "none" result. Any unmatched case, such as type 0 or type 2 with a
     * null activityType, falls back to the new-question background.
     */
    public Drawable getBannerDrawable(ActivityType activityType) {
        if (type == 2) {//DatingActivity Banner
            if (activityType != null) {
                switch (activityType) {
                    case eating:
                        return AppContext.getContext().getResources().getDrawable(R.drawable.bg_activity_item_banner_eating);
                    case movie:
                        return AppContext.getContext().getResources().getDrawable(R.drawable.bg_activity_item_banner_movie);
                    case sport:
                        return AppContext.getContext().getResources().getDrawable(R.drawable.bg_activity_item_banner_sport);
                    case board_game:
                        return AppContext.getContext().getResources().getDrawable(R.drawable.bg_activity_item_banner_board_game);
                }
            }
        } else {
            if (type == 1) { // new question
                return AppContext.getContext().getResources().getDrawable(R.drawable.bg_activity_item_banner_new_question);
            } else if (type == 3) {// filter
                return AppContext.getContext().getResources().getDrawable(R.drawable.bg_activity_item_banner_filter);
            }
        }
        return AppContext.getContext().getResources().getDrawable(R.drawable.bg_activity_item_banner_new_question);
    }

    /**
     * Same branching as getBannerResId but for a description string id, starting from 0 so
     * unmatched cases return 0.
     */
    public int getBannerDescResId(ActivityType activityType) {
        int loadedResId = 0;
        if (type == 2) {//DatingActivity Banner
            if (activityType != null) {
                switch (activityType) {
                    case eating:
                        loadedResId = R.string.text_activity_banner_eating_desc;
                        break;
                    case movie:
                        loadedResId = R.string.text_activity_banner_movie_desc;
                        break;
                    case sport:
                        loadedResId = R.string.text_activity_banner_sport_desc;
                        break;
                    case board_game:
                        loadedResId = R.string.text_activity_banner_board_game_desc;
                        break;
                }
            }
        } else {
            if (type == 1) { // new question
                loadedResId = R.string.text_activity_banner_new_question_desc;
            } else if (type == 3) {
                loadedResId = R.string.text_activity_banner_filter_desc;
            }
        }
        return loadedResId;
    }

    // type 0 wraps a searched user instead of a banner
    public static DatingActivityBanner fromModel(DatingActivitySearchUserInfoModel model) {
        return new DatingActivityBanner(0, model);
    }

    /**
     * Returns the shared instance rather than a new one.
     */
    public static DatingActivityBanner getNewQuestionBanner() {
        return NEW_QUESTION_BANNER;
    }

    public static DatingActivityBanner getActivityBanner() {
        return ACTIVITY_BANNER;
    }

    public static DatingActivityBanner getFilterBanner() {
        return FILTER_BANNER;
    }
}
