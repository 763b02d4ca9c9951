/*
 * Response describing what registering for an afterwork involves, with one nested model per
 * section of the payload. It covers the event details and owner, and match items that set the
 * user's current value against required values. It also holds essay questions with free text and
 * choice questions, and each choice question nests its options by id.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class AfterWorkRegisterDetailModel extends ApiResponse {

    public static class AfterWorkDetailModel implements NoProguardObject {
        public String url;
        public String title;
        public String city;
        public String location;
        public long start_time;
        public long end_time;
        public boolean is_online;

    }

    public static class AfterWorkOwnerModel implements NoProguardObject {
        public String uuid;
        public String nick_name;
        public String avatar_url;

    }

    /**
     * One match criterion. key names the attribute and type holds one of the TYPE_ strings below.
     * current_value and the require list carry the values being compared.
     */
    public static class MatchItemModel implements NoProguardObject {
        public static final String TYPE_RANGE = "range";
        public static final String TYPE_LARGER_THAN = "larger_than";
        public static final String TYPE_LESS_THAN = "less_than";
        public static final String TYPE_CARELESS = "no_care";
        public static final String TYPE_SPECIFIC = "specific";


        public String key;
        public String type;
        public String current_value;
        public List<String> require;
    }

    /**
     * Option belonging to a choice question, identified by a long id and shown as content.
     */
    public static class AfterWOrkOptionModel implements NoProguardObject {
        public long id;
        public String content;
    }

    public static class AfterWorkOptionQuestionModel implements NoProguardObject {
        public long id;
        public String question;
        public List<AfterWOrkOptionModel> options;

    }

    public static class AfterWorkQuestionModel implements NoProguardObject {
        public long id;
        public String text;
    }

    /**
     * Top-level sections of the payload. Each stays null unless the payload sets it.
     */
    public List<MatchItemModel> match_items;
    public List<AfterWorkQuestionModel> essay_questions;
    public List<AfterWorkOptionQuestionModel> choose_questions;
    public AfterWorkDetailModel afterwork;
    public AfterWorkOwnerModel afterwork_owner;
}
