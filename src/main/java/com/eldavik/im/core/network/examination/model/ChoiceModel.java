/*
 * A data model nested in a daily-test scene, whose list of id pairs links each answered question
 * to the option picked for it.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * The current user's answer to a daily-test scene: the option chosen for each question, the day
 * it was given, the comment written with it and whether it is hidden from others.
 */
public class ChoiceModel implements NoProguardObject {
    public String test_date;
    public String comment;
    public boolean hidden;
    /**
     * One entry per answered question; each entry pairs the id of the question with the id of the
     * chosen option.
     */
    public List<QuestionIdModel> questions;

    /**
     * One answered question: the question and the option chosen.
     */
    public static class QuestionIdModel implements NoProguardObject {
        public long question_id;
        public long option_id;
    }
}
