/*
 * Response summarising a question package: suggested minutes, untested question count, test count
 * and last test time as text.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class QuestionPackageProfileModel extends CommonResponseModel {

    public int suggest_minutes;

    public int untested_question_count;

    public int test_count;

    public String last_test_time;
}
