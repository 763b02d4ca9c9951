/*
 * Say-hi question with a numeric id and its text.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class SayhiQuestionModel implements NoProguardObject{
    public static final int MAX_QUESTION_TXT_COUNT = 50;

    public int id;
    public String content;

    @Override
    public String toString() {
        // Produces, for example, SayhiQuestionModel{id=7, content='hello'}; a null content prints
        // as 'null'.
        return "SayhiQuestionModel{" +
                "id=" + id +
                ", content='" + content + '\'' +
                '}';
    }
}
