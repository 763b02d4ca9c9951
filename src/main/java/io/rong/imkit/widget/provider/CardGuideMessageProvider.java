/*
 * Shows a centered guide row whose text depends on the conversation partner's gender, with a
 * button that reports a tap on the guide for that partner. bindView puts the UIMessage on the
 * button as its tag, and onClick reads the partner id back from that tag.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.CardGuideMessageContent;

/**
 * 话题卡片引导消息
 */
@ProviderTag(messageContent = CardGuideMessageContent.class, centerInHorizontal = true)
public class CardGuideMessageProvider extends IContainerItemProvider.MessageProvider<CardGuideMessageContent> implements View.OnClickListener{


    @Override
    public void bindView(View v, int position, CardGuideMessageContent content, UIMessage message) {
        View btnUsercenter = v.findViewById(R.id.button);
        btnUsercenter.setTag(message);
        btnUsercenter.setOnClickListener(this);
        TextView text = (TextView) v.findViewById(R.id.text);
        // Gender defaults to 1 when no user info comes back; 1 selects the male text and any other
        // value, such as 2, the female text.
        int gender=1;
        String rongUid = message.getTargetId();
        ConversationInfo conversationInfo = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(rongUid);
        if (conversationInfo != null) {
            gender = conversationInfo.getGender();
        }
        if(gender == 1)
            text.setText(v.getContext().getString(R.string.rg_card_guide_text2_male));
        else
            text.setText(v.getContext().getString(R.string.rg_card_guide_text2_female));
    }

    @Override
    public Spannable getContentSummary(CardGuideMessageContent data) {
        // Returns null, so this message type produces no summary text.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, CardGuideMessageContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, CardGuideMessageContent content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.card_guide_message_provider_layout, null);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            // A tag that is not a UIMessage, for example on a button that was never bound, ends
            // the click without a callback.
            if(!(v.getTag() instanceof UIMessage)) { return; }
            String rongUid = ((UIMessage) v.getTag()).getMessage().getTargetId();
            ChatServiceLocator.getChatCardCallbacks().onCardGuideClicked(rongUid);
        }
    }
}
