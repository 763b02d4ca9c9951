/*
 * Response for one questionnaire package: ids, version, question count and its scenes, each
 * holding questions.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class PackageQuestionsModel extends CommonResponseModel {

    public long id;
    public long questionnaire_package_id;
    public long version;
    public long questions_count;

    public List<SceneModel> scenes;

}
