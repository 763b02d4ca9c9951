/*
 * Keeps one activities module and one chat session in step with the current user. On start it
 * subscribes to the default EventBus and builds both children. Each UserEvent, delivered on the
 * main thread, re-reads the user and replaces any child whose id no longer matches. Stopping only
 * unregisters from the bus.
 */
package com.eldavik.im.core.activities;

import android.support.annotation.NonNull;

import com.eldavik.im.core.CompositeServiceContext;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.chat.ChatView;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.lifecycle.ServiceHost;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ActivitiesPresenter extends CompositeServiceContext {

    private ActivitiesContext activitiesModule;
    private ChatView chatManager;

    public ActivitiesPresenter(@NonNull ServiceHost parent) {
        super(parent);
    }

    @Override
    protected void onStart() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        updateModules();
    }

    private void updateModules() {
        // A null user id or name becomes an empty string, so the equals checks below never compare
        // against null.
        String userId = (UserManager.getInstance().getUserId() != null) ? UserManager.getInstance().getUserId() : "";
        String userName = (UserManager.getInstance().getUserName() != null) ? UserManager.getInstance().getUserName() : "";
        // The first call only creates and starts; later calls compare ids and leave a matching
        // child running untouched.
        if (activitiesModule == null) {
            activitiesModule = new ActivitiesModule(this, userId);
            startComponent(activitiesModule);
        } else if (!userId.equals(activitiesModule.getUserId())) {
            // The old module is stopped before the new one starts, so two modules never run side
            // by side; e.g. the id changes from a to b, the module for a stops and one for b
            // starts.
            stopComponent(activitiesModule);
            activitiesModule = new ActivitiesModule(this, userId);
            startComponent(activitiesModule);
        }
        if (chatManager == null) {
            chatManager = ChatManager.getInstance().createChatSession(this, userId, userName);
            startComponent(chatManager);
        } else if (!userId.equals(chatManager.getTargetId())) {
            // The chat session is compared by its target id and rebuilt the same way; a changed
            // user name with an unchanged id does not rebuild it.
            stopComponent(chatManager);
            chatManager = ChatManager.getInstance().createChatSession(this, userId, userName);
            startComponent(chatManager);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateEvent(UserEvent event) {
        updateModules();
    }

    @Override
    protected void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
