package com.eldavik.im.core.chat.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public interface PushMessageBody extends NoProguardObject {

    /**
     * 是否计入未读数
     */
    boolean isCounted();

}
