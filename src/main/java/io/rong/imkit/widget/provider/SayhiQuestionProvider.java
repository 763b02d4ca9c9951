/*
 * Shows say-hi question messages by inflating their layout and handing all binding to a
 * SayhiQuestionViewHolder, created once per view and kept as its tag. It produces no summary text
 * and ignores clicks and long clicks.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.SayhiQuestionContent;
import io.rong.imkit.widget.SayhiQuestionViewHolder;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = SayhiQuestionContent.class)
public class SayhiQuestionProvider extends IContainerItemProvider.MessageProvider {
    private static final String LOG_TAG = "SayhiQuestionProvider";

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rg_sayhi_question, null);
        SayhiQuestionViewHolder viewHolder = new SayhiQuestionViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * The whole UIMessage is passed on rather than the content, so the holder reads whatever it
     * needs from the message itself.
     */
    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        ((SayhiQuestionViewHolder) v.getTag()).showMessage(message);
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        // Returns null, so this provider gives no summary text for question messages.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {

    }

}
