/*
 * Gathers static display helpers for dating activities. Title and unpublished-status text come
 * from resource arrays loaded once when the class initializes, indexed by ActivityType ordinal.
 * Icon and text lookups map an ActivityType to resource ids with fixed defaults. setDistanceText
 * turns a distance into styled text on a TextView. showActivity fetches an activity's info and
 * then opens the search-criteria screen, toggling the status bar around the request.
 */
package com.eldavik.im.function.datingactivitiy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.AppContext;
import com.eldavik.im.R;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.activities.dating.ActivityType;
import com.eldavik.im.core.activities.dating.DatingActivityInfo;
import com.eldavik.im.core.api.model.DatingActivitySearchUserInfoModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.ProfileFormatter;

public class DatingActivityUtils {
    /**
     * Both arrays are read from the application context when the class loads, so that context must
     * exist before first use. Their order must match the ActivityType declaration order.
     */
    private static String[] activityTitles = AppContext.getContext().getResources().getStringArray(R.array.activity_titles);
    private static String[] activityUnpublishedStatuses = AppContext.getContext().getResources().getStringArray(R.array.activity_unpublished_statuses);
    /**
     * A null type maps to index -1 and gives "". So does an ordinal past the array end, for
     * example ordinal 4 against a 4-entry array.
     */
    public static String getUnpublishedStatus(ActivityType type) {
        int index = type == null ? -1 : type.ordinal();
        return index < 0 || index >= activityUnpublishedStatuses.length ? "" : activityUnpublishedStatuses[index];
    }

    public static String getActivityTitle(ActivityType type) {
        int index = type == null ? -1 : type.ordinal();

        return index < 0 || index >= activityTitles.length ? "" : activityTitles[index];
    }

    /**
     * Starts from the dinner icon, so null, eating and any type not listed all get it.
     */
    public static int getStatusIconResId(ActivityType activityType) {
        int loadedResId = R.drawable.ic_activity_dinner_status;
        if (activityType != null) {
            switch (activityType) {
                case movie:
                    loadedResId = R.drawable.ic_activity_movie_status;
                    break;
                case sport:
                    loadedResId = R.drawable.ic_activity_sport_status;
                    break;
                case board_game:
                    loadedResId = R.drawable.ic_activity_board_game_status;
                    break;
            }
        }
        return loadedResId;
    }

    /**
     * Null returns the generic text_my_activity_status, and any type not listed in the switch
     * keeps it.
     */
    public static int getStatusTextResId(ActivityType activityType) {
        int statusTextResId = R.string.text_my_activity_status;
        if (activityType == null) {
            return statusTextResId;
        }

        switch (activityType) {
            case movie:
                statusTextResId = R.string.text_activity_status_movie;
                break;
            case sport:
                statusTextResId = R.string.text_activity_status_sport;
                break;
            case board_game:
                statusTextResId = R.string.text_activity_status_board_game;
                break;
            case eating:
                statusTextResId = R.string.text_activity_status_eating;
                break;
        }

        return statusTextResId;
    }

    /**
     * Lookup failures are printed and yield null, so callers must handle a null drawable.
     */
    public static Drawable getStatusDrawable(Context context, ActivityType activityType) {
        Drawable drawable = null;
        try {
            drawable = context.getResources().getDrawable(getStatusIconResId(activityType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Builds "age · occupation · distance". Age always comes first. The occupation and its
     * separator appear only when the name is non-empty, and distance only when showDistance is
     * set. userInfo must be non-null.
     */
    public static String buildUserSubtitle(Context context, DatingActivitySearchUserInfoModel userInfo, boolean showDistance) {
        StringBuilder subtitleBuilder = new StringBuilder();
        subtitleBuilder.append(ProfileFormatter.formatAge(context, userInfo.birthday));

        String occupationName = ProfileFormatter.getOccupationName(userInfo.occupation);
        if (!TextUtils.isEmpty(occupationName)) {
            subtitleBuilder.append(" · ");
            subtitleBuilder.append(occupationName);
        }

        if (showDistance) {
            subtitleBuilder.append(" · ");
            subtitleBuilder.append(ProfileFormatter.formatDistanceText(context, userInfo.distance));
        }

        return subtitleBuilder.toString();
    }

    /**
     * An unparsable or null string leaves dist at -1, which the float overload treats as "hide".
     * For example, "abc" ends with the view set to GONE.
     */
    public static void setDistanceText(Context context, TextView distanceView, String distance) {
        float dist = -1.0F;
        try {
            dist = Float.valueOf(distance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setDistanceText(context, distanceView, dist);
    }

    /**
     * Only an exact -1 hides the view, and only that branch changes visibility, so other branches
     * leave it as it was. Any other value up to 0.1, including negatives like -5, shows "<100m".
     * Values up to 1000 are formatted with Float.toString, so 3.5 gives info_distance filled with
     * "3.5". Larger values show "1000+".
     */
    public static void setDistanceText(Context context, TextView distanceView, float distance) {
        if (distance == -1.0F) {
            distanceView.setText("");
            distanceView.setVisibility(View.GONE);
        } else if (distance <= 0.1) {
            String distanceText = "<100m";
            SpannableString ss = new SpannableString(distanceText);
            ss.setSpan(new RelativeSizeSpan(1.75F), 0, distanceText.length(), 33);
            distanceView.setText(ss);

        } else if (distance <= 1000.0F) {
            String distanceText = context.getString(R.string.info_distance, Float.toString(distance));
            SpannableString ss = new SpannableString(distanceText);
            // All but the last two characters are enlarged 1.75x, and the length check keeps the
            // span end from going negative on very short text.
            if (distanceText.length() > 2) {
                ss.setSpan(new RelativeSizeSpan(1.75F), 0, distanceText.length() - 2, 33);
            }
            distanceView.setText(ss);
        } else {
            String distanceText = context.getString(R.string.info_distance, "1000+");
            SpannableString ss = new SpannableString(distanceText);
            if (distanceText.length() > 2) {
                ss.setSpan(new RelativeSizeSpan(1.75F), 0, distanceText.length() - 2, 33);
            }
            distanceView.setText(ss);
        }
    }

    public static Drawable getGenderIdentifierDrawable(Context context, int gender) {
        return context.getResources().getDrawable(getGenderIconResId(gender));
    }

    /**
     * Any gender that ProfileFormatter.isFemale rejects gets the boy icon.
     */
    public static int getGenderIconResId(int gender) {
        return ProfileFormatter.isFemale(gender) ? R.drawable.ic_girl_identifier : R.drawable.ic_boy_identifier;
    }

    public static int getGenderBackgroundResId(int gender) {
        return ProfileFormatter.isFemale(gender) ? R.drawable.bg_girl_identifier : R.drawable.bg_boy_identifier;
    }

    /**
     * Defaults fromDiscover to true.
     */
    public static void showActivity(Context context, final String activityKey) {
        showActivity(context, activityKey, true);
    }

    /**
     * Returns silently for a context that is not a BaseActivity or an empty key. The status bar
     * flag is set to true before the request and reset in onError and onComplete. The subscription
     * is wrapped by the activity's bindLifecycle.
     */
    public static void showActivity(Context context, final String activityKey, final boolean fromDiscover) {
        if (!(context instanceof BaseActivity)) {
            return;
        }

        if (TextUtils.isEmpty(activityKey)) {
            return;
        }

        final BaseActivity activity = (BaseActivity) context;
        activity.onStatusBarChanged(true);
        ActivitiesLocator.getDatingActivityManager().getActivityInfo(
                activityKey
        ).subscribe(activity.bindLifecycle(new io.reactivex.observers.DisposableObserver<DatingActivityInfo>() {
            @Override
            public void onNext(DatingActivityInfo datingActivityInfo) {
                // Reports the click only for enabled activities, but opens the search-criteria
                // screen in either case.
                if (datingActivityInfo.isEnabled()) {
                    ReportManager.getInstance().newBuilder()
                            .setEventName("dating_event")
                            .put("event", "activity_of_discover_first_click")
                            .put("activityKey", activityKey)
                            .send();
                }
                DatingActivitiesActivity.startSearchCriteria(activity, datingActivityInfo.getId(), datingActivityInfo.getKey(), fromDiscover);
            }

            @Override
            public void onError(Throwable e) {
                activity.onStatusBarChanged(false);
            }

            @Override
            public void onComplete() {
                activity.onStatusBarChanged(false);
            }
        }));
    }

    /**
     * Returns a fixed literal prefix per type, and "" for null or any other type.
     */
    public static String getRecentIntentPrefix(ActivityType activityType) {
        if (activityType == null) {
            return "";
        }
        switch (activityType) {
            case eating:
                return "最近想吃：";
            case movie:
                return "最近想看：";
            case sport:
                return "最近想去：";
            case board_game:
                return "最近想玩：";
            default:
                return "";
        }
    }
}
