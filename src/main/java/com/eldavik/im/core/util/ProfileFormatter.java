/*
 * Turns user profile data into display values: distance and age strings, occupation names from the
 * config tag table, certification badge drawables, avatar URLs and highlight categories. Most
 * methods take null or unparsable input and fall back to an empty string, zero or null rather than
 * throwing.
 */
package com.eldavik.im.core.util;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.db.RealmUserBase;
import com.eldavik.im.function.profile.highlight.HighlightField;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ProfileFormatter {
    /**
     * Any text that Float.valueOf cannot parse, null included, gives an empty string.
     */
    public static String formatDistanceText(Context context, String distText) {
        String formattedDistance;
        try {
            formattedDistance = formatDistance(context, Float.valueOf(distText));
        } catch (Exception e) {
            e.printStackTrace();
            formattedDistance = "";
        }
        return formattedDistance;
    }

    /**
     * -1 means no distance and gives an empty string. Any other value up to 0.1, negatives
     * included, gives "<100m". Values up to 1000 are formatted to one decimal in the default
     * locale, so 12.5 becomes "12.5". Anything larger gives "1000+". Both formatted cases go
     * through the info_distance string resource.
     */
    public static String formatDistance(Context context, float distance) {
        if (distance == -1.0f) {
            return "";
        } else if (distance <= 0.1) {
            return "<100m";
        } else if (distance <= 1000) {
            return context.getString(R.string.info_distance, String.format(Locale.getDefault(), "%.1f", distance));
        } else {
            return context.getString(R.string.info_distance, "1000+");
        }
    }

    public static String formatAge(Context context, String birthday) {
        return context.getString(R.string.info_age, DateUtils.getAge(parseBirthday(birthday)));
    }

    /**
     * Null gives null, and "1990-05-20" parses to that day. A string made only of dashes, such as
     * "-", splits into no parts and falls back to the current date, as does a string that fails
     * yyyy-MM-dd parsing.
     */
    private static Date parseBirthday(String birthday) {
        Date dob = null;
        if (birthday == null) {
            dob = null;
        } else if (birthday.split("-").length > 0) {
            try {
                dob = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday);
            } catch (Exception e) {
                dob = new Date();
            }

        } else {
            dob = new Date();
        }
        return dob;
    }

    /**
     * Gender code 2 counts as female; every other value does not.
     */
    public static boolean isFemale(int gender) {
        return gender == 2;
    }

    /**
     * Looks up the id in the occupation tag map that ConfigManager returns. A missing manager,
     * map, entry or value gives an empty string.
     */
    public static String getOccupationName(int occupationId) {
        Map<Integer, CommonTagModel> occupationMap = null;
        if (ConfigManager.getInstance() != null) {
            occupationMap = ConfigManager.getInstance().addTagListener(TagType.TAG_TYPE_OCCUPATION);
        }
        String occupation = "";
        if (occupationMap != null) {
            CommonTagModel occupationTag = occupationMap.get(occupationId);
            if (occupationTag != null && occupationTag.value != null) {
                occupation = occupationTag.value;
            }
        }
        return occupation;
    }

    /**
     * A null user counts as level 0, which maps to no badge.
     */
    public static double getCertificationLevel(UserInfoBaseResponseModel user) {
        if (user != null) {
            return user.certification_level;
        }
        return 0;
    }

    public static int getSubscriptBadge(UserInfoBaseResponseModel user) {
        return getSubscriptBadgeRes(getCertificationLevel(user));
    }

    /**
     * Levels are rounded down to a bucket: 4.5 gives the rating-4 badge, and anything below 3.0
     * returns 0, meaning no drawable.
     */
    public static int getSubscriptBadgeRes(double certiLevel) {

        int certification_level_resource = 0;
        if (certiLevel >= 5.0) {
            certification_level_resource = R.drawable.ic_star_subscript_rating5;
        } else if (certiLevel >= 4.0) {
            certification_level_resource = R.drawable.ic_star_subscript_rating4;
        } else if (certiLevel >= 3.0) {
            certification_level_resource = R.drawable.ic_star_subscript_rating3;
        }
        return certification_level_resource;
    }

    /**
     * Uses the same thresholds as the subscript variant, with superscript drawables.
     */
    public static int getSuperscriptBadgeRes(double certiLevel) {
        int certification_level_resource = 0;
        if (certiLevel >= 5.0) {
            certification_level_resource = R.drawable.ic_star_superscript_rating5;
        } else if (certiLevel >= 4.0) {
            certification_level_resource = R.drawable.ic_star_superscript_rating4;
        } else if (certiLevel >= 3.0) {
            certification_level_resource = R.drawable.ic_star_superscript_rating3;
        }
        return certification_level_resource;
    }

    /**
     * A null user gives an empty URL, so the resizing helper always receives a string.
     */
    public static String getRealmAvatarUrl(RealmUserBase user){
        if(user != null){
            return user.getAvatarUrl();
        }
        return "";
    }

    public static String getModelAvatarUrl(UserInfoBaseResponseModel user){
        if (user != null){
            return user.getAvatarUrl();
        }
        return "";
    }

    public static String getEncodedAvatarUrl(RealmUserBase user){
        return ImageUtils.buildResizedImageUrl(ProfileFormatter.getRealmAvatarUrl(user));
    }

    public static String getEncodedModelAvatarUrl(UserInfoBaseResponseModel user){
        return ImageUtils.buildResizedImageUrl(getModelAvatarUrl(user));
    }

    /**
     * The tagging TagType is written out in full because the simple name TagType is imported from
     * the network config package. Null, or any field other than the three listed, maps to null.
     */
    public static com.eldavik.im.core.tagging.TagType toHighlightCategory(HighlightField field){
        if (field == null) {
            return null;
        }

        com.eldavik.im.core.tagging.TagType result;
        switch (field){
            case PERSONAL_PHOTOS:
                result = com.eldavik.im.core.tagging.TagType.MY_PERSONAL;
                break;
            case BELOVED_ITEMS:
                result = com.eldavik.im.core.tagging.TagType.MY_FAVOURITE;
                break;
            case LIFEWORLD:
                result = com.eldavik.im.core.tagging.TagType.MY_ENVIRONMENT;
                break;
            default:
                result = null;
        }
        return result;
    }
}
