// Stand-in for the chat UI kit's LocationMessageItemProvider (the kit is not served): a place bubble with its name and coordinates.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.message.LocationMessage;

import java.util.Locale;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = LocationMessage.class)
public class LocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, LocationMessage content, UIMessage message) {
        KitViews.holder(view).show(content.getPoi(),
                String.format(Locale.US, "%.5f, %.5f", content.getLat(), content.getLng()));
    }

    @Override
    public Spannable getContentSummary(LocationMessage content) {
        return new SpannableString("[位置]");
    }
}
