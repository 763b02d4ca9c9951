/*
 * Response listing delta questionnaire packages; getQuestionCount adds up their questions_count
 * values.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class DeltaQuestionsModel extends CommonResponseModel {

    public List<PackageQuestionsModel> delta_questionnaires;

    public int getQuestionCount() {
        // Package counts of 3 and 5 give 8, and a null list gives 0; the long counts are narrowed
        // into this int by the compound +=.
        int count = 0;
        if (delta_questionnaires != null) {
            for (int i = 0; i < delta_questionnaires.size(); i++) {
                count += delta_questionnaires.get(i).questions_count;
            }
        }
        return count;
    }
}
