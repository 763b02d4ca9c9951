/*
 * Response that wraps a single SayhiQuestionModel under say_hi_question.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class SayhiOperationResponseModel extends CommonResponseModel {
    public SayhiQuestionModel say_hi_question;
}
