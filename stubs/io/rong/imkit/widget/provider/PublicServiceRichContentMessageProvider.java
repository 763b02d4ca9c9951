// Stand-in for the chat UI kit's PublicServiceRichContentMessageProvider (the kit is not served): an article from a public account; a tap opens it through the link listener.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = PublicServiceRichContentMessage.class, showPortrait = false)
public class PublicServiceRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceRichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        KitViews.holder(view).show(content.getTitle(), content.getContent());
    }

    @Override
    public Spannable getContentSummary(PublicServiceRichContentMessage content) {
        return new SpannableString(content.getTitle() == null ? "" : content.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        RongIM.ConversationBehaviorListener listener = RongContext.getInstance() == null ? null :
                RongContext.getInstance().getConversationBehaviorListener();
        if (listener != null && content.getUrl() != null) {
            listener.onMessageLinkClick(view.getContext(), content.getUrl());
        }
    }
}
