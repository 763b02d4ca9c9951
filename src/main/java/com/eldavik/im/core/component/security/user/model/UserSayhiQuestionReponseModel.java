/*
 * Adds the public list of say-hi questions to the common reply fields.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

/**
 * Reply listing a user's say-hi questions.
 */
public class UserSayhiQuestionReponseModel extends CommonResponseModel {
    public List<SayhiQuestionModel> say_hi_questions;
}
