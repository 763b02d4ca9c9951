package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;
import com.eldavik.im.function.me.model.KTESResultModel;

import java.util.List;

/**
 * Field names follow the response keys, so renaming them changes what gets filled in.
 */
public class MatchInfoModel extends CommonResponseModel {
    public List<MatchInfoResult> result;
    public List<KTESResultModel.ResultItem> user_psy;
    public double fitness;

    /**
     * Each entry pairs one title with a list of content lines.
     */
    public static class MatchInfoResult implements NoProguardObject {
        public String title;
        public List<String> content;
    }
}
