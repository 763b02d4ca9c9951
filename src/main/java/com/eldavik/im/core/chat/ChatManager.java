/*
 * Process-wide singleton that wires the chat layer onto the RongCloud client: initialize registers
 * it for login and network events on EventBus and for server config changes, builds the provider
 * registry, push content builder, notifier and connection manager, fills the three interceptor
 * lists, and logs in if the current user already has a token. Login state events then drive
 * connectRongCloud and logout through the shared rongToken field. Config changes refresh the
 * single MotionParams object handed out by getGuideConfig. Other chat classes reach it through
 * getInstance, and create returns the same instance to the component system.
 */
package com.eldavik.im.core.chat;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.AppContext;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.common.event.NetworkChangedEvent;
import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.lifecycle.ComponentFactory;
import com.eldavik.im.lifecycle.ServiceHost;
import com.eldavik.im.core.chat.interceptor2.MessageInterceptor;
import com.eldavik.im.core.chat.interceptor.impl.SentMessageInterceptor;
import com.eldavik.im.core.chat.interceptor.receive.CustomMessageReceiveInterceptor;
import com.eldavik.im.core.chat.interceptor.receive.FinalMessageReceiveInterceptor;
import com.eldavik.im.core.chat.interceptor.receive.HelperMessageReceiveInterceptor;
import com.eldavik.im.core.chat.interceptor.receive.KeywordMessageReceiveInterceptor;
import com.eldavik.im.core.chat.interceptor.receive.PunishmentMessageReceiveInterceptor;
import com.eldavik.im.core.chat.interceptor.receive.SystemPushMessageReceiveInterceptor;
import com.eldavik.im.core.chat.interceptor.CallRongCloudMessageSendInterceptor;
import com.eldavik.im.core.chat.interceptor.ChatGuideMsgSendInterceptor;
import com.eldavik.im.core.chat.interceptor.DatingMsgSendInterceptor;
import com.eldavik.im.core.chat.interceptor.VerifyRobotInterceptor;
import com.eldavik.im.core.chat.model.MotionParams;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.resource.ResourceManager;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 封装融云通信
 */
public class ChatManager implements ComponentFactory, ChatProviderHost, ResourceManager.ConfigListener {

    /**
     * Built eagerly, and all state below lives on this one instance; initialize must run before
     * the getters that return fields it assigns are used, since until then they return null.
     */
    private static final ChatManager instance = new ChatManager();

    private ConnectionManagerImpl connectionManager;
    private MessageNotifier chatStateManager;
    /**
     * Created with the instance rather than in initialize, so getChatRepository works before
     * initialize; ChatUserManagerImpl posts user info changes here.
     */
    private ChatEventPublisher chatRepository = new ChatEventPublisher();
    private MessageRegistry messageProviders;
    private PushContentBuilder chatSender;

    /**
     * Token of the current RongCloud session; set to empty by logout and compared in
     * onLoginStateEvent to skip reconnecting with an unchanged token.
     */
    private String rongToken;
    private List<MessageInterceptor> messageHandlers = new ArrayList<>();
    /**
     * Holds a different MessageInterceptor type (from the interceptor package, not interceptor2)
     * than the other two lists, so these lists are not interchangeable.
     */
    private List<com.eldavik.im.core.chat.interceptor.MessageInterceptor> activityHandlers = new ArrayList<>();
    private List<MessageInterceptor> guideHandlers = new ArrayList<>();
    /**
     * Mutated in place by applyServerConfig, so anyone holding the object from getGuideConfig sees
     * later changes without fetching it again; until a config is applied it keeps the MotionParams
     * defaults.
     */
    private MotionParams guideConfig = new MotionParams();

    private ChatManager() {
    }

    /**
     * Expected to run once on the main thread: each call appends another full set of interceptors
     * to the lists. The connection manager is built before login, and a connection starts here
     * only when the current user has a non-empty token.
     */
    @MainThread
    public void initialize(Context context) {
        EventBus.getDefault().register(this);
        ResourceManager.getInstance(AppContext.getContext()).addListener(this);

        new PushClientInitializer().register();

        messageProviders = new MessageRegistry();
        messageProviders.registerProviders();
        chatSender = new DefaultPushContentBuilder(context);
        chatStateManager = new MessageNotifier(context);

        // The lists keep insertion order, so code walking them sees the interceptors in the order
        // added here.
        activityHandlers.add(new ChatGuideMsgSendInterceptor());
        activityHandlers.add(new VerifyRobotInterceptor());
        activityHandlers.add(new DatingMsgSendInterceptor());
        activityHandlers.add(new CallRongCloudMessageSendInterceptor());

        messageHandlers.add(new PunishmentMessageReceiveInterceptor());
        messageHandlers.add(new SystemPushMessageReceiveInterceptor());
        messageHandlers.add(new HelperMessageReceiveInterceptor());
        messageHandlers.add(new KeywordMessageReceiveInterceptor());
        messageHandlers.add(new CustomMessageReceiveInterceptor());
        messageHandlers.add(new FinalMessageReceiveInterceptor());

        guideHandlers.add(new SentMessageInterceptor());

        connectionManager = new ConnectionManagerImpl();
        connectionManager.init();

        // Reads the token from the current user so a user who is already signed in connects at
        // startup without waiting for a UserEvent.
        String token = UserManager.getInstance().getCurrentUser().getRongyunToken();
        if (!TextUtils.isEmpty(token)) {
            login(token);
        }
    }

    public static ChatManager getInstance() {
        return instance;
    }


    /**
     * Runs on the main thread. Both isLogin and userInfoUpdated reconnect only when the user's
     * token is non-null and differs from rongToken; for example a profile update that keeps token
     * T while rongToken is T does nothing, whereas after logout has set rongToken to "" the same T
     * connects again. Other event values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateEvent(UserEvent event) {
        switch (event) {
            case isLogin:
            case userInfoUpdated: {
                String token = UserManager.getInstance().getCurrentUser().getRongyunToken();
                if (token != null && !token.equals(rongToken)) {
                    login(token);
                }
                break;
            }
            case logout: {
                logout();
                break;
            }
        }
    }

    /**
     * Delivered on a background thread, so connectRongCloud may run off the main thread here. It
     * reconnects only when the event flag reports connectivity and the connection manager exists
     * and reports not connected; a false flag only logs.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNetworkChangedEventEvent(NetworkChangedEvent booleanValue) {
        Logger.info(ChatManager.class.getSimpleName(), "onNetworkChangedEventEvent : " + booleanValue.isFlag());
        if (booleanValue.isFlag() && connectionManager != null) {
            if (!connectionManager.isConnected() && !connectionManager.isConnected()) {
                connectRongCloud();
            }
        }
    }


    /**
     * 连接融云
     */
    private void login(String token) {
        Logger.info(ChatManager.class.getSimpleName(), "login");
        // Stored before connecting because connectRongCloud reads the field instead of taking the
        // token as a parameter.
        rongToken = token;
        connectRongCloud();
    }

    /**
     * Package-private entry used by login and by the network handler; does nothing when rongToken
     * is null or empty. The callbacks only log, so a rejected token or error leaves the client
     * disconnected until a later login or network event calls this again, and exceptions thrown
     * synchronously by connect are logged and swallowed.
     */
    void connectRongCloud() {
        Logger.info(ChatManager.class.getSimpleName(), "connect");
        if (!TextUtils.isEmpty(rongToken)) {

            try {

                RongIMClient.connect(rongToken, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Logger.error(ChatManager.class.getSimpleName(), "connect onTokenIncorrect");
                    }

                    @Override
                    public void onSuccess(String chatId) {
                        Logger.debug(ChatManager.class.getSimpleName(), "connect onSuccess chatId : " + chatId);
                    }


                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.error(ChatManager.class.getSimpleName(), "connect onError errorCode=" + errorCode);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(ChatManager.class.getSimpleName(), "connect error", e);
            }
        }
    }

    /**
     * 登出，需要断开连接，token置空
     */
    private void logout() {
        try {
            // Cleared before calling the client so that, even if logout throws, the next login
            // event with any non-empty token compares unequal and reconnects.
            rongToken = "";
            Logger.info(ChatManager.class.getSimpleName(), "logout");
            RongIMClient.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(ChatManager.class.getSimpleName(), "logout error", e);
        }
    }

    /**
     * Builds a new ChatModule on every call; nothing is kept here, so each caller gets its own
     * session object.
     */
    public ChatView createChatSession(ServiceHost host, @NonNull String chatId, @NonNull String targetId) {
        return new ChatModule(host, chatId, targetId);
    }

    public ChatEventPublisher getChatRepository() {
        return chatRepository;
    }

    public MessageNotifier getChatStateManager() {
        return chatStateManager;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Both provider lookups delegate to the registry created in initialize and throw
     * NullPointerException if called before it.
     */
    @Override
    public IContainerItemProvider.MessageProvider getMessageProvider(Class<? extends MessageContent> messageContentClazz) {
        return messageProviders.getProvider(messageContentClazz);
    }

    @Override
    public ProviderTag getProviderTag(Class<? extends MessageContent> messageContentClazz) {
        return messageProviders.getProviderTag(messageContentClazz);
    }

    /**
     * Maps a null user name to an empty string so callers never receive null.
     */
    @Override
    public String getCurrentUserId() {
        String userName = UserManager.getInstance().getUserName();
        return userName == null ? "" : userName;
    }

    @Override
    public MotionParams getGuideConfig() {
        return guideConfig;
    }

    /**
     * Public way to re-read the server numbers without waiting for a config change event.
     */
    public void reloadServerConfig() {
        applyServerConfig();
    }

    /**
     * Returns the singleton itself, so every component created through this factory is the same
     * ChatManager.
     */
    @Override
    public Component create() {
        return this;
    }

    public PushContentBuilder getChatSender() {
        return chatSender;
    }

    /**
     * These getters hand out the live lists, so additions or removals by callers change what
     * ChatManager holds.
     */
    List<MessageInterceptor> getMessageHandlers() {
        return messageHandlers;
    }

    List<com.eldavik.im.core.chat.interceptor.MessageInterceptor> getActivityHandlers() {
        return activityHandlers;
    }

    public List<MessageInterceptor> getGuideHandlers() {
        return guideHandlers;
    }

    /**
     * Only a JSON-tagged config change reapplies the numbers; other tag types leave guideConfig
     * unchanged.
     */
    @Override
    public void onConfigChanged(TagType type) {
        if (type == TagType.TAG_TYPE_JSON) {
            applyServerConfig();
        }
    }

    /**
     * Reads each count with a default of 0.0, truncates it to int and replaces values below 1 with
     * a fallback, so an unset key never leaves a zero; for example an absent message_count gives
     * 0.0, then 0, then 10, while a max_guide_count of 2.9 truncates to 2 and is kept.
     */
    private void applyServerConfig() {
        ResourceManager resourceManager = ResourceManager.getInstance(AppContext.getContext());

        // True only when the value truncates to exactly 1, so 1.0 and 1.5 enable it while 0 or 2
        // do not.
        guideConfig.animated = (int) resourceManager.getNumberOr("number_config.chatguide_msg_entrance", 0.0) == 1;
        guideConfig.frameCount = (int) resourceManager.getNumberOr("number_config.chatguide.message_count", 0.0);
        Logger.info(ChatManager.class.getSimpleName(), "initServerData mGuideTipsMessageSize = " + guideConfig.frameCount);
        if (guideConfig.frameCount < 1) {
            guideConfig.frameCount = 10;
        }

        guideConfig.frameIndex = (int) resourceManager.getNumberOr("number_config.chatguide.max_guide_count", 0.0);
        Logger.info(ChatManager.class.getSimpleName(), "initServerData mGuideTipsMaxTimes = " + guideConfig.frameIndex);
        if (guideConfig.frameIndex < 1) {
            guideConfig.frameIndex = 3;
        }

        guideConfig.frameDelay = (int) resourceManager.getNumberOr("number_config.chatguide.last_time", 0.0);
        Logger.info(ChatManager.class.getSimpleName(), "initServerData mGuideTipsSeconds = " + guideConfig.frameDelay);
        if (guideConfig.frameDelay < 1) {
            guideConfig.frameDelay = 1800; // 默认30分钟
        }

        // getConversationRules is called again for each field, and if it yields null the first
        // access throws, so all six rule-based fields keep their previous values while the counts
        // above are already updated. Float rules are compared against 0.0001 rather than zero, so
        // zero, negative or tiny values fall back; e.g. a combo_step of 0 becomes 1.2.
        try {
            guideConfig.startX = resourceManager.getConversationRules().normal_step;
            Logger.info(ChatManager.class.getSimpleName(), "initServerData mChatProgressStep = " + guideConfig.startX);
            if (guideConfig.startX < 0.0001) {
                guideConfig.startX = 1f;
            }

            guideConfig.startY = resourceManager.getConversationRules().combo_step;
            Logger.info(ChatManager.class.getSimpleName(), "initServerData mChatProgressComboStep = " + guideConfig.startY);
            if (guideConfig.startY < 0.0001) {
                guideConfig.startY = 1.2f;
            }

            // The two times must be at least 1; anything lower, such as 0 when unset, becomes 30
            // here and 180 for the enter time below.
            guideConfig.endX = resourceManager.getConversationRules().combo_exit_time;
            Logger.info(ChatManager.class.getSimpleName(), "initServerData mChatProgreeeExitComboTime = " + guideConfig.endX);
            if (guideConfig.endX < 1) {
                guideConfig.endX = 30;
            }

            guideConfig.endY = resourceManager.getConversationRules().combo_enter_time;
            Logger.info(ChatManager.class.getSimpleName(), "initServerData mChatProgreeeEnterComboTime = " + guideConfig.endY);
            if (guideConfig.endY < 1) {
                guideConfig.endY = 180;
            }

            guideConfig.offsetY = resourceManager.getConversationRules().equality_boundary;
            if (guideConfig.offsetY < 0.0001) {
                guideConfig.offsetY = 0.2f;
            }
            guideConfig.offsetX = resourceManager.getConversationRules().combo_enter_count;
            if (guideConfig.offsetX < 0.0001) {
                guideConfig.offsetX = 12;
            }
        } catch (NullPointerException e) {
            // 规则配置为空时忽略
        }
    }
}
