// Stand-in for the chat UI kit's PublicServiceMultiRichContentMessageProvider (the kit is not served): several articles from a public account, one title a line.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.RichContentMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = PublicServiceMultiRichContentMessage.class, showPortrait = false)
public class PublicServiceMultiRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceMultiRichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, PublicServiceMultiRichContentMessage content, UIMessage message) {
        StringBuilder titles = new StringBuilder();
        for (RichContentMessage article : content.getArticles()) {
            if (titles.length() > 0) {
                titles.append('\n');
            }
            titles.append(article.getTitle());
        }
        KitViews.holder(view).show(null, titles.toString());
    }

    @Override
    public Spannable getContentSummary(PublicServiceMultiRichContentMessage content) {
        return new SpannableString(content.getArticles().isEmpty() || content.getArticles().get(0).getTitle() == null ? "" : content.getArticles().get(0).getTitle());
    }
}
