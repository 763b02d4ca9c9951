/*
 * Shows a dating notice as a card with its content text and, when tapped, opens the activity
 * screen named by class string, passing the notice's event id and activity key as extras. newView
 * builds a ViewHolder and stores it as the view tag; bindView fills it only when that tag is
 * really a ViewHolder. The preview falls back to a fixed system-message label when there is no
 * content.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.DatingNoticeMessageContent;

@ProviderTag(messageContent = DatingNoticeMessageContent.class)
public class DatingNoticeMessageProvider extends IContainerItemProvider.MessageProvider<DatingNoticeMessageContent> {

	private static class ViewHolder {
		public TextView mTxtTitle;
		public TextView mTxtContent;

		/**
		 * The constructor already stores the holder as the tag; this sets the same object again.
		 */
		public static ViewHolder createViewHolder(View rootView) {
			ViewHolder holder = new ViewHolder(rootView);
			rootView.setTag(holder);
			return holder;
		}

		private View itemView;

		private ViewHolder(View itemView) {
			this.itemView = itemView;
			this.itemView.setTag(this);

			// Only the content view is bound, so the title shows whatever text the layout gives
			// it.
			mTxtTitle = (TextView) this.itemView.findViewById(R.id.txt_msg_title);
			mTxtContent = (TextView) this.itemView.findViewById(R.id.txt_msg_content);
		}

		public void bindView(final DatingNoticeMessageContent content, final UIMessage item) {
			mTxtContent.setText(content.getContent());
		}
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.rg_dating_notice, null);
		ViewHolder.createViewHolder(view);
		return view;
	}

	@Override
	public void bindView(View v, int position, DatingNoticeMessageContent content, UIMessage message) {
		// A view without a ViewHolder tag is left unbound rather than failing on a cast.
		if (v.getTag() != null && v.getTag() instanceof ViewHolder) {
			((ViewHolder)v.getTag()).bindView(content, message);
		}
	}


	@Override
	public Spannable getContentSummary(DatingNoticeMessageContent data) {
		if (data != null && data.getContent() != null) {
			return new SpannableString(data.getContent());
		}

		// Used when the data or its content is null.
		return new SpannableString("系统消息");
	}

	@Override
	public void onItemClick(View view, int i, DatingNoticeMessageContent content, UIMessage uiMessage) {
		// A missing target class or a context that cannot start the activity throws here; the
		// exception is printed and the tap does nothing.
		try {
			Context context = view.getContext();
			context.startActivity(new Intent()
					.setClassName(context, "com.eldavik.im.function.datingactivitiy.DatingActivitiesActivity")
					.putExtra("activity_id", content.getEventId())
					.putExtra("activity_key",content.getActivity())
			);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onItemLongClick(View view, int i, DatingNoticeMessageContent content, UIMessage uiMessage) {

	}


}
