package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;

import java.io.Serializable;
import java.util.List;

public class NewDailyRecommendUserListModel extends CommonResponseModel {

    public List<NewDailyRcommendUserModel> users;

    /**
     * Inherits the user fields and adds matching figures; Serializable lets it travel in an
     * Intent.
     */
    public static class NewDailyRcommendUserModel extends UserInfoBaseResponseModel implements Serializable {

        public float score;
        public int same_option; //相同的
        public int same_question;//相同的
        public int total_question;//总共的

    }
}
