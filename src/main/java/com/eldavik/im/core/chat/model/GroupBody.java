package com.eldavik.im.core.chat.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public interface GroupBody extends NoProguardObject {
}
