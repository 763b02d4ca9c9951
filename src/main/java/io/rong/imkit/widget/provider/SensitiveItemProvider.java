/*
 * Shows a centred notice for sensitive-content messages, with the tag turning off the progress and
 * warning indicators. The view is a SensitiveView built in code. Its look is picked at bind time
 * from a state that the app-wide reporter computes from the message text.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.SensitiveMessageContent;
import io.rong.imkit.widget.SensitiveView;

@ProviderTag(messageContent = SensitiveMessageContent.class, showProgress = false, centerInHorizontal = true, showWarning = false)
public class SensitiveItemProvider extends IContainerItemProvider.MessageProvider<SensitiveMessageContent> {

    @Override
    public void bindView(View v, int position, SensitiveMessageContent content, UIMessage data) {
        // With no reporter set, bindView leaves the view untouched, so it keeps whatever it showed
        // before.
        if (RongIM.getInstance().getReporter() != null) {
            int state = RongIM.getInstance().getReporter().getMessageType(content.getContent());
            ((SensitiveView)v).inflatByState(state, content.getContent());
        }
    }

    @Override
    public Spannable getContentSummary(SensitiveMessageContent data) {
        // Every sensitive message summarises to the same fixed bracketed label, whatever its
        // content.
        return new SpannableString("[提示]");
    }

    @Override
    public void onItemClick(View view, int position, SensitiveMessageContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, SensitiveMessageContent content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return new SensitiveView(context, 1);
    }
}
