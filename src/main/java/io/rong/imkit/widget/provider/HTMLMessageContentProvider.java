/*
 * Renders an HTML message as styled text in a bubble: newView stores a holder with the text view
 * as tag, and bindView colors the bubble by direction, parses the HTML into spans and routes link
 * taps to the conversation behavior listener. getContentSummary parses the same HTML for the
 * preview.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.LinkTextView;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.HTMLMessageContent;
import io.rong.imlib.model.Message;

/**
 * 网页消息Provider。
 */
@ProviderTag(messageContent = HTMLMessageContent.class)
public class HTMLMessageContentProvider extends IContainerItemProvider.MessageProvider<HTMLMessageContent> {
	class ViewHolder {
		LinkTextView message;
		boolean longClick = false;
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.rc_html_message, null);

		ViewHolder holder = new ViewHolder();
		holder.message = (LinkTextView) view.findViewById(android.R.id.text1);
		view.setTag(holder);

		return view;
	}

	@Override
	public Spannable getContentSummary(HTMLMessageContent data) {
		if (data != null && data.getHtml() != null) {
			// Html.fromHtml drops the tags, so the preview shows only the formatted text.
			return new SpannableString(Html.fromHtml(data.getHtml()));
		}

		// Unlike the other providers, a missing HTML body gives a null summary, not an empty one.
		return null;
	}

	@Override
	public void onItemClick(View view, int position, HTMLMessageContent content, UIMessage message) {

	}

	@Override
	public void onItemLongClick(View view, int position, HTMLMessageContent content, UIMessage message) {

	}

	/**
	 * Runs after the direction colors in bindView, so its fixed link color replaces the one set
	 * there.
	 */
	private void setTextViewHTML(LinkTextView conversationContent, String strHTML) {
		CharSequence sequence = Html.fromHtml(strHTML);
		conversationContent.setText(sequence);
		conversationContent.setLinkTextColor(Color.parseColor("#4791FF"));
	}

	@Override
	public void bindView(View v, int position, HTMLMessageContent content, UIMessage message) {
		ViewHolder holder = (ViewHolder) v.getTag();
		Context context = v.getContext();
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
			holder.message.setBackgroundResource(R.drawable.rc_msg_pp_right);
			holder.message.setTextColor(context.getResources().getColor(R.color.rc_msg_right));
			holder.message.setLinkTextColor(context.getResources().getColor(R.color.rc_msg_right));
		} else {
			holder.message.setBackgroundResource(R.drawable.rc_msg_pp_left);
			holder.message.setTextColor(context.getResources().getColor(R.color.rc_msg_left));
			holder.message.setLinkTextColor(context.getResources().getColor(R.color.rc_voice_color));
		}

		LinkTextView tv = holder.message;
		// The HTML is read from the message itself, not the content argument; for any other
		// content type setText is not called here.
		if (message.getContent() instanceof HTMLMessageContent) {
			setTextViewHTML(tv, ((HTMLMessageContent) message.getContent()).getHtml());
		}

		// The link movement method is required for the listener below to receive link taps.
		holder.message.setMovementMethod(holder.message.getLinkTextViewMovementMethod());
		holder.message.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
			@Override
			public boolean onLinkClick(String link) {
				// Returns false when no listener is registered; otherwise the listener's answer is
				// passed on.
				RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
				if (listener != null) {
					return listener.onMessageLinkClick(v.getContext(), link);
				}
				return false;
			}
		});
	}
}
