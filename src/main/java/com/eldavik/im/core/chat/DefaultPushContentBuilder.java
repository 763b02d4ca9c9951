/*
 * Turns an incoming message into notification text, or returns null when no text should be shown.
 * buildPushContent branches first on conversation type and then on content class. Private and
 * customer-service chats use fixed templates for several custom contents. Group chats prefix the
 * sender name and may prepend a mention label. Any other content falls back to the summary from
 * the message provider registered with ChatServiceLocator, and these summaries pass through
 * replaceEmojiCodes, which uses extractChineseText to swap bracketed codes for emoji characters.
 */
package com.eldavik.im.core.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.eldavik.im.AppContext;
import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.message.AfterworkMissionContent;
import io.rong.imkit.model.message.AfterworkMissionRecordContent;
import io.rong.imkit.model.message.CardAcceptContent;
import io.rong.imkit.model.message.CardInviteContent;
import io.rong.imkit.model.message.CommentDailyTestContent;
import io.rong.imkit.model.message.DailyContentMessageContent;
import io.rong.imkit.model.message.DatingActivityNewMessageContent;
import io.rong.imkit.model.message.ShareMessageContent;
import io.rong.imkit.util.RoogooEmojiUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class DefaultPushContentBuilder implements PushContentBuilder {

    private final Context context;

    public DefaultPushContentBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no provider is registered for the content's class, and the caller's push
     * text then stays null.
     */
    public Spannable getContentSummary(Message data) {
        IContainerItemProvider.MessageProvider provider = ChatServiceLocator.getChatProviderHost().getMessageProvider(data.getContent().getClass());
        return provider != null ? provider.getContentSummary(data.getContent()) : null;
    }

    @Override
    public String buildPushContent(Message message) {
        // Stays null unless a branch sets it; conversation types other than private, customer
        // service and group leave the loop with it still null.
        String pushContent = null;

        Conversation.ConversationType conversationType = message.getConversationType();
        UserInfo userInfo = message.getContent().getUserInfo();
        // Missing user info becomes an empty name, not null, so the isEmpty checks below treat it
        // and a blank name alike.
        String senderUserName = userInfo != null ? userInfo.getName() : "";

        // The do/while(false) never repeats; it only lets each conversation-type branch break out
        // early.
        do {
            //私聊和客服
            if (conversationType == Conversation.ConversationType.PRIVATE
                    || conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
                // Without a sender name no private or customer-service text is built, whatever the
                // content.
                if (!TextUtils.isEmpty(senderUserName)) {
                    //把约见的活动信息展示出来
                    if (message.getContent() instanceof DatingActivityNewMessageContent) {
                        try {
                            DatingActivityNewMessageContent datingActivityNewContent = (DatingActivityNewMessageContent) message.getContent();
                            Context context = AppContext.getContext();
                            // Only these three activity keys have templates, and these read
                            // strings through AppContext via the local that shadows the field. Any
                            // other key, or any exception while formatting, leaves the text null.
                            if ("eating".equals(datingActivityNewContent.getActivityKey())) {
                                pushContent = context.getString(R.string.text_chat_scene_activity_eating_push_content,
                                        senderUserName);
                            } else if ("movie".equals(datingActivityNewContent.getActivityKey())) {
                                pushContent = context.getString(R.string.text_chat_scene_activity_movie_push_content,
                                        senderUserName);
                            } else if ("sport".equals(datingActivityNewContent.getActivityKey())) {
                                pushContent = context.getString(R.string.text_chat_scene_activity_sport_push_content,
                                        senderUserName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (message.getContent() instanceof CommentDailyTestContent) {
                        pushContent = senderUserName + "评论了你的观点";
                    } else if (message.getContent() instanceof DailyContentMessageContent) {
                        DailyContentMessageContent dailyContentMessageContent = (DailyContentMessageContent) message.getContent();
                        // A reply takes precedence over the point check. A point of "messages"
                        // selects the message-board wording, and every other point selects the
                        // opinion wording that the CommentDailyTestContent branch also uses.
                        if (dailyContentMessageContent.isMessageReply()) {
                            pushContent = senderUserName + "回复了你的评论";
                        } else if (dailyContentMessageContent.getPointStr().equals("messages")) {
                            pushContent = senderUserName + "评论了你的留言";
                        } else {
                            pushContent = senderUserName + "评论了你的观点";
                        }
                    } else if (message.getContent() instanceof ShareMessageContent) {
                        ShareMessageContent shareMessageContent = (ShareMessageContent) message.getContent();
                        pushContent = senderUserName + ":" + shareMessageContent.getContent();
                    } else if (message.getContent() instanceof CardAcceptContent) {
                        // The resource string is a format pattern whose only argument is the
                        // sender name.
                        pushContent = String.format(context.getString(R.string.rg_card_push_content_accept), senderUserName);
                    } else if (message.getContent() instanceof CardInviteContent) {
                        pushContent = String.format(context.getString(R.string.rg_card_push_content_invite), senderUserName);
                    } else {
                        // Here the summary is shown without a sender prefix, after emoji codes are
                        // replaced.
                        Spannable contentSum = getContentSummary(message);
                        if (contentSum != null) {
                            pushContent = replaceEmojiCodes(contentSum.toString());
                        }
                    }
                }

                break;
            }

            //群聊
            if (conversationType == Conversation.ConversationType.GROUP) {
                Spannable contentSum;
                if (message.getContent() instanceof AfterworkMissionContent) {
                    AfterworkMissionContent afterworkMissionContent = (AfterworkMissionContent) message.getContent();
                    // Mission notices are built from the activity and mission names alone; the
                    // sender is still prefixed below.
                    contentSum = new SpannableString(String.format("活动【%s】有一个新任务【%s】", afterworkMissionContent.getAfterworkName(), afterworkMissionContent.getMissionName()));
                } else if (message.getContent() instanceof AfterworkMissionRecordContent) {
                    AfterworkMissionRecordContent missionRecord = (AfterworkMissionRecordContent) message.getContent();
                    // State 0 picks the completed wording and any other value the modified
                    // wording. The sender name is inside the summary and gets prefixed again
                    // below, so sender Ann gives "Ann : Ann完成了任务【x】".
                    if (missionRecord.getRecordState() == 0) {
                        contentSum = new SpannableString(String.format("%s完成了任务【%s】", senderUserName, missionRecord.getRecordName()));
                    } else {
                        contentSum = new SpannableString(String.format("%s修改了任务【%s】", senderUserName, missionRecord.getRecordName()));
                    }
                } else {
                    contentSum = getContentSummary(message);
                }
                // Needs both a sender name and a summary; otherwise the group text stays null, and
                // the mention label below is then skipped too.
                if (!TextUtils.isEmpty(senderUserName) && contentSum != null) {
                    pushContent = senderUserName + " : " + replaceEmojiCodes(contentSum.toString());
                }

                // Prefixes the "at me" label only for text messages that list the current user. If
                // pushContent is null, it stays null.
                if (message.getContent() instanceof TextMessage) {
                    if (message.getContent().getMentionedInfo() != null) {
                        List<String> mentionedUserIdList = message.getContent().getMentionedInfo().getMentionedUserIdList();
                        if (pushContent != null && mentionedUserIdList != null && mentionedUserIdList.contains(RongIM.getInstance().getMyRongUserId())) {
                            pushContent = RooGooApplication.getInstance2().getString(R.string.group_at_me) + pushContent;
                        }
                    }
                }
                break;
            }


        } while (false);
        return pushContent;
    }

    private String replaceEmojiCodes(String text) {
        // Matches one to three characters between square brackets, so "[abc]" is a candidate but
        // "[abcd]" is not; the dot does not match a line break.
        String regexp = "\\[.{1,3}\\]";
        String targetString = text;
        Pattern pattern = Pattern.compile(regexp);
        // The matcher scans the unchanged input while replacements go into text, so earlier
        // replacements never shift later matches.
        java.util.regex.Matcher matcher = pattern.matcher(targetString);
        while (matcher.find()) {
            String code = matcher.group();
            // The code array and the emoji array are read in parallel: the same index in both
            // gives a code and its emoji.
            List<String> ecapseArrayList = Arrays.asList(RoogooEmojiUtils.ecapseArrays);
            // Only the first run of CJK ideographs inside the brackets becomes the lookup key, so
            // any other characters in the code are ignored; a code with no ideographs is looked up
            // as null.
            String chineseText = extractChineseText(code);
            int index = ecapseArrayList.indexOf(chineseText);
            if (index != -1) {

                // String.replace swaps every copy of the code at once. If the code's text sits at
                // index 4 of the code array, each copy becomes emojiArrays[4], and later matches
                // of the same code find nothing left to replace.
                text = text.replace(code, RoogooEmojiUtils.emojiArrays[index]);
            }
        }

        return text;
    }

    private String extractChineseText(String text) {
        // Covers U+4E00 to U+9FA5; find returns the first match, and the greedy plus makes it the
        // whole leading run.
        String regexp = "[\\u4e00-\\u9fa5]+";
        Pattern pattern = Pattern.compile(regexp);
        java.util.regex.Matcher mather = pattern.matcher(text);

        if (mather.find()) {
            return mather.group();
        } else {
            return null;
        }
    }

}
