/*
 * Renders a dating-activity chat message as a card: a similarity line and a source line picked by
 * the activity key ("eating", "movie", "sport", "board_game"), plus a text bubble whose bracketed
 * emoji tokens are drawn as images. newView inflates the layout and stores a holder as the view
 * tag, and bindView reads that tag back and calls update, so bindView depends on a view that
 * newView produced. getContentSummary builds the conversation-list preview with the same key
 * switch. In the bubble, replaceContentToDrawable finds tokens, getKey extracts each lookup key,
 * and insertDrawable turns a found bitmap into an image span.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldavik.im.AppContext;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.LinkTextView;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.DatingActivityNewMessageContent;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.util.RoogooEmojiUtils;
import io.rong.imlib.model.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ProviderTag(messageContent = DatingActivityNewMessageContent.class, centerInHorizontal = true)
public class DatingActivityNewProvider extends IContainerItemProvider.MessageProvider<DatingActivityNewMessageContent> {
	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.rg_dating_activity_new, null);
		DatingActivityNewHolder holder = new DatingActivityNewHolder();
		// The tag is set before init fills the fields, and bindView later casts it back to
		// DatingActivityNewHolder.
		view.setTag(holder);
		holder.init(view);
		return view;
	}

	@Override
	public void bindView(View view, int i, final DatingActivityNewMessageContent content, final UIMessage message) {
		DatingActivityNewHolder holder = (DatingActivityNewHolder) view.getTag();
		holder.update(view.getContext(), content, message);

	}

	@Override
	public Spannable getContentSummary(DatingActivityNewMessageContent textMessage) {
		// A null content or null text yields an empty preview; a key outside the four known ones
		// falls through to the raw text passed through AndroidEmoji.ensure.
		if (textMessage != null && textMessage.getMsgText() != null) {
			if("eating".equals(textMessage.getActivityKey())){
				return new SpannableString(AppContext.getContext().getResources().getString(R.string.text_activity_eating_conversation_msg,textMessage.getMsgText()));
			}else if("movie".equals(textMessage.getActivityKey())){
				return new SpannableString(AppContext.getContext().getResources().getString(R.string.text_activity_movie_conversation_msg,textMessage.getMsgText()));
			}else if("sport".equals(textMessage.getActivityKey())){
				return new SpannableString(AppContext.getContext().getResources().getString(R.string.text_activity_sport_conversation_msg,textMessage.getMsgText()));
			}else if("board_game".equals(textMessage.getActivityKey())){
				return new SpannableString(AppContext.getContext().getResources().getString(R.string.text_activity_board_game_conversation_msg,textMessage.getMsgText()));
			}
			return new SpannableString(AndroidEmoji.ensure(textMessage.getMsgText()));
		}
		return new SpannableString("");
	}

	@Override
	public void onItemClick(View view, int i, DatingActivityNewMessageContent textMessage, UIMessage uiMessage) {

	}

	@Override
	public void onItemLongClick(View view, int i, DatingActivityNewMessageContent textMessage, UIMessage uiMessage) {

	}

	/**
	 * Caches the three child views so update does no lookups; init must run once before any
	 * update.
	 */
	static class DatingActivityNewHolder {
		View itemView;
		TextView similarityTextView,sourceTextView;
		LinkTextView msgTextView;

		void init(View view) {
			itemView = view;
			similarityTextView = (TextView) view.findViewById(R.id.tv_similarity_new);
			msgTextView = (LinkTextView) view.findViewById(R.id.tv_msg_new);
			sourceTextView = (TextView) view.findViewById(R.id.tv_source_new);
		}

		void update(final Context context, final DatingActivityNewMessageContent messageContent, final UIMessage msg) {
			// For an unknown key the source line stays empty and only the generic similarity
			// string is shown.
			String similairty = "";
			String sourceStr = "";
			if("eating".equals(messageContent.getActivityKey())){
				sourceStr = context.getString(R.string.text_activity_eating_new_msg);
				similairty = context.getString(R.string.text_preference_eating_similarity_new, messageContent.getSimilarity());
			}else if("movie".equals(messageContent.getActivityKey())){
				sourceStr = context.getString(R.string.text_activity_movie_new_msg);
				similairty = context.getString(R.string.text_preference_movie_similarity_new, messageContent.getSimilarity());
			}else if("sport".equals(messageContent.getActivityKey())){
				sourceStr = context.getString(R.string.text_activity_sport_new_msg);
				similairty = context.getString(R.string.text_preference_sport_similarity_new, messageContent.getSimilarity());
			}else if("board_game".equals(messageContent.getActivityKey())){
				sourceStr = context.getString(R.string.text_activity_board_game_new_msg);
				similairty = context.getString(R.string.text_preference_board_game_similarity_new, messageContent.getSimilarity());
			}else{
				similairty = context.getString(R.string.text_preference_similarity_new, messageContent.getSimilarity());
			}
			similarityTextView.setText(similairty);
			sourceTextView.setText(sourceStr);

			// Sent messages are drawn on the right, all others on the left; this flag drives
			// gravity, background and colors below.
			boolean isAlignedRight = msg.getMessageDirection() == Message.MessageDirection.SEND;

			msgTextView.setBackgroundResource(isAlignedRight ? R.drawable.rc_msg_pp_right : R.drawable.rc_msg_pp_left);
			// A null or empty text hides the bubble entirely, leaving only the similarity and
			// source lines.
			if(TextUtils.isEmpty(messageContent.getMsgText())){
				msgTextView.setVisibility(View.GONE);
			}else{
				msgTextView.setVisibility(View.VISIBLE);
			}
			// Gravity is only changed when the parent gives FrameLayout params, and requestLayout
			// is needed for the new gravity to take effect.
			if ((msgTextView).getLayoutParams() instanceof FrameLayout.LayoutParams) {
				((FrameLayout.LayoutParams) (msgTextView).getLayoutParams()).gravity = (isAlignedRight ? Gravity.RIGHT : Gravity.LEFT);
				(msgTextView).requestLayout();
			}

			// Right bubbles use the same color for text and links; left bubbles use rc_voice_color
			// for links.
			if (isAlignedRight) {
				msgTextView.setBackgroundResource(R.drawable.rc_msg_pp_right);
				msgTextView.setTextColor(context.getResources().getColor(R.color.rc_msg_right));
				msgTextView.setLinkTextColor(context.getResources().getColor(R.color.rc_msg_right));
			} else {
				msgTextView.setBackgroundResource(R.drawable.rc_msg_pp_left);
				msgTextView.setTextColor(context.getResources().getColor(R.color.rc_msg_left));
				msgTextView.setLinkTextColor(context.getResources().getColor(R.color.rc_voice_color));
			}

			final LinkTextView textView = msgTextView;
			if (messageContent.getMsgText() != null) {

				// This is a character count, not a pixel width. Texts over 500 characters on an
				// attached view are set 50 ms later as plain text with no emoji spans; if
				// getHandler() is null, even a 600-character text takes the immediate
				// emoji-rendering branch.
				final int msgWidth = messageContent.getMsgText().length();
				if (textView.getHandler() != null && msgWidth > 500) {
					textView.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							textView.setText(messageContent.getMsgText());
						}
					}, 50);
				} else {
					textView.setText(replaceContentToDrawable(messageContent.getMsgText().toString()));

				}

			}
			// The link movement method is required for the link listener below to receive taps.
			msgTextView.setMovementMethod(msgTextView.getLinkTextViewMovementMethod());
			msgTextView.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
				@Override
				public boolean onLinkClick(String link) {
					// The listener is looked up on each tap; with none registered the tap returns
					// false.
					RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
					boolean result = false;
					if (listener != null) {
						result = listener.onMessageLinkClick(context, link);
					}
					return result;
				}
			});
		}

	}

	/**
	 * Walks every token of "[" + one to three characters + "]" and attaches an image span over it
	 * when an emoji bitmap exists. The matcher runs over the full text while content shrinks to
	 * the unhandled tail, and handleLength is that tail's offset in the full text. Example
	 * "a[微笑]b[哈]": first token gets start 1, end 5, tail "b[哈]", handleLength 5; second token is
	 * found at 1 in the tail, so start 6, end 9.
	 */
	private static SpannableString replaceContentToDrawable(String content) {

		SpannableString spannableStringBuilder =
				new SpannableString(content);
		String zhengze = "\\[.{1,3}\\]";
		// 创建 Pattern 对象
		Pattern r = Pattern.compile(zhengze);
		// 现在创建 matcher 对象
		Matcher m = r.matcher(content);

		int handleLength = 0;
		while (m.find()) {
			System.out.println(m.group());
			String key = m.group();

			// content holds the not yet handled rest, handleLength is its offset in the original text
			int start = content.indexOf(key);
			start += handleLength;
			int end = start + key.length();
			// getKey returns null for a token with no characters in its range, and the span is
			// only added when the map yields a bitmap.
			Bitmap icon = RoogooEmojiUtils.getInstance().getEmojiMap().get(getKey(key));

			if (icon != null) {
				ImageSpan imageSpan = null;
				// A message consisting of exactly one token, handled first, gets the 100-pixel
				// image; any other token gets 60 pixels.
				if (key.equals(content) && handleLength == 0) {
					imageSpan = insertDrawable(icon, true);
				} else {
					imageSpan = insertDrawable(icon, false);
				}
				spannableStringBuilder.setSpan(imageSpan , start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// start + key.length() - handleLength is end - handleLength, the position just
				// past the token inside the current tail.
				content = content.substring(start + key.length() - handleLength);
				// This leaves handleLength equal to end, the offset where the new tail begins.
				handleLength += (end - handleLength);
			}
		}
		return spannableStringBuilder;
	}

	/**
	 * Returns the first run of characters in U+4E00 to U+9FA5 inside the token, or null when there
	 * is none, so "[ab]" gives null.
	 */
	private static String getKey(String token) {
		String zhengze = "[\\u4e00-\\u9fa5]+";
		// 创建 Pattern 对象
		Pattern r = Pattern.compile(zhengze);
		// 现在创建 matcher 对象
		Matcher matcher = r.matcher(token);
		String ret = null;
		if (matcher.find()) {
			System.out.println(matcher.group());
			ret = matcher.group();
		}
		return ret;
	}

	/**
	 * Bounds are fixed at 100x100 or 60x60 pixels whatever the bitmap size, and the span sits on
	 * the line's bottom.
	 */
	public static ImageSpan insertDrawable(Bitmap bitmap, boolean isLager) {
		Drawable drawable = new BitmapDrawable(bitmap);

		if (isLager) {

			drawable.setBounds(0, 0, 100, 100);
		} else {
			drawable.setBounds(0, 0, 60, 60);
		}

		return new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
	}
}
