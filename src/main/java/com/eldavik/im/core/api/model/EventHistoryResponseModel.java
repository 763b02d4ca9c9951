/*
 * Holds a total count and a list of past activities, each with an id, a name, and its apply start
 * time and deadline kept as strings.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class EventHistoryResponseModel extends ApiResponse {
    public int total_count;
    public List<Item> activities;

    public static class Item implements NoProguardObject {
        public int id;
        public String name;
        public String apply_deadline;
        public String apply_start_time;
    }

}
