/*
 * Renders a say-hi answer message as a centred card with three parts: the quoted question, a title
 * naming both participants, and the answer in a chat bubble. newView inflates the layout once and
 * stores a ViewHolder as the view tag, and bindView reads that holder back on every bind. The
 * title order depends on whether the current user sent the message. The bubble side and colours
 * depend on the message direction. The list summary comes from whichever provider handles the
 * wrapped inner content.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;

import io.rong.imkit.R;
import io.rong.imkit.model.LinkTextView;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.SayhiAnswerContent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = SayhiAnswerContent.class, centerInHorizontal = true)
public class SayhiAnswerProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rg_sayhi_answer, null);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        // The tag must be the ViewHolder set in newView; a view inflated anywhere else would fail
        // this cast.
        ViewHolder holder = (ViewHolder) v.getTag();
        SayhiAnswerContent sayhiContent = (SayhiAnswerContent) content;
        holder.mTxtContent.setText(sayhiContent.getmQuestion());

        //设置title
        String nickName = getTargetNickName(message);
        String titleNickName = nickName == null ? "" : nickName;
        String youTextStr = v.getContext().getString(R.string.rg_card_subject_you);
        String sendToId = ChatServiceLocator.getChatProviderHost().getCurrentUserId();
        String title;
        // The two format arguments swap places. When the current user sent the message, the "you"
        // string fills the first slot and the nickname the second; otherwise the nickname comes
        // first.
        if (sendToId.equals(message.getSenderUserId())) {
            title = v.getContext().getString(R.string.rg_sayhi_answer_title, youTextStr, titleNickName);
        } else {
            title = v.getContext().getString(R.string.rg_sayhi_answer_title, titleNickName, youTextStr);
        }
        holder.mTxtTitle.setText(title);

        //设置答案
        Context context = v.getContext();
        LinkTextView msgTextView = holder.msgTextView;
        // Only a wrapped TextMessage yields answer text. Any other inner content, or none, gives
        // an empty string, which hides the bubble below.
        String text = sayhiContent.getmMessageContent() instanceof TextMessage ? ((TextMessage) sayhiContent.getmMessageContent()).getContent() : "";
        boolean isRightBubble = message.getMessageDirection() == Message.MessageDirection.SEND;

        msgTextView.setBackgroundResource(isRightBubble ? R.drawable.rc_msg_pp_right : R.drawable.rc_msg_pp_left);
        boolean isSetDataSuccess = !TextUtils.isEmpty(text);
        msgTextView.setVisibility(isSetDataSuccess ? View.VISIBLE : View.GONE);

        // Gravity changes only when the bubble's parent is a FrameLayout; other parents keep the
        // layout's alignment. requestLayout makes the new side take effect on recycled views.
        if (msgTextView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) msgTextView.getLayoutParams()).gravity = isRightBubble ? Gravity.RIGHT : Gravity.LEFT;
            msgTextView.requestLayout();
        }

        // 设置气泡背景和文字颜色
        if (isRightBubble) {
            msgTextView.setBackgroundResource(R.drawable.rc_msg_pp_right);
            msgTextView.setTextColor(context.getResources().getColor(R.color.rc_msg_right));
            msgTextView.setLinkTextColor(context.getResources().getColor(R.color.rc_msg_right));
        } else {
            msgTextView.setBackgroundResource(R.drawable.rc_msg_pp_left);
            msgTextView.setTextColor(context.getResources().getColor(R.color.rc_msg_left));
            // On the left side, links use a different colour from the text; on the right, both
            // share one colour.
            msgTextView.setLinkTextColor(context.getResources().getColor(R.color.rc_voice_color));
        }

        // TextMessage.getContent may return null, so it becomes an empty string before setText.
        text = (text == null) ? "" : text;
        msgTextView.setText(text);
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        SayhiAnswerContent sayhiContent = (SayhiAnswerContent) messageContent;
        // Returns null when there is no inner content. Otherwise it uses the provider registered
        // for the inner content's runtime class, so an answer wrapping a text message summarises
        // like that text message.
        if ( sayhiContent.getmMessageContent() == null ) {
            return null;
        }

        return ChatServiceLocator.getChatProviderHost()
                .getMessageProvider( sayhiContent.getmMessageContent().getClass() )
                .getContentSummary(sayhiContent.getmMessageContent() );
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {

    }

    /**
     * Resolves the conversation target's nickname through the user manager. It gives an empty
     * string when the message, target id, user info or nickname is null. Names longer than three
     * characters are cut to their first two plus "..": "Alexander" becomes "Al..", while a
     * three-character name stays whole.
     */
    private String getTargetNickName(UIMessage message) {
        String nickName;
        if (message == null || message.getTargetId() == null) {
            nickName = "";
        } else {
            ConversationInfo info = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(message.getTargetId());
            if (info == null || info.getNickName() == null) {
                nickName = "";
            } else {
                nickName = info.getNickName();
            }

            if (nickName.length() > 3) {
                nickName = nickName.substring(0, 2) + "..";
            }
        }
        return nickName;
    }

    private static class ViewHolder {
        View mItemView;
        TextView mTxtContent;
        TextView mTxtTitle;
        LinkTextView msgTextView;

        public ViewHolder(View itemView) {
            this.mItemView = itemView;
            this.mTxtContent = (TextView) itemView.findViewById(R.id.txt_content);
            this.mTxtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            this.msgTextView = (LinkTextView) itemView.findViewById(R.id.tv_msg_new);
        }
    }

}
