/*
 * Response wrapping one letter between two named users, with a direction string.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * 印象笔记
 */
public class CPLetterResponseModel extends ApiResponse {

    public static class CPLetter implements NoProguardObject {
        public int id;
        public String content;
        public String from_user_name;
        public String to_user_name;
        /**
         * TYPE_RECEIVE, TYPE_SEND, TYPE_NOMAL;
         */
        public String direction;
    }

    public CPLetterResponseModel.CPLetter letter;
}
