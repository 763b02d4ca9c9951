/*
 * Builds a plain-text summary for card-operation messages in the conversation list. A summary is
 * produced for the refuse operation type and for no other type.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.CardOperationContent;

@ProviderTag(messageContent = CardOperationContent.class)
public class CardOperationProvider extends IContainerItemProvider.MessageProvider<CardOperationContent> {

    @Override
    public void bindView(View view, int position, CardOperationContent data, UIMessage message) {

    }

    @Override
    public Spannable getContentSummary(CardOperationContent data) {
        Spannable spannable = null;
        // For any type other than OPERATION_REFUSE, the summary stays null.
        if (data.getType() == CardOperationContent.OPERATION_REFUSE) {
            // The method receives no Context, so the string resource is read through the
            // application context that RongIM holds.
            Resources res = RongIM.getContext().getResources();
            spannable = new SpannableString(res.getString(R.string.rg_card_auto_refuse));
        }
        return spannable;
    }

    @Override
    public void onItemClick(View view, int position, CardOperationContent data, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, CardOperationContent data, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return null;
    }
}
