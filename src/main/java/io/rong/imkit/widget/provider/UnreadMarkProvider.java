package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.CardInviteContent;
import io.rong.imkit.model.message.UnreadMarkContent;

/**
 * The tag registers CardInviteContent while the generic type is UnreadMarkContent, and the row is
 * not given a portrait.
 */
@ProviderTag(messageContent = CardInviteContent.class, showPortrait = false, centerInHorizontal = true)
public class UnreadMarkProvider extends IContainerItemProvider.MessageProvider<UnreadMarkContent> {


	@Override
	public View newView(Context context, ViewGroup viewGroup) {
		// A static divider row: bindView sets nothing and no summary is produced.
		return LayoutInflater.from(context).inflate(R.layout.rg_unread_msg, null);
	}

	@Override
	public void bindView(View v, int position, UnreadMarkContent content, UIMessage data) {

	}

	@Override
	public Spannable getContentSummary(UnreadMarkContent data) {
		return null;
	}

    @Override
    public void onItemClick(View view, int position, UnreadMarkContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, UnreadMarkContent content, UIMessage message) {

    }
}
