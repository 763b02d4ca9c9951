/*
 * Shows a mutual-like notice as a fixed layout that bindView leaves as inflated, since nothing
 * from the content is displayed. The preview text comes from the main project's resource provider
 * under the like-each-other key, and clicks and long clicks do nothing.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.LikeEachContent;
import io.rong.imkit.tools.MainProjectResourceProvider;

@ProviderTag(messageContent = LikeEachContent.class, centerInHorizontal = true)
public class LikeEachMessageProvider extends IContainerItemProvider.MessageProvider<LikeEachContent> {


    @Override
    public View newView(Context context, ViewGroup group) {
        // No holder or tag is attached, because bindView reads none.
        return LayoutInflater.from(context).inflate(R.layout.like_each_item_ly, null);
    }

    @Override
    public void bindView(View v, int i, LikeEachContent data, final UIMessage message) {

    }

    @Override
    public Spannable getContentSummary(LikeEachContent data) {
        return new SpannableString(RongIM.getInstance().getMainProjectResourceProvider().getResourceString(MainProjectResourceProvider.RESOURCE_STRING_LIKE_EACH_OTHER));
    }

    @Override
    public void onItemClick(View view, int i, LikeEachContent data, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int i, LikeEachContent data, UIMessage message) {

    }
}
