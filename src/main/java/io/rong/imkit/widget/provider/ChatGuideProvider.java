/*
 * Builds the centred guide card shown in a chat. The card has a sentence describing how the two
 * users came to talk, both avatars, a match rate, colour-coded common tags and an optional match
 * reason. newView inflates the layout and stores a ChatGuideHolder in the view's tag. bindView
 * reads that holder back and calls update. update uses getContentSummary for the sentence and a
 * new CommonTagAdapter for the tags. The sentence depends on the entry scene and on whether the
 * current user sent the guide, and long names are shortened to fit.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.util.ImageUtils;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.ChatGuideMessageContent;
import io.rong.imkit.widget.TagLayout;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 聊天相关的引导信息
 */
@ProviderTag(messageContent = ChatGuideMessageContent.class, centerInHorizontal = true)
public class ChatGuideProvider extends IContainerItemProvider.MessageProvider<ChatGuideMessageContent> {
    private static final String ELLIPSIS_SUFFIX = "...";
    /**
     * In the per-scene sentences, a peer name longer than this is cut to this many characters and
     * ELLIPSIS_SUFFIX is appended. For example, a 10-character name becomes its first 8 characters
     * plus "...".
     */
    private static final int MAX_NAME_LENGTH = 8;
    /**
     * This is the budget for both names together in the default sentence. When the budget is
     * exceeded, each name longer than half of it (10) is cut to 10 characters plus the suffix.
     */
    private static final int MAX_MERGED_NAME_LENGTH = 20;

    /**
     * Flattens the three tag lists into one index range in a fixed order: basic, then literature,
     * then interest. With 2 basic, 3 literature and 1 interest tag, positions 0–1 are basic, 2–4
     * are literature and 5 is interest.
     */
    private static class CommonTagAdapter implements TagLayout.Adapter {
        final ChatGuideMessageContent messageContent;
        final int basicTagCount;
        final int literatureTagCount;
        final int interestTagCount;
        final int totalCount;

        CommonTagAdapter(ChatGuideMessageContent messageContent) {
            this.messageContent = messageContent;
            // A null list counts as zero tags. The counts are fixed final ints taken at
            // construction, while getView reads the lists each time it is called.
            this.basicTagCount = messageContent.getBasicTags() != null ? messageContent.getBasicTags().size() : 0;
            this.literatureTagCount = messageContent.getLiteratureTags() != null ? messageContent.getLiteratureTags().size() : 0;
            this.interestTagCount = messageContent.getInterestTags() != null ? messageContent.getInterestTags().size() : 0;
            this.totalCount = basicTagCount + literatureTagCount + interestTagCount;
        }


        @Override
        public int getItemCount() {
            return this.totalCount;
        }

        @Override
        public View getView(int position, ViewGroup tagLayout) {
            // attachToRoot is false, so the inflated tag view gets the TagLayout's layout params
            // but is not added to it here.
            TextView view = (TextView) LayoutInflater.from(tagLayout.getContext()).inflate(R.layout.tag_item_chat_guide_common, tagLayout, false);
            if (position < basicTagCount) {
                view.setText(messageContent.getBasicTags().get(position));
                view.setTextColor(Color.parseColor("#61CA00"));
                view.setBackgroundResource(R.drawable.bg_basic_tag);
            } else if (position < basicTagCount + literatureTagCount) {
                // Subtracting the earlier group sizes turns the flat position into an index within
                // this list. For example, position 3 with 2 basic tags reads literature index 1.
                view.setText(messageContent.getLiteratureTags().get(position - basicTagCount));
                view.setTextColor(Color.parseColor("#DE5FE8"));
                view.setBackgroundResource(R.drawable.bg_literature_tag);
            } else {
                // This branch is reached once the position is at or past the basic plus literature
                // counts. For example, position 5 with counts 2 and 3 reads interest index 0.
                // Positions are expected to stay below getItemCount().
                view.setText(messageContent.getInterestTags().get(position - basicTagCount - literatureTagCount));
                view.setTextColor(Color.parseColor("#00C3D5"));
                view.setBackgroundResource(R.drawable.bg_interest_tag);
            }
            return view;
        }
    }

    /**
     * Caches the card's child views so that binding does not repeat the lookups. The class is an
     * inner, non-static class, so update can call the enclosing provider's getContentSummary.
     */
    class ChatGuideHolder {
        TextView chatSceneDescTv;
        ImageView avatar1Img;
        ImageView avatar2Img;
        TextView matchRateTv;
        TagLayout commonTagLayout;
        View mTagsContainer;
        View mMatchReasonContainer;
        TextView mMatchReasonView;

        public void init(View view) {
            chatSceneDescTv = (TextView) view.findViewById(R.id.tv_chat_scene_desc);
            avatar1Img = (ImageView) view.findViewById(R.id.iv_avatar1);
            avatar2Img = (ImageView) view.findViewById(R.id.iv_avatar2);
            matchRateTv = (TextView) view.findViewById(R.id.tv_match_rate);
            commonTagLayout = (TagLayout) view.findViewById(R.id.tag_layout_common);
            mTagsContainer = view.findViewById(R.id.container_tags);
            mMatchReasonContainer = view.findViewById(R.id.container_match_reason);
            mMatchReasonView = (TextView) view.findViewById(R.id.tv_match_reason);
        }

        public void update(Context context, ChatGuideMessageContent content, UIMessage message) {
            // If the summary were null, a reused view would keep its old text. This provider's
            // getContentSummary returns an empty or filled SpannableString rather than null.
            Spannable contentSummary = ChatGuideProvider.this.getContentSummary(content);
            if (contentSummary != null) {
                chatSceneDescTv.setText(contentSummary);
            }
            // The match rate value is passed as the format argument of text_match_rate.
            matchRateTv.setText(context.getString(R.string.text_match_rate, content.getMatchRate()));
            CommonTagAdapter commonTagAdapter = new CommonTagAdapter(content);
            commonTagLayout.setAdapter(commonTagAdapter);
            // The whole tag block is hidden when all three tag lists are null or empty.
            mTagsContainer.setVisibility(commonTagAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

            ConversationInfo chatTarget = null;
            String leftAvatarUrl = null;
            String rightAvatarUrl = null;
            // The message direction decides the sides. For a sent message, the current user's
            // avatar goes on the left and the conversation target's on the right. For a received
            // message, the sides swap.
            boolean sendByme = message.getMessageDirection() == Message.MessageDirection.SEND;
            if (sendByme) {
                // The lookup for the target id may return null. In that case the target's avatar
                // URL falls back to an empty string.
                chatTarget = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(message.getTargetId());
                leftAvatarUrl = ImageUtils.buildResizedImageUrl(UserManager.getInstance().getCurrentUser().getAvatarUrlValue());
                rightAvatarUrl = chatTarget != null ? chatTarget.getAvatarUrl() : "";
            } else {
                chatTarget = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(message.getTargetId());
                leftAvatarUrl = chatTarget != null ? chatTarget.getAvatarUrl() : "";
                rightAvatarUrl = ImageUtils.buildResizedImageUrl(UserManager.getInstance().getCurrentUser().getAvatarUrlValue());
            }
            // Both URLs pass through buildResizedImageUrl here. The current user's URL was already
            // passed through it above, so it goes through twice.
            ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(leftAvatarUrl), avatar1Img);
            ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(rightAvatarUrl), avatar2Img);

            // The reason text is cleared in the else branch so that a reused view does not show an
            // earlier message's reason.
            if (!TextUtils.isEmpty(content.getMatchReason())) {
                mMatchReasonView.setText(content.getMatchReason());
                mMatchReasonContainer.setVisibility(View.VISIBLE);
            } else {
                mMatchReasonView.setText("");
                mMatchReasonContainer.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        // The layout is inflated with a null parent, so the inflater does not apply the XML root's
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.rg_chat_guide, null);
        ChatGuideHolder holder = new ChatGuideHolder();
        // bindView casts this tag back to ChatGuideHolder, so it only works on views created by
        // this method.
        view.setTag(holder);
        holder.init(view);
        return view;
    }

    @Override
    public void bindView(View view, int position, ChatGuideMessageContent data, UIMessage message) {
        ChatGuideHolder holder = (ChatGuideHolder) view.getTag();
        holder.update(view.getContext(), data, message);
    }

    @Override
    public Spannable getContentSummary(ChatGuideMessageContent data) {
        // A null content gives an empty summary rather than null.
        if (data == null) {
            return new SpannableString("");
        }
        ChatEntryType chatScene = data.getChatScene();
        RongContext context = RongContext.getInstance();
        UserInfo senderInfo = data.getUserInfo();
        String senderUid = (senderInfo != null && senderInfo.getUserId() != null) ? senderInfo.getUserId() : null;
        // The guide counts as sent by the current user only when the sender's user id is non-empty
        // and equals ChatManager's current user id. Missing user info or a missing id is treated
        // as received.
        boolean isSendByMe = !TextUtils.isEmpty(senderUid) && senderUid.equals(ChatManager.getInstance().getCurrentUserId());
        // peerName falls back to "" so its length can be checked below. peerNickname has no such
        // fallback and may be null.
        String peerName = senderInfo != null && senderInfo.getName() != null ? senderInfo.getName() : "";
        String peerNickname = data.getReciveUserNickName();

        String shortPeerName = peerName.length() > MAX_NAME_LENGTH ? peerName.substring(0, MAX_NAME_LENGTH) + ELLIPSIS_SUFFIX : peerName;
        String res = "";
        // Most scenes pick a by-sender or by-receiver string. The sender variant is filled with
        // peerNickname and the receiver variant with the shortened sender name.
        switch (chatScene) {
            case LIKE_EACH_OTHER: {
                res = context.getString(R.string.text_chat_scene_like_each_other);
                break;
            }
            case FOLLOW_EACH_OTHER: {
                res = context.getString(R.string.text_chat_scene_follow_each_other);
                break;
            }
            case QUICK_TALK: {
                // For QUICK_TALK, the sender variant gets an empty argument instead of a name.
                res = context.getString(isSendByMe ? R.string.text_chat_scene_super_like_by_sender : R.string.text_chat_scene_super_like_by_receiver, isSendByMe ? "" : shortPeerName);
                break;
            }
            case ACTIVITY_EATING: {
                res = context.getString(isSendByMe ? R.string.text_chat_scene_activity_eating_by_sender : R.string.text_chat_scene_activity_eating_by_receiver, isSendByMe ? peerNickname : shortPeerName);
                break;
            }
            case ACTIVITY_MOVIE: {
                res = context.getString(isSendByMe ? R.string.text_chat_scene_activity_movie_by_sender : R.string.text_chat_scene_activity_movie_by_receiver, isSendByMe ? peerNickname : shortPeerName);
                break;
            }
            case ACTIVITY_SPORT: {
                res = context.getString(isSendByMe ? R.string.text_chat_scene_activity_sport_by_sender : R.string.text_chat_scene_activity_sport_by_receiver, isSendByMe ? peerNickname : shortPeerName);
                break;
            }
            case ACTIVITY_BOARD_GAME: {
                res = context.getString(isSendByMe ? R.string.text_chat_scene_activity_board_game_by_sender : R.string.text_chat_scene_activity_board_game_by_receiver, isSendByMe ? peerNickname : shortPeerName);
                break;
            }
            case ID_SEARCH: {
                res = context.getString(isSendByMe ? R.string.text_chat_scene_id_search_by_sender : R.string.text_chat_scene_id_search_by_receiver, isSendByMe ? peerNickname : shortPeerName);
                break;
            }
            case DIRECT_SEARCH: {
                res = context.getString(isSendByMe ? R.string.text_chat_scene_direct_search_by_sender : R.string.text_chat_scene_direct_search_by_receiver, isSendByMe ? peerNickname : shortPeerName);
                break;
            }
            case VIEW_SQUARE: {
                res = context.getString(isSendByMe ? R.string.text_chat_scene_view_square_by_sender : R.string.text_chat_scene_view_square_by_receiver, isSendByMe ? peerNickname : shortPeerName);
                break;
            }
            case SQUARE_COMMENT: {
                res = context.getString(isSendByMe ? R.string.text_chat_scene_square_comment_by_sender : R.string.text_chat_scene_square_comment_by_receiver, isSendByMe ? peerNickname : shortPeerName);
                break;
            }
            // CP_MATCHED, like the two mutual scenes, uses a fixed string with no names.
            case CP_MATCHED: {
                res = context.getString(R.string.text_chat_scene_cp_matched);
                break;
            }
            default:
                // In the default sentence, the left name is the sender's name when the current
                // user sent the guide, otherwise the receive-user nickname. The right name is the
                // other one.
                String leftName = isSendByMe ? peerName : peerNickname;
                String rightName = isSendByMe ? peerNickname : peerName;
                // A null nickname counts as length 0, so it is never cut.
                int leftNameLen = leftName != null ? leftName.length() : 0;
                int rightNameLen = rightName != null ? rightName.length() : 0;
                // Names are trimmed only when their combined length exceeds 20, and then each one
                // is judged on its own. For example, lengths 14 and 9 (23) cut the first to 10
                // characters plus "..." and keep the second. Lengths 12 and 6 (18) stay untouched.
                if (leftNameLen + rightNameLen > MAX_MERGED_NAME_LENGTH) {
                    if (leftNameLen > MAX_MERGED_NAME_LENGTH / 2) {
                        leftName = leftName.substring(0, MAX_MERGED_NAME_LENGTH / 2) + ELLIPSIS_SUFFIX;
                    }
                    if (rightNameLen > MAX_MERGED_NAME_LENGTH / 2) {
                        rightName = rightName.substring(0, MAX_MERGED_NAME_LENGTH / 2) + ELLIPSIS_SUFFIX;
                    }
                }
                res = context.getString(R.string.text_chat_scene_none, leftName, rightName);
                break;
        }
        return new SpannableString(res);
    }

    @Override
    public void onItemClick(View view, int position, ChatGuideMessageContent data, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, ChatGuideMessageContent data, UIMessage message) {

    }
}
