// Stand-in for the chat UI kit's io.rong.imkit.RongContext (the kit is not served).
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The kit's application-wide context: the application context, the kit's event bus and the
 * listeners the app handed to RongIM.
 */
public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private final RongEventBus eventBus = new RongEventBus();

    private RongContext(Context base) {
        super(base);
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    /** The kit's context; null until RongIM.init has run. */
    public static RongContext getInstance() {
        return instance;
    }

    public RongEventBus getEventBus() {
        return eventBus;
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return RongIM.conversationBehaviorListener;
    }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
        return RongIM.conversationListBehaviorListener;
    }

    public RongIM.UserInfoProvider getUserInfoProvider() {
        return RongIM.userInfoProvider;
    }

    public RongIM.LocationProvider getLocationProvider() {
        return RongIM.locationProvider;
    }
}
