/*
 * Represents one mention entry (target id, displayed content, all-or-part type) and converts it to
 * and from a compact JSON string with the keys id, content and type. Equality and hashing use only
 * the target id, so entries with the same id collapse into one in sets and maps.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.MentionedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MentionItemInfo {

    private static final String JSON_KEY_TARGET_ID = "id";
    private static final String JSON_KEY_CONTENT = "content";
    private static final String JSON_KEY_MENTION_TYPE = "type";

    /**
     * Type codes stored under the type key: ALL is written as 1, and every other value, including
     * null, is written as 2.
     */
    private static final int JSON_VALUE_TYPE_PART = 2;
    private static final int JSON_VALUE_TYPE_ALL = 1;
    public String targetId;
    public String content;
    public MentionedInfo.MentionedType mentionedType;

    public String toSavedJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(JSON_KEY_CONTENT, content);
            object.put(JSON_KEY_TARGET_ID, targetId);
            object.put(JSON_KEY_MENTION_TYPE, mentionedType == MentionedInfo.MentionedType.ALL ? JSON_VALUE_TYPE_ALL : JSON_VALUE_TYPE_PART);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public static MentionItemInfo fromJson(String jsonStr) {
        JSONObject object = null;
        try {
            object = new JSONObject(jsonStr);
            String targetId = object.getString(JSON_KEY_TARGET_ID);
            String content = object.getString(JSON_KEY_CONTENT);
            // Any integer other than 1 reads back as PART. A missing id, content or type throws
            // JSONException, which is caught, so the method returns null.
            MentionedInfo.MentionedType mentionedType = object.getInt(JSON_KEY_MENTION_TYPE) == JSON_VALUE_TYPE_ALL ?
                    MentionedInfo.MentionedType.ALL : MentionedInfo.MentionedType.PART;
            if (targetId != null && content != null) {
                MentionItemInfo info = new MentionItemInfo();
                info.targetId = targetId;
                info.content = content;
                info.mentionedType = mentionedType;
                return info;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Kept consistent with hashCode: two entries are equal when both target ids are null or equal,
     * whatever their content or type.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || o instanceof MentionItemInfo == false) {
            return false;
        }

        if (targetId == null) {
            return ((MentionItemInfo) o).targetId == null;
        } else {
            return targetId.equals(((MentionItemInfo) o).targetId);
        }
    }

    @Override
    public int hashCode() {
        return targetId == null ? 0 : targetId.hashCode();
    }
}
