/*
 * ChatManager implements these lookups, answering provider queries from its registry, the user id
 * from the current user name with null turned into "", and guide settings from its shared
 * MotionParams.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.core.chat.model.MotionParams;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * 集中管理渲染消息所需要的第三方信息，例如Provider等
 */
public interface ChatProviderHost extends Component {
    IContainerItemProvider.MessageProvider getMessageProvider(Class<? extends MessageContent> messageContentClazz);

    ProviderTag getProviderTag(Class<? extends MessageContent> messageContentClazz);

    String getCurrentUserId();

    MotionParams getGuideConfig();
}
