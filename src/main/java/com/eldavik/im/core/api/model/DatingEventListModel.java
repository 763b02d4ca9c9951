/*
 * Describes the dating event list: how many events were joined, a small-talk flag, and the events
 * themselves, each with its image set and an event_type level string. isCustomerEvent marks an
 * event as user-defined by comparing event_type with LEVEL_0. Every nested type is Serializable,
 * because Java serialization of the list needs each object it holds to be serializable too.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;
import java.util.List;

public class DatingEventListModel extends ApiResponse implements Serializable {
    /**
     * Compared against event_type by isCustomerEvent; LEVEL_1 and LEVEL_2 are not read in this
     * file.
     */
    public static final String LEVEL_0 = "level0";// 用户自定义
    public static final String LEVEL_1 = "level1";
    public static final String LEVEL_2 = "level2";

    private static final long serialVersionUID = 876153700901171149L;

    public int total_joined_count;
    public boolean choose_small_talk;
    public List<DatingEventModel> items;

    public static class DatingEventModel implements NoProguardObject, Serializable {

        private static final long serialVersionUID = 7212628207482701853L;

        public int id;
        public String key;
        public DatingEventImageModel images;
        public String title;
        public boolean has_joined;
        public String event_type;
        public boolean has_event_info;
        public boolean is_recommend;
        public boolean has_tested;

        /**
         * Starts with an empty image holder, so images is not null on a model built by this
         * constructor.
         */
        public DatingEventModel() {
            images = new DatingEventImageModel();
        }

        /**
         * Constant-first equals: a null event_type gives false instead of throwing.
         */
        public boolean isCustomerEvent() {
            return LEVEL_0.equals(event_type);
        }
    }

    /**
     * Must be Serializable because DatingEventModel holds it in a field; otherwise serializing an
     * event fails with NotSerializableException.
     */
    public static class DatingEventImageModel implements NoProguardObject, Serializable {
        public String small_selected;
        public String small_unselected;
        public String large_selected;
        public String large_unselected;
        public String banner1;
        public String banner2;

        public DatingEventImageModel() {
        }

        /**
         * Fills the four small and large variants; banner1 and banner2 stay null.
         */
        public DatingEventImageModel(String smallSelected, String smallUnselected, String largeSelected, String largeUnselected) {
            small_selected = smallSelected;
            small_unselected = smallUnselected;
            large_selected = largeSelected;
            large_unselected = largeUnselected;
        }
    }
}
