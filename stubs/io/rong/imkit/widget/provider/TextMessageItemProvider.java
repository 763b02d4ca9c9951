// Stand-in for the chat UI kit's TextMessageItemProvider (the kit is not served): a text bubble, its emoji marked and its links tappable.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.text.util.Linkify;

import io.rong.imkit.util.AndroidEmoji;
import io.rong.message.TextMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, TextMessage content, UIMessage message) {
        KitViews.Holder holder = KitViews.holder(view);
        holder.show(null, AndroidEmoji.ensure(content.getContent()));
        Linkify.addLinks(holder.body, Linkify.WEB_URLS);
    }

    @Override
    public Spannable getContentSummary(TextMessage content) {
        return AndroidEmoji.ensure(content.getContent());
    }
}
