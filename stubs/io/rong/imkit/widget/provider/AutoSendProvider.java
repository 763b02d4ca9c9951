// Stand-in for the chat UI kit's AutoSendProvider (the kit is not served): a text sent for the user automatically, shown as a text bubble.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.message.AutoSendContent;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = AutoSendContent.class)
public class AutoSendProvider extends IContainerItemProvider.MessageProvider<AutoSendContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, AutoSendContent content, UIMessage message) {
        KitViews.holder(view).show(null, AndroidEmoji.ensure(content.getContent()));
    }

    @Override
    public Spannable getContentSummary(AutoSendContent content) {
        return AndroidEmoji.ensure(content.getSummary() != null && !content.getSummary().isEmpty() ? content.getSummary() : content.getContent());
    }
}
