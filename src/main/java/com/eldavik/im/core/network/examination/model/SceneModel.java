/*
 * One scene of a questionnaire: ids, a normal and a large image URL, gender-dependent text and the
 * questions asked about it.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class SceneModel extends CommonResponseModel implements NoProguardObject {
    public long id;
    public String uuid;
    public String url;
    public String big_url;
    // 是否显示大图
    public boolean show_big_pic;
    public GenderTextModel text;
    public List<QuestionModel> questions;
}
