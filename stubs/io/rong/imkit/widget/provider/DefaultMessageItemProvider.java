// Stand-in for the chat UI kit's DefaultMessageItemProvider (the kit is not served): the row of a registered type that has no provider of its own.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.MessageContent;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = MessageContent.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false)
public class DefaultMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.notice(context);
    }

    @Override
    public void bindView(View view, int position, MessageContent content, UIMessage message) {
        KitViews.holder(view).show(null, "当前版本暂不支持查看此消息");
    }

    @Override
    public Spannable getContentSummary(MessageContent content) {
        return null;
    }
}
