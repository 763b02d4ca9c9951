/*
 * Shows a fixed "like each other" recommendation message. The layout carries all of its content,
 * so bindView sets nothing. The list summary is a string fetched by key from the main project's
 * resource provider.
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
import io.rong.imkit.model.message.RecommendLikeEachMessageContent;
import io.rong.imkit.tools.MainProjectResourceProvider;

/**
 * Binds this provider to RecommendLikeEachMessageContent and sets centerInHorizontal.
 */
@ProviderTag(messageContent = RecommendLikeEachMessageContent.class, centerInHorizontal = true)
public class RecommendLikeEachMessageProvider extends IContainerItemProvider.MessageProvider<RecommendLikeEachMessageContent> {
    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the layout's root layout_ attributes are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.like_each_item_ly, null);
    }

    /**
     * Nothing depends on the message, so binding is a no-op.
     */
    @Override
    public void bindView(View view, int i, RecommendLikeEachMessageContent content, UIMessage uiMessage) {

    }

    @Override
    public Spannable getContentSummary(RecommendLikeEachMessageContent content) {
        // The text comes from the host app at call time through RongIM, not from this library's
        // resources.
        return new SpannableString(RongIM.getInstance().getMainProjectResourceProvider().getResourceString(MainProjectResourceProvider.RESOURCE_STRING_LIKE_EACH_OTHER_FROM_RECOMMEND));
    }

    @Override
    public void onItemClick(View view, int i, RecommendLikeEachMessageContent content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, RecommendLikeEachMessageContent content, UIMessage uiMessage) {

    }
}
