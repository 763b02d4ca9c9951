// Stand-in for the chat UI kit's entry point, io.rong.imkit.RongIM (the kit is not served).
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eldavik.im.core.api.model.GroupUserInfoModel;

import io.rong.imkit.model.OnCommentListener;
import io.rong.imkit.model.OnSensitiveReport;
import io.rong.imkit.model.TagModel;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.tools.MainProjectCallbackInterface;
import io.rong.imkit.tools.MainProjectResourceProvider;
import io.rong.imkit.tools.PunishObInterface;
import io.rong.imkit.widget.provider.DefaultMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.ChatStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The kit: set up once with the application context and the app's callbacks, it holds the
 * providers and listeners the app hands in (user info, location, behaviour of the conversation
 * screens), the signed-in chat user, the chat ban ("frozen": the input sends nothing) with the
 * observers told about it, and opens conversations through their rong:// URI.
 */
public class RongIM {

    private static final RongIM instance = new RongIM();
    private static Context context;

    static ConversationBehaviorListener conversationBehaviorListener;
    static ConversationListBehaviorListener conversationListBehaviorListener;
    static UserInfoProvider userInfoProvider;
    static LocationProvider locationProvider;
    private static final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private static final IContainerItemProvider.MessageProvider defaultTemplate = new DefaultMessageItemProvider();

    private MainProjectCallbackInterface mainProjectCallback;
    private MainProjectResourceProvider mainProjectResourceProvider;
    private String myRongUserId;
    private String ruguHelperId;
    private boolean frozen;
    private OnSensitiveReport reporter;
    private OnCommentListener commentListener;
    private final List<TagModel> commentTags = new ArrayList<>();
    private final List<PunishObInterface> observers = new ArrayList<>();
    private MessageSender messageSender;

    private RongIM() {
    }

    public static void init(Context appContext, MainProjectCallbackInterface callback) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        RongContext.init(context);
        instance.mainProjectCallback = callback;
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** The application context given to init, or null before it. */
    public static Context getContext() {
        return context;
    }

    /** The registered message types by object name: the contents a say-hi answer may wrap. */
    public static Map<String, Class<? extends MessageContent>> getSayHiContentMap() {
        return ChatStore.getInstance().getRegisteredTypes();
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored here, so nothing is cached, whereas RongIM caches the
        // provider's user info when it is true.
        userInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    /** Makes {@code provider} the one the message list renders {@code type} with. */
    public static void registerMessageTemplate(Class<? extends MessageContent> type, IContainerItemProvider.MessageProvider provider) {
        synchronized (templates) {
            templates.put(type, provider);
        }
    }

    /** The provider registered for a content class, or the default one. */
    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        synchronized (templates) {
            IContainerItemProvider.MessageProvider provider = templates.get(type);
            return provider != null ? provider : defaultTemplate;
        }
    }

    /** Hands the app's sending pipeline to the kit: the kit's input sends through it. */
    public void setMessageSender(MessageSender sender) {
        this.messageSender = sender;
    }

    /** Sends a message through the app's pipeline; false when the app has set none up. */
    public boolean sendMessage(Message message) {
        MessageSender sender = messageSender;
        if (sender == null) {
            return false;
        }
        sender.sendMessage(message);
        return true;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /** Opens a conversation screen through the rong://&lt;process&gt;/conversation/&lt;type&gt; URI. */
    public void startConversation(Context ctx, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + ctx.getApplicationInfo().processName).buildUpon()
                     .appendPath("conversation").appendPath(type.getName())
                     .appendQueryParameter("targetId", targetId)
                     .appendQueryParameter("title", title == null ? "" : title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public MainProjectCallbackInterface getMainProjectCallbackInterface() {
        return mainProjectCallback;
    }

    public MainProjectResourceProvider getMainProjectResourceProvider() {
        return mainProjectResourceProvider;
    }

    public void setMainProjectResourceProvider(MainProjectResourceProvider provider) {
        this.mainProjectResourceProvider = provider;
    }

    public String getMyRongUserId() {
        return myRongUserId;
    }

    public void setMyRongUserId(String userId) {
        this.myRongUserId = userId;
    }

    public String getRuguHelperID() {
        return ruguHelperId;
    }

    public void regeditRuguHelperID(String helperId) {
        this.ruguHelperId = helperId;
    }

    /** A frozen account may not send: the message input refuses while this is set. */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isFrozen() {
        return frozen;
    }

    /** Told when the frozen state is applied. */
    public List<PunishObInterface> getObserver() {
        return observers;
    }

    public OnSensitiveReport getReporter() {
        return reporter;
    }

    public void setReporter(OnSensitiveReport reporter) {
        this.reporter = reporter;
    }

    public List<TagModel> getCommenTags() {
        return commentTags;
    }

    public OnCommentListener getCommentListener() {
        return commentListener;
    }

    public void setCommentListener(OnCommentListener listener) {
        this.commentListener = listener;
    }

    /** The app's way of sending a message (with its own checks before the message goes out). */
    public interface MessageSender {
        void sendMessage(Message message);
    }

    /** Supplies the user info the kit shows for a chat user id, and for a member of a group. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);

        GroupUserInfoModel getGroupUserInfo(String groupId, String userId);
    }

    /** Picks a place to send; the kit hands in where to report it. */
    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        void setLocation(double latitude, double longitude, String poi);

        void clearLocation();

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String message);
        }
    }

    /** Taps on the message list; a listener returning true has handled the tap itself. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, Message message, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, Message message, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onImageMessageClick(Context context, View view, List<Message> messages, int index);
    }

    /** Taps on the conversation list; a listener returning true has handled the tap itself. */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }
}
