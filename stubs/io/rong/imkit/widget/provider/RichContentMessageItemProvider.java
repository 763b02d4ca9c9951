// Stand-in for the chat UI kit's RichContentMessageItemProvider (the kit is not served): a card with title and digest; a tap opens its page through the link listener.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.message.RichContentMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = RichContentMessage.class)
public class RichContentMessageItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, RichContentMessage content, UIMessage message) {
        KitViews.holder(view).show(content.getTitle(), content.getContent());
    }

    @Override
    public Spannable getContentSummary(RichContentMessage content) {
        return new SpannableString(content.getTitle() == null ? "" : content.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        RongIM.ConversationBehaviorListener listener = RongContext.getInstance() == null ? null :
                RongContext.getInstance().getConversationBehaviorListener();
        if (listener != null && content.getUrl() != null) {
            listener.onMessageLinkClick(view.getContext(), content.getUrl());
        }
    }
}
