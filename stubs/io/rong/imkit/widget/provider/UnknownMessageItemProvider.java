// Stand-in for the chat UI kit's UnknownMessageItemProvider (the kit is not served): a message of a type this version does not know.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.UnknownMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<UnknownMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.notice(context);
    }

    @Override
    public void bindView(View view, int position, UnknownMessage content, UIMessage message) {
        KitViews.holder(view).show(null, "当前版本暂不支持查看此消息");
    }

    @Override
    public Spannable getContentSummary(UnknownMessage content) {
        return new SpannableString("[当前版本暂不支持查看此消息]");
    }
}
