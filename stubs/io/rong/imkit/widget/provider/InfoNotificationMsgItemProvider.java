// Stand-in for the chat UI kit's InfoNotificationMsgItemProvider (the kit is not served): a notice line in the middle of the list.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.message.InformationNotificationMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false)
public class InfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.notice(context);
    }

    @Override
    public void bindView(View view, int position, InformationNotificationMessage content, UIMessage message) {
        KitViews.holder(view).show(null, content.getMessage());
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage content) {
        return content.getMessage() == null ? null : new SpannableString(content.getMessage());
    }
}
