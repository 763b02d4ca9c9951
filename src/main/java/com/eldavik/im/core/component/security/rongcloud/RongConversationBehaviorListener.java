/*
 * Handles taps and long presses inside RongIM conversation screens and turns them into app
 * navigation, dialogs and menus. Portrait taps open a profile variant chosen by who sent the
 * message and by the group's type, and a long press on a group member's portrait posts an event to
 * mention that member. Message taps branch on the content class: share links are parsed as app
 * deep links or external URLs, task and mission messages open detail screens, and a CP task
 * completion first fetches task details from the API. Long presses build a per-type menu of copy,
 * share and delete actions shown in a list dialog.
 */
package com.eldavik.im.core.component.security.rongcloud;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CPTaskResponseModel;
import com.eldavik.im.core.api.model.CPTaskSingleModel;
import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.chat.model.Group;
import com.eldavik.im.core.chat.model.GroupType;
import com.eldavik.im.core.tagging.TagListFactory;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.function.afterwork.AfterworkMissionDetailActivity;
import com.eldavik.im.function.afterwork.AfterworkTaskRecordDetailDialog;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.ImagePreviewFactory;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.conversation.persenter.GroupConversationPresenter;
import com.eldavik.im.function.cp.CpTaskRecordDetailDialog;
import com.eldavik.im.function.cp.activity.CPTaskDetailActivity;
import com.eldavik.im.function.miniapp.MiniAppPage;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;
import com.eldavik.im.function.today.activity.TodayDetailActivity;
import com.eldavik.im.publics.dialog.ListSelectDialog;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.message.AfterworkMissionContent;
import io.rong.imkit.model.message.AfterworkMissionRecordContent;
import io.rong.imkit.model.message.AutoSendContent;
import io.rong.imkit.model.message.CPTaskCompleteContent;
import io.rong.imkit.model.message.CommentDailyTestContent;
import io.rong.imkit.model.message.DailyContentMessageContent;
import io.rong.imkit.model.message.DatingActivityNewMessageContent;
import io.rong.imkit.model.message.HTMLMessageContent;
import io.rong.imkit.model.message.MiniappPushContent;
import io.rong.imkit.model.message.PublishTaskContent;
import io.rong.imkit.model.message.RuGuTextNotifyContent;
import io.rong.imkit.model.message.ShareMessageContent;
import io.rong.imkit.model.message.ViewRecommendContent;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.HandshakeMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Registered with RongIM in RongCloudManager.init, which creates one instance, so the pending flag
 * below is shared by every conversation screen in that process.
 */
public class RongConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

    /**
     * Set while a CP task detail request is in flight; further taps on CP completion messages are
     * ignored until onNext handling or onError clears it.
     */
    private boolean cpTaskPending = false;

    @Override
    public boolean onUserPortraitClick(final Context context, Conversation.ConversationType conversationType, Message message, UserInfo userInfo) {
        // Returns false on every path, so the SDK's own portrait handling still runs after the
        // profile screen is opened.
        if (userInfo == null || message == null) {
            return false;
        }

        // Own messages open the user's own profile; nothing else is looked up.
        if (ChatServiceLocator.getChatProviderHost().getCurrentUserId().equals(message.getSenderUserId())) {
            ProfileActivity.openOwnProfile(context, userInfo.getUserId());
            return false;
        }

        Group group = null;
        // Only group conversations with a non-empty target id are looked up; a private chat, or a
        // group not found in the repository, leaves group null and falls to the plain profile.
        if (conversationType == Conversation.ConversationType.GROUP && !TextUtils.isEmpty(message.getTargetId())) {
            group = ChatServiceLocator.getGroupRepository().findGroup(message.getTargetId());
        }

        // The group's type value picks the variant: AC_AFTERWORK opens openFromAfterwork, CP opens
        // openFromCp, anything else opens the default.
        if (group != null && GroupType.fromKey(group.getTypeValue()) == GroupType.AC_AFTERWORK) {
            ProfileActivity.openFromAfterwork(context, userInfo.getUserId());
        } else if (group != null && GroupType.fromKey(group.getTypeValue()) == GroupType.CP) {
            ProfileActivity.openFromCp(context, userInfo.getUserId());
        } else {
            ProfileActivity.open(context, userInfo.getUserId());
        }

        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, Message message, UserInfo userInfo) {
        // Only received messages in group conversations qualify; a long press on the user's own
        // portrait, or in any other conversation type, is left to the SDK.
        if (message == null
                || userInfo == null
                || !Conversation.ConversationType.GROUP.equals(conversationType)
                || message.getMessageDirection() == Message.MessageDirection.SEND) {
            return false;
        }
        // The target id is the group id here, so this finds the sender's membership record in that
        // group.
        GroupUserInfoModel user = ChatServiceLocator.getGroupUserService().getGroupUser(message.getTargetId(), message.getSenderUserId());
        if (user != null) {
            // Consumed with true once the mention event is posted; subscribers such as the group
            // presenter react to it.
            EventBus.getDefault().post(new GroupConversationPresenter.AtMemberEvent(user));
            return true;
        }

        return false;
    }

    @Override
    public boolean onMessageClick(final Context context, View view, Message message) {
        // Starts true and is cleared only by the final else, so any recognized content type
        // returns true and the SDK's default click handling is skipped, even when a branch opens
        // nothing.
        boolean interrupt = true;
        if (message.getContent() instanceof ShareMessageContent) {
            ShareMessageContent shareMessageContent = (ShareMessageContent) message.getContent();
            // Only "roogoo" and "external" share types are handled; any other type opens nothing
            // but still returns true.
            if ("roogoo".equals(shareMessageContent.getType())) {
                // The scheme is matched case-insensitively by lower-casing the URL; anything else
                // in a "roogoo" share is treated as a web link further down.
                if (shareMessageContent.getUrl() != null && shareMessageContent.getUrl().toLowerCase().startsWith("eldavik://")) {
                    Uri uri = Uri.parse(shareMessageContent.getUrl());
                    // Hosts are also matched ignoring case, so "MINIAPP" and "miniapp" both land
                    // here.
                    if ("miniapp".equalsIgnoreCase(uri.getHost())) {
                        // Integer.parseInt throws on a missing or non-numeric id; such a link is
                        // ignored.
                        int miniAppId;
                        try {
                            miniAppId = Integer.parseInt(uri.getQueryParameter("id"));
                        } catch (NumberFormatException e) {
                            return interrupt;
                        }
                        MiniAppManager miniAppManager;
                        // The mini app opens only from a BaseActivity; from any other context the
                        // tap is swallowed.
                        if (context instanceof BaseActivity) {
                            miniAppManager = (MiniAppManager) ((BaseActivity) context).getStartupComponent().getManager(3);
                            miniAppManager.openMiniApp(context, miniAppId);
                        }
                    } else if ("today_content".equalsIgnoreCase(uri.getHost())) {
                        int dailyContentId;
                        try {
                            dailyContentId = Integer.parseInt(uri.getQueryParameter("id"));
                        } catch (NumberFormatException e) {
                            return interrupt;
                        }
                        if (context instanceof BaseActivity) {
                            Intent intent = new Intent(context, TodayDetailActivity.class);
                            intent.putExtra("daily_content_id", dailyContentId);
                            context.startActivity(intent);
                        }
                    } else if ("today_view".equalsIgnoreCase(uri.getHost())) {
                        // The view id is passed as a raw string with no parsing, so a missing id
                        // reaches the activity as null.
                        String viewId = uri.getQueryParameter("id");
                        if (context instanceof BaseActivity) {
                            Intent intent = new Intent(context, ArticleViewPointActivity.class);
                            intent.putExtra("view_point_id", viewId);
                            context.startActivity(intent);
                        }
                    } else if ("profile".equalsIgnoreCase(uri.getHost())) {
                        String userId = uri.getQueryParameter("user_id");
                        if (context instanceof BaseActivity) {
                            ProfileActivity.open(context, userId);
                        }
                    } else if ("page_miniapp".equalsIgnoreCase(uri.getHost())) {
                        // The link is rebuilt with its source parameter rewritten to reflect where
                        // it was tapped: "PR" for a private chat and "GRP" for a group; other
                        // conversation types open the link unchanged.
                        Uri.Builder builder = uri.buildUpon();
                        Set<String> params = uri.getQueryParameterNames();

                        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                            builder.clearQuery();
                            if (params != null && params.size() > 0) {
                                for (String param : params) {
                                    if ("source".equals(param)) {
                                        builder.appendQueryParameter(param, "PR");
                                    } else {
                                        builder.appendQueryParameter(param, uri.getQueryParameter(param));
                                    }
                                }
                            } else {
                                // A link with no query at all gets a single source=PR.
                                builder.appendQueryParameter("source", "PR");
                            }
                        } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                            builder.clearQuery();
                            if (params != null && params.size() > 0) {
                                for (String param : params) {
                                    if ("source".equals(param)) {
                                        builder.appendQueryParameter(param, "GRP");
                                    } else {
                                        builder.appendQueryParameter(param, uri.getQueryParameter(param));
                                    }
                                }
                            } else {
                                builder.appendQueryParameter("source", "GRP");
                            }
                        }

                        MiniAppPage.open(context, builder.build());

                    } else {
                        // An unknown eldavik host only shows a short toast, using the view's
                        // context.
                        Toast.makeText(view.getContext(), "当前版本不支持此类型", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String url = shareMessageContent.getUrl();
                    if (url != null && !url.contains("://")) {
                        url = "http://" + url;
                    }
                    openUrl(context, url);
                }
            } else if ("external".equals(shareMessageContent.getType())) {
                Uri uri = Uri.parse(shareMessageContent.getUrl());
                PackageManager manager = context.getPackageManager();
                // ACTION_VIEW with CATEGORY_BROWSABLE, and with component and selector cleared, so
                // the link can resolve only through browsable intent filters rather than an
                // explicitly named component.
                Intent i = new Intent(Intent.ACTION_VIEW).setData(uri);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setComponent(null);
                i.setSelector(null);
                // resolveActivity is checked first so a link no installed app can handle shows a
                // toast instead of calling startActivity.
                if (i.resolveActivity(manager) != null) {
                    context.startActivity(i);
                } else {
                    Toast.makeText(view.getContext(), "没有可以打开的应用", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (message.getContent() instanceof CPTaskCompleteContent) {
            if (!cpTaskPending) {
                final CPTaskCompleteContent completeContent = (CPTaskCompleteContent) message.getContent();
                final int taskId = completeContent.getTaskId();
                String groupId = message.getTargetId();
                // The request is bound to the activity's lifecycle through bindObserver, so
                // without a BaseActivity nothing is fetched and the flag stays false.
                final BaseActivity baseActivity = context instanceof BaseActivity ? (BaseActivity) context : null;
                if (baseActivity != null) {
                    // Raised before subscribing so a second tap that arrives during the request
                    // sees it.
                    cpTaskPending = true;
                    // The task id is sent as a string, and the conversation's target id serves as
                    // the group id.
                    ApiServiceLocator.getService().getCpTaskDetail(String.valueOf(taskId), groupId).subscribe(baseActivity.bindObserver(new io.reactivex.observers.DisposableObserver<CPTaskSingleModel>() {
                        @Override
                        public void onNext(CPTaskSingleModel cpTaskSingleModel) {
                            handleResponse(cpTaskSingleModel);
                        }

                        public void handleResponse(CPTaskSingleModel model) {
                            if (model.isSuccess()) {
                                CPTaskResponseModel.CPTaskModel taskModel = model.mission;
                                // The fetched task carries no activity or record ids for this
                                // message, so both are copied from the message content before the
                                // dialog loads the record.
                                taskModel.activity_id = completeContent.getActivityId();
                                taskModel.record_id = completeContent.getRecordId();
                                CpTaskRecordDetailDialog dialog = new CpTaskRecordDetailDialog(context);
                                dialog.loadRecord(completeContent.getGroupId(), taskModel, completeContent.getRecordId());
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                });
                                dialog.show();
                            } else {
                                Toast.makeText(context, model.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // Cleared here for both success and a failure response, after the
                            // dialog or error toast is shown.
                            cpTaskPending = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                            // A failed request shows the network error toast and unblocks later
                            // taps.
                            cpTaskPending = false;
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
                }
            }
        } else if (message.getContent() instanceof CommentDailyTestContent) {
            CommentDailyTestContent content = (CommentDailyTestContent) message.getContent();
            if (content != null) {
                // Both the scene id and the scene user id must be present; otherwise the tap does
                // nothing.
                if (content.getkSceneIdType() != null && content.getkSceneUidType() != null) {
                    // A scene id that is not numeric opens nothing.
                    long sceneId;
                    try {
                        // The scene id is sent as a long extra, for example "17" becomes 17L.
                        sceneId = Long.valueOf(content.getkSceneIdType());
                    } catch (NumberFormatException e) {
                        return interrupt;
                    }
                    Intent intent = new Intent();
                    // The activity is named by class string, so it is started without a
                    // compile-time reference to it.
                    intent.setClassName(view.getContext(), "com.eldavik.im.function.examination.activity.DailyTestScenceActivity");
                    intent.putExtra("scence_id", sceneId);
                    intent.putExtra("user_id", content.getkSceneUidType());
                    // is_other is always true from this path, and user_id carries the scene's user
                    // id.
                    intent.putExtra("is_other", true);
                    view.getContext().startActivity(intent);
                }
            }
        } else if (message.getContent() instanceof DailyContentMessageContent) {
            DailyContentMessageContent content = (DailyContentMessageContent) message.getContent();
            // pointStr selects the screen: "messages" opens the message activity with message_id,
            // "views" opens the view point activity with view_point_id; any other value opens
            // nothing.
            if ("messages".equals(content.getPointStr())) {
                Intent intent = new Intent();
                intent.setClassName(view.getContext(), "com.eldavik.im.function.today.activity.ArticleMessageActivity");
                intent.putExtra("message_id", content.getViewOrMessageId());
                view.getContext().startActivity(intent);
            } else if ("views".equals(content.getPointStr())) {
                Intent intent = new Intent();
                intent.setClassName(view.getContext(), "com.eldavik.im.function.today.activity.ArticleViewPointActivity");
                intent.putExtra("view_point_id", content.getViewOrMessageId());
                view.getContext().startActivity(intent);
            }
        } else if (message.getContent() instanceof MiniappPushContent) {
            MiniappPushContent content = (MiniappPushContent) message.getContent();
            // Goes through the SDK's registered callback, which is RongCloudManager's
            // MainProjectCallbackImpl; it starts the mini app only when the view's context is a
            // BaseActivity.
            RongIM.getInstance().getMainProjectCallbackInterface().startMiniapp(view.getContext(), content.getMiniappId(), content.getTitle());
        } else if (message.getContent() instanceof ViewRecommendContent) {
            ViewRecommendContent content = (ViewRecommendContent) message.getContent();
            String targetType = content.getTarget_type();
            if (!TextUtils.isEmpty(targetType)) {
                // target_type is compared ignoring case; an empty or unrecognized type does
                // nothing.
                if (targetType.equalsIgnoreCase("Message")) {
                    Intent intent = new Intent();
                    intent.setClassName(view.getContext(), "com.eldavik.im.function.today.activity.ArticleMessageActivity");
                    intent.putExtra("message_id", content.getTarget_id());
                    view.getContext().startActivity(intent);
                } else if (targetType.equalsIgnoreCase("View")) {
                    Intent intent = new Intent();
                    intent.setClassName(view.getContext(), "com.eldavik.im.function.today.activity.ArticleViewPointActivity");
                    intent.putExtra("view_point_id", content.getTarget_id());
                    view.getContext().startActivity(intent);
                }
            }
        } else if (message.getContent() instanceof PublishTaskContent) {
            PublishTaskContent content = (PublishTaskContent) message.getContent();
            String groupId = message.getTargetId();
            // The group id comes from the conversation target and the task id from the message's
            // embedded task model, passed as an int.
            int missionId = content.getTaskModel().id;
            Intent intent = new Intent(context, CPTaskDetailActivity.class);
            intent.putExtra("group_id", groupId);
            intent.putExtra("task_id", missionId);
            context.startActivity(intent);
        } else if (message.getContent() instanceof AfterworkMissionContent) {
            AfterworkMissionContent content = (AfterworkMissionContent) message.getContent();
            int missionId = content.getMissionId();

            Intent intent = new Intent(context, AfterworkMissionDetailActivity.class);
            // The mission id is sent as a string extra, for example 7 becomes "7".
            intent.putExtra("mission_id", Integer.toString(missionId));
            context.startActivity(intent);

        } else if (message.getContent() instanceof AfterworkMissionRecordContent) {
            AfterworkMissionRecordContent content = (AfterworkMissionRecordContent) message.getContent();
            AfterworkTaskRecordDetailDialog dialog = new AfterworkTaskRecordDetailDialog(context);
            // The conversation target id is passed as the group id, with an empty string as the
            // second argument and the record id as a string.
            dialog.loadRecord(message.getTargetId(), "", Integer.toString(content.getRecordId()));
            dialog.show();
        } else {
            interrupt = false;
        }

        return interrupt;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        // Link text is handed to the redirect manager as-is, with no http prefixing, and the SDK's
        // own link handling is skipped by returning true.
        openUrl(context, link);
        return true;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        MessageContent content = message.getContent();
        MessageMenu menu = new MessageMenu(message);
        // Classes are compared exactly with getClass, so a subclass of a listed content type gets
        // no menu. Items are added in the order they appear in the dialog, for example a share
        // message shows share then delete.
        if (content.getClass() == TextMessage.class || content.getClass() == AutoSendContent.class) {
            menu.addItem(MessageMenu.MenuItem.COPY);
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == ImageMessage.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == LocationMessage.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == VoiceMessage.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == RuGuTextNotifyContent.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == ShareMessageContent.class) {
            menu.addItem(MessageMenu.MenuItem.SHARE);
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == DatingActivityNewMessageContent.class) {
            menu.addItem(MessageMenu.MenuItem.COPY);
        } else if (content.getClass() == CommentDailyTestContent.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == HandshakeMessage.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == InformationNotificationMessage.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == UnknownMessage.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == UnknownMessage.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == ViewRecommendContent.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        } else if (content.getClass() == HTMLMessageContent.class) {
            menu.addItem(MessageMenu.MenuItem.DELETE);
        }

        // With no items the SDK is left to handle the long press; otherwise the dialog is shown
        // and the press is consumed.
        if (menu.items != null && menu.items.size() > 0) {
            menu.createDialog(context).show();
            return true;
        }
        return false;
    }

    @Override
    public boolean onImageMessageClick(Context context, View view, List<Message> messages, int index) {
        // Only image messages with a remote URI contribute URLs; other message types and images
        // without a remote URI are skipped.
        List<String> imageUrls = new ArrayList<>();
        if (messages != null) {
            for (Message msg : messages) {
                if (msg.getContent() instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) msg.getContent();
                    if (imageMessage.getRemoteUri() != null) {
                        imageUrls.add(imageMessage.getRemoteUri().toString());
                    }
                }
            }
        }
        // The preview opens at the given index, which is passed through unchanged, and the SDK's
        // own image viewer is bypassed by returning true.
        ImagePreviewFactory.GENERIC.launchAt(view.getContext(), TagListFactory.fromLabels(imageUrls), index);
        return true;
    }

    /**
     * All web and deep links from this listener funnel through RedirectManager wrapped in a
     * DeepLink.
     */
    private void openUrl(Context context, String url) {
        RedirectManager.getInstance().open(context, new DeepLink(url));
    }

    /**
     * Builds the long-press menu for one message; items are kept in insertion order and their
     * positions match the rows of the dialog.
     */
    private static class MessageMenu {

        private List<MenuItem> items = new ArrayList<>();
        private Message message;

        private MessageMenu(Message message) {
            this.message = message;
        }

        private ListSelectDialog createDialog(Context context) {
            // Labels are copied in list order so row index i in the dialog maps back to
            // items.get(i).
            String[] itemString = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                itemString[i] = items.get(i).label;
            }
            ListSelectDialog dialog = new ListSelectDialog(context, itemString);
            for (int i = 0; i < items.size(); i++) {
                dialog.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index, View view) {
                        // The clicked row's index selects the item, and its action runs on the
                        // message this menu was built for.
                        MessageMenu.MenuItem item = items.get(index);
                        item.action.perform(view, message);
                    }
                });
            }
            return dialog;
        }

        private void addItem(MenuItem item) {
            items.add(item);
        }

        private static class MenuItem {

            /**
             * The three items are shared static instances; the message each acts on arrives
             * through perform, not stored in the item.
             */
            private static final MenuItem DELETE = new MenuItem("删除", new MenuAction() {
                @Override
                public void perform(View view, Message message) {
                    view.getContext();
                    // Deletion is delegated to the chat message repository.
                    ChatServiceLocator.getChatMessageRepository().deleteMessage(message);
                }
            });

            private static final MenuItem SHARE = new MenuItem("分享", new MenuAction() {
                @Override
                public void perform(View view, Message message) {
                    // Forwards the message content to the chat share flow.
                    ChatNavigator.shareToChat(view.getContext(), message.getContent());
                }
            });

            private static final MenuItem COPY = new MenuItem("复制", new MenuAction() {

                @Override
                public void perform(View view, Message message) {
                    Context context = view.getContext();
                    String content = null;
                    // Only text messages and dating activity messages yield text; for any other
                    // content, or empty text, nothing is copied and no toast shows.
                    if (message.getContent() instanceof TextMessage) {
                        content = ((TextMessage) message.getContent()).getContent();
                    }
                    if (message.getContent() instanceof DatingActivityNewMessageContent) {
                        content = ((DatingActivityNewMessageContent) message.getContent()).getMsgText();
                    }
                    if (!TextUtils.isEmpty(content)) {
                        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The app name is used as the clip's label, and the copied text as its
                        // content.
                        ClipData myClip = ClipData.newPlainText(context.getString(R.string.app_name), content);
                        myClipboard.setPrimaryClip(myClip);

                        Toast.makeText(context, R.string.web_view_copy_url_success, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            /**
             * Text shown as the dialog row for this item.
             */
            String label;
            MenuAction action;
            int flags;

            private MenuItem(String label, MenuAction action) {
                this.label = label;
                this.action = action;
                this.flags = 0;
            }

            /**
             * Action run when the item's row is chosen, given the clicked view and the menu's
             * message.
             */
            interface MenuAction {
                void perform(View view, Message message);
            }

        }
    }
}
