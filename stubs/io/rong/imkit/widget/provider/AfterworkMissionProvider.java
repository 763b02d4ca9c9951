// Stand-in for the chat UI kit's AfterworkMissionProvider (the kit is not served): an after-work mission: its name and its after-work (opens on tap, through the message listener).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.message.AfterworkMissionContent;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = AfterworkMissionContent.class)
public class AfterworkMissionProvider extends IContainerItemProvider.MessageProvider<AfterworkMissionContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, AfterworkMissionContent content, UIMessage message) {
        KitViews.holder(view).show(content.getMissionName(), content.getAfterworkName());
    }

    @Override
    public Spannable getContentSummary(AfterworkMissionContent content) {
        return new SpannableString("[任务] " + (content.getMissionName() == null ? "" : content.getMissionName()));
    }
}
