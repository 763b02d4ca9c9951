/*
 * Holds no state: each register() call logs and passes the application context to
 * JPushInterface.init.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.AppContext;
import com.eldavik.im.base.log.Logger;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push client, so notifications reach the device while the chat connection is down;
 * JGPushReceiver receives what it delivers.
 */
class PushClientInitializer {

    void register() {
        Logger.info("PushClientInitializer", "register");
        JPushInterface.init(AppContext.getContext());
    }
}
