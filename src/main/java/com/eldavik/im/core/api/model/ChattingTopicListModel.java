/*
 * Topic list response in which two topics are equal only when all five of their fields match.
 */
package com.eldavik.im.core.api.model;

import android.text.TextUtils;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * 聊单clear时候的话题列表
 */
public class ChattingTopicListModel extends ApiResponse {

    public static class ChattingTopicModel implements NoProguardObject{
        public int id;
        public String name;
        public boolean recommended ;
        public boolean customized;

        // 用户是否选中了该话题
        public boolean selected;

        /**
         * Compares all five fields, including the selected flag. Toggling selection therefore
         * makes two copies of the same topic unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof ChattingTopicModel) {
                final ChattingTopicModel chattingTopicModel = (ChattingTopicModel) o;
                boolean rst = this.id == chattingTopicModel.id
                        && TextUtils.equals(this.name, chattingTopicModel.name)
                        && this.recommended == chattingTopicModel.recommended
                        && this.customized == chattingTopicModel.customized
                        && this.selected == chattingTopicModel.selected;
                return rst;
            }
            return false;
        }
    }

    public List<ChattingTopicListModel.ChattingTopicModel> topics;
}
