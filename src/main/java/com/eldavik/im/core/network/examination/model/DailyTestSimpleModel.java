/*
 * Response holding one daily questionnaire with its id, uuid and list of scene summaries; both
 * levels are serializable.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;
import java.util.List;

public class DailyTestSimpleModel extends CommonResponseModel implements Serializable{

    public static class DailyQuestionnaireModel implements NoProguardObject, Serializable {
        public int id;
        public String uuid;
        public List<DailyTestSceneSimpleModel> scenes;

        public int getId() {
            return id;
        }
    }

    public DailyQuestionnaireModel daily_questionnaire;

    /**
     * Returns 0 instead of throwing when the response has no daily_questionnaire, and widens the
     * nested int id to long.
     */
    public long getId() {
        return daily_questionnaire != null ? daily_questionnaire.getId() : 0L;
    }
}
