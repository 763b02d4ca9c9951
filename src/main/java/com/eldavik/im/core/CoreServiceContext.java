package com.eldavik.im.core;

import android.app.Application;
import android.support.annotation.NonNull;

import com.eldavik.im.core.activities.ActivitiesPresenter;
import com.eldavik.im.core.activities.ActivitiesSettings;
import com.eldavik.im.core.api.ApiServiceProvider;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.chat.ChatProviderHost;
import com.eldavik.im.core.component.security.user.UserManager;

/**
 * Core ServiceContext
 */
public class CoreServiceContext extends ApplicationServiceContext {

    ActivitiesPresenter messageService;
    ApiServiceProvider apiClient;

    public CoreServiceContext(@NonNull Application application) {
        super(application);
    }

    /**
     * Registers the managers before anything starts, so ApiServiceProvider and ActivitiesPresenter
     * can resolve them during start.
     */
    public void initialize() {
        // 用户管理
        register(ActivitiesSettings.class, UserManager.getInstance());
        // 聊天记录
        register(ChatProviderHost.class, ChatManager.getInstance());

        UserManager.getInstance().init(getContext());
        ChatManager.getInstance().initialize(getContext());

        // Both are started here and kept in fields; nothing in this class stops them.
        apiClient = new ApiServiceProvider(this);
        apiClient.start();

        messageService = new ActivitiesPresenter(this);
        messageService.start();
    }

}
