/*
 * Holds a lookup table from each HighlightField constant's ordinal to a fixed small integer,
 * filled once when the class is first initialized. The array is sized to the whole enum, so
 * indexing it by any constant's ordinal stays in range. Ordinals are read at run time rather than
 * written as numbers, so reordering the enum still keeps each constant paired with its number. A
 * switch on the int at that index can then branch on the field using plain integer case labels.
 */
package com.eldavik.im.function.profile.highlight.edit;

import com.eldavik.im.function.profile.highlight.HighlightField;

public final class ProfileHighlightTypeSwitchMap {
    /**
     * There is one slot per enum constant. A constant that gets no assignment below keeps Java's
     * default 0, which matches none of the assigned values.
     */
    public static final int[] $SwitchMap$com$eldavik$im$function$profile$highlight$d = new int[HighlightField.values().length];

    static {
        // The assigned numbers run from 1 to 40 in the order written here, apart from the enum's
        // own declaration order. Each number is used once, so a case label picks out exactly one
        // field.
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.AVATAR.ordinal()] = 1;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.USERNAME.ordinal()] = 2;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.BIRTHDAY.ordinal()] = 3;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.CONSTELLATION.ordinal()] = 4;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.CITY_LOCATED.ordinal()] = 5;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.WEIGHT.ordinal()] = 6;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.HEIGHT.ordinal()] = 7;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.HOMETOWN.ordinal()] = 8;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.SMOKING.ordinal()] = 9;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.DRINKING.ordinal()] = 10;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.USER_OCCUPATION_ID.ordinal()] = 11;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.OCCUPATION.ordinal()] = 12;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.SIGNATURE.ordinal()] = 13;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.VOICE_INTRODUCTION.ordinal()] = 14;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.HABITUS.ordinal()] = 15;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.BLOOD_TYPE.ordinal()] = 16;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.USER_COMPANIES.ordinal()] = 17;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.USER_SCHOOLS.ordinal()] = 18;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.USER_DESC_TAGS.ordinal()] = 19;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.USER_FRIEND_IMPRESSION.ordinal()] = 20;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.SEX_ORIENTATION.ordinal()] = 21;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.EMOTIONAL_STATE.ordinal()] = 22;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.LIFE.ordinal()] = 23;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.FOOD.ordinal()] = 24;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.TRAVEL.ordinal()] = 25;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.SPORT.ordinal()] = 26;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.CUSTOM.ordinal()] = 27;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.PET.ordinal()] = 28;
        // Changing a number here changes which case label a field reaches in any switch that reads
        // this table, so numbers and labels must be edited together.
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.DOUBAN_BOOKS.ordinal()] = 29;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.DOUBAN_GAMES.ordinal()] = 30;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.DOUBAN_MOVIES.ordinal()] = 31;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.DOUBAN_SONGS.ordinal()] = 32;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.ACTIVE_TIME.ordinal()] = 33;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.DISTANCE.ordinal()] = 34;
        // These three are the fields that ProfileHighlightAlbumAdapter.toHighlightType returns for
        // album types, and here they get 35, 36 and 37.
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.PERSONAL_PHOTOS.ordinal()] = 35;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.BELOVED_ITEMS.ordinal()] = 36;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.LIFEWORLD.ordinal()] = 37;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.AFTERWORK_ACTIVITY.ordinal()] = 38;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.CP_LOVE_TEST.ordinal()] = 39;
        $SwitchMap$com$eldavik$im$function$profile$highlight$d[HighlightField.CHATTING_TOPICS.ordinal()] = 40;
    }
}
