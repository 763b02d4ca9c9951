/*
 * Response wrapping one questionnaire package in continue_questionnaire, plus the common response
 * fields.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class ContinueQuestionsModel extends CommonResponseModel {

    public PackageQuestionsModel continue_questionnaire;

}
