/*
 * Orders highlight models by a fixed rank per field, so the adapter can sort the server list into
 * one display order. The rank table is filled once in a static block from an array, and
 * compareModels reads it for both models.
 */
package com.eldavik.im.function.profile.highlight;

import static com.eldavik.im.function.profile.highlight.HighlightField.*;

import com.eldavik.im.core.api.model.ProfileHighlightListResponse;

import java.util.Comparator;
import java.util.EnumMap;

/**
 * 比较个性化资料项目显示顺序
 */
public class HighlightComparator implements Comparator<ProfileHighlightListResponse.HighlightModel> {
    /**
     * Rank is the array index: SIGNATURE is 0, VOICE_INTRODUCTION 1, and so on down the array.
     */
    private static final EnumMap<HighlightField, Integer> ORDER = new EnumMap<>(HighlightField.class);

    static {
        HighlightField seq[] = {
                SIGNATURE,
                VOICE_INTRODUCTION,
                CONSTELLATION,
                HOMETOWN,
                CITY_LOCATED,
                HEIGHT,
                WEIGHT,
                HABITUS,
                BLOOD_TYPE,
                DRINKING,
                SMOKING,
                ACTIVE_TIME,
                DISTANCE,
                PERSONAL_PHOTOS,
                CHATTING_TOPICS,
                USER_OCCUPATION_ID,
                OCCUPATION,
                USER_COMPANIES,
                USER_SCHOOLS,
                USER_DESC_TAGS,
                USER_FRIEND_IMPRESSION,
                BELOVED_ITEMS,
                LIFEWORLD,
                SEX_ORIENTATION,
                EMOTIONAL_STATE,
                DOUBAN_BOOKS,
                DOUBAN_MOVIES,
                DOUBAN_SONGS,
                DOUBAN_GAMES,
                LIFE,
                FOOD,
                TRAVEL,
                SPORT,
                PET,
                CUSTOM,
                CP_LOVE_TEST,
                AFTERWORK_ACTIVITY,
        };
        for (int n = 0; n < seq.length; n++) {
            ORDER.put(seq[n], n);
        }
    }

    @Override
    public int compare(ProfileHighlightListResponse.HighlightModel lhs, ProfileHighlightListResponse.HighlightModel rhs) {
        return compareModels(lhs, rhs);
    }

    /**
     * Ranked fields sort by rank difference: SIGNATURE (0) against HOMETOWN (3) gives -3, so
     * SIGNATURE comes first. A field with no rank sorts after every ranked one. Two unranked
     * fields compare equal, so a stable sort keeps their incoming order.
     */
    public int compareModels(ProfileHighlightListResponse.HighlightModel lhs, ProfileHighlightListResponse.HighlightModel rhs) {
        HighlightField ll = HighlightField.fromKey(lhs.name);
        HighlightField rl = HighlightField.fromKey(rhs.name);
        boolean lo = ORDER.containsKey(ll);
        boolean ro = ORDER.containsKey(rl);
        int ret;
        if (lo && ro) {
            int l = ORDER.get(ll);
            int r = ORDER.get(rl);
            ret = l - r;
        } else if (lo) {
            ret = -1;
        } else if (ro) {
            ret = 1;
        } else {
            ret = 0;
        }
        return ret;
    }
}
