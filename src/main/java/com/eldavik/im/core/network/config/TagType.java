/*
 * Maps tag categories to the lowercase labels they use on the wire, and resolves a label back to
 * its constant. The label need not match the constant's name: TAG_TYPE_CITY uses "region" and
 * TAG_TYPE_COMPANYS uses "user_company".
 */
package com.eldavik.im.core.network.config;

import android.support.annotation.NonNull;

public enum TagType {
    ALL("all"),
    TAG_TYPE_LIFE("life"),
    TAG_TYPE_FOOD("food"),
    TAG_TYPE_TRAVEL("travel"),
    TAG_TYPE_SPORT("sport"),
    TAG_TYPE_PETS("pet"),
    TAG_TYPE_RATE("rate"),
    TAG_TYPE_REPORT("report"),
    @Deprecated TAG_TYPE_JOB("job"),
    TAG_TYPE_USER_OCCUPATIONS("user_occupations"),
    TAG_TYPE_OCCUPATION("occupation"),
    TAG_TYPE_CITY("region"),
    TAG_TYPE_COPY_WRITING("copywriting"),
    TAG_TYPE_ENTRANCE("entrance_config"),
    TAG_TYPE_NUMBER("number_config"),
    TAG_TYPE_DIMENSION_WORDS("dimension_words"),
    TAG_TYPE_KTES_CHART("ktes_chart"),
    TAG_TYPE_MATCH_CHART("match_chart"),
    TAG_TYPE_AREA_CODE("area_code"),
    TAG_TYPE_KEY_WORDS("key_words"),
    TAG_TYPE_NEW_KTES_CHART("new_ktes_chart"),
    TAG_TYPE_JSON("json_config"),
    TAG_TYPE_COMPANYS("user_company"),
    TAG_TYPE_CARTOON("cartoon_components");

    /**
     * The exact wire string that fromLabel compares against. It is set once per constant.
     */
    private String label;

    TagType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Scans every constant in declaration order and uses a case-sensitive equals. An unknown label
     * returns null rather than throwing, so callers must null-check the result. For example,
     * "region" gives TAG_TYPE_CITY, while "Region" gives null.
     */
    public static TagType fromLabel(@NonNull String label) {
        for (TagType type : values()) {
            if (type.getLabel().equals(label)) {
                return type;
            }
        }
        return null;
    }
}
