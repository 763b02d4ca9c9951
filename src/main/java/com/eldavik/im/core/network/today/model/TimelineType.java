/*
 * Timeline filter kinds keyed by their wire strings. A static map is filled once when the class
 * loads, after the constants exist, and it backs the reverse lookup from string to constant.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

public enum TimelineType {
    votes("votes"),
    views("views"),
    all("all");


    private static Map<String, TimelineType> typeMap;

    static {
        typeMap = new HashMap<>();
        typeMap.put(votes.getValue(), votes);
        typeMap.put(views.getValue(), views);
        typeMap.put(all.getValue(), all);

    }

    private String value;

    TimelineType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown or null strings are logged at debug level and fall back to all, so callers never
     * receive null. A known string is looked up a second time to return it.
     */
    public static TimelineType getTypeByString(String typeString) {
        if (typeMap.get(typeString) == null) {
            Logger.debug("TimelineItemType", "error getTypeByString:" + typeString);
            return all;
        }
        return typeMap.get(typeString);
    }

}
