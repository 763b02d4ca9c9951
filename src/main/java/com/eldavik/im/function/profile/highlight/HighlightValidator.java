/*
 * Decides whether a raw profile field value, given as a string, counts as not filled in. The field
 * chooses between a numeric zero check, a JSON array check and JSON object checks.
 */
package com.eldavik.im.function.profile.highlight;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightValidator {

    public boolean isValueEmpty(HighlightField field, String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        /**
         * 当字段为数字(Int)时，若初始值为0则当做空对待.
         */
        try {
            // Zero is kept as a real answer only for SEX_ORIENTATION and ACTIVE_TIME. "0" for
            // HEIGHT returns true here, while for SEX_ORIENTATION it falls through to the switch,
            // where default returns false. Values that are not int literals throw here and are
            // ignored.
            if (field != HighlightField.SEX_ORIENTATION && field != HighlightField.ACTIVE_TIME && Integer.valueOf(value) == 0) {
                return true;
            }
        } catch (NumberFormatException nfe) {

        }
        try {
            // field must be non-null from here on, since switching on a null enum throws
            // NullPointerException.
            switch (field) {
                case USER_DESC_TAGS:
                case DOUBAN_BOOKS:
                case DOUBAN_GAMES:
                case LIFE:
                case AFTERWORK_ACTIVITY:
                case CHATTING_TOPICS:
                case USER_FRIEND_IMPRESSION:
                case CUSTOM:
                case FOOD:
                case DOUBAN_MOVIES:
                case DOUBAN_SONGS:
                case PET:
                case SPORT:
                case TRAVEL:
                case USER_COMPANIES:
                case USER_SCHOOLS:
                    // List fields are empty when the JSON array has no elements, as with "[]".
                    return new JSONArray(value).length() == 0;
                case VOICE_INTRODUCTION:
                    JSONObject object = new JSONObject(value);
                    // A voice entry counts as empty only when both url and path are missing, JSON
                    // null or empty strings.
                    return (object.isNull("url") || TextUtils.isEmpty(object.optString("url", null)))
                            && (object.isNull("path") || TextUtils.isEmpty(object.optString("path", null)));
                case HOMETOWN:
                    object = new JSONObject(value);
                    // Hometown is empty only when country, province and city are each absent, null
                    // or empty.
                    return (object.isNull("country") || TextUtils.isEmpty(object.optString("country", null)))
                            && (object.isNull("province") || TextUtils.isEmpty(object.optString("province", null)))
                            && (object.isNull("city") || TextUtils.isEmpty(object.optString("city", null)));
                default:
                    return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // unparseable JSON counts as empty
        return true;
    }
}
