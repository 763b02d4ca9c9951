// Stand-in for the chat UI kit's CPTaskCompleteProvider (the kit is not served): a couple task handed in: its title (the record opens on tap, through the message listener).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.message.CPTaskCompleteContent;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = CPTaskCompleteContent.class)
public class CPTaskCompleteProvider extends IContainerItemProvider.MessageProvider<CPTaskCompleteContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, CPTaskCompleteContent content, UIMessage message) {
        KitViews.holder(view).show(content.getmTitle(), "完成了任务，点击查看");
    }

    @Override
    public Spannable getContentSummary(CPTaskCompleteContent content) {
        return new SpannableString("[任务] " + (content.getmTitle() == null ? "" : content.getmTitle()));
    }
}
