// Stand-in for the chat UI kit's ActivityCheckDeadlineContentProvider (the kit is not served): the reminder that the check deadline of an activity is near.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.message.ActivityCheckDeadlineContent;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = ActivityCheckDeadlineContent.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false)
public class ActivityCheckDeadlineContentProvider extends IContainerItemProvider.MessageProvider<ActivityCheckDeadlineContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.notice(context);
    }

    @Override
    public void bindView(View view, int position, ActivityCheckDeadlineContent content, UIMessage message) {
        KitViews.holder(view).show(null, content.message);
    }

    @Override
    public Spannable getContentSummary(ActivityCheckDeadlineContent content) {
        return new SpannableString(content.message == null ? "" : content.message);
    }
}
