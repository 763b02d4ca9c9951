/*
 * Topic card model that can turn itself into a JSON string holding its five fields under their own
 * names.
 */
package com.eldavik.im.core.api.model;

import com.google.gson.JsonObject;
import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * 话题相应model
 */
public class CardDetailModel implements NoProguardObject {

    /**
     * Values expected in card_type.
     */
    public static final int CARD_TYPE_EMOTION = 0;
    public static final int CARD_TYPE_FANTASY = 1;
    public static final int CARD_TYPE_REALITY = 2;
    public static final int CARD_TYPE_FAVOR = 3;

    /**
     * Values expected in card_label.
     */
    public static final int CARD_LABEL_NORMAL = 0;
    public static final int CARD_LABEL_PRIVATE = 1;

    public String card_id;
    public String content;
    /**
     * 是不是邀约级别的话题
     */
    public int card_label;
    /**
     * 话题的封面图片
     */
    public String picture_url;
    /**
     * 话题的类型
     */
    public int card_type;


    /**
     * Builds the JsonObject by hand, so only these five keys appear and a new field must be added
     * here too. A null string is added as JSON null.
     */
    public String toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("card_id", card_id);
        obj.addProperty("content", content);
        obj.addProperty("card_label", card_label);
        obj.addProperty("picture_url", picture_url);
        obj.addProperty("card_type", card_type);
        return obj.toString();
    }
}
