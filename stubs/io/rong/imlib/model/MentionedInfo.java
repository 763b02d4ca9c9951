// Stand-in for the chat SDK's io.rong.imlib.model.MentionedInfo (see io.rong.imlib.RongIMClient).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Who a group message mentions: everyone (ALL) or the listed user ids (PART). */
public class MentionedInfo {

    public enum MentionedType {
        NONE, ALL, PART
    }

    private MentionedType type;
    private List<String> mentionedUserIdList;
    private String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.mentionedUserIdList = userIdList == null ? new ArrayList<String>() : userIdList;
        this.mentionedContent = mentionedContent;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return mentionedUserIdList;
    }

    public String getMentionedContent() {
        return mentionedContent;
    }

    /** Whether this mention reaches the given user. */
    public boolean mentions(String userId) {
        return type == MentionedType.ALL
                || (type == MentionedType.PART && mentionedUserIdList.contains(userId));
    }

    JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", type.ordinal());
        obj.put("userIdList", new JSONArray(mentionedUserIdList));
        obj.putOpt("mentionedContent", mentionedContent);
        return obj;
    }

    static MentionedInfo fromJson(JSONObject obj) {
        int type = obj.optInt("type", 0);
        List<String> ids = new ArrayList<>();
        JSONArray array = obj.optJSONArray("userIdList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        }
        MentionedType[] types = MentionedType.values();
        return new MentionedInfo(type >= 0 && type < types.length ? types[type] : MentionedType.NONE,
                ids, obj.optString("mentionedContent", null));
    }
}
