/*
 * Response listing recommended say-hi questions, each a SayhiQuestionModel.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class SayhiRecommendResponseModel extends CommonResponseModel {
    public List<SayhiQuestionModel> reco_questions;
}
