// Stand-in for the chat UI kit's AfterworkMissionRecordProvider (the kit is not served): an after-work mission record (opens on tap, through the message listener).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.message.AfterworkMissionRecordContent;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = AfterworkMissionRecordContent.class)
public class AfterworkMissionRecordProvider extends IContainerItemProvider.MessageProvider<AfterworkMissionRecordContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, AfterworkMissionRecordContent content, UIMessage message) {
        KitViews.holder(view).show(content.getRecordName(), "提交了任务记录，点击查看");
    }

    @Override
    public Spannable getContentSummary(AfterworkMissionRecordContent content) {
        return new SpannableString("[任务记录] " + (content.getRecordName() == null ? "" : content.getRecordName()));
    }
}
