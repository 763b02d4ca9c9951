// Stand-in for the chat UI kit's HandshakeMessageItemProvider (the kit is not served): the customer-service handshake, which shows no row.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.message.HandshakeMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = HandshakeMessage.class, showPortrait = false, centerInHorizontal = true, hide = true)
public class HandshakeMessageItemProvider extends IContainerItemProvider.MessageProvider<HandshakeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.notice(context);
    }

    @Override
    public void bindView(View view, int position, HandshakeMessage content, UIMessage message) {
        view.setVisibility(View.GONE);
    }

    @Override
    public Spannable getContentSummary(HandshakeMessage content) {
        return null;
    }
}
