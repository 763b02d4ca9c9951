/*
 * Shows a daily-content message in four parts: a speaker label, a title, the comment flattened to
 * one line, and a marker that appears when the content has pictures. The list summary is the raw
 * comment. All views are looked up in bindView, because newView only inflates the layout and
 * stores no holder.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.core.chat.ChatManager;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.DailyContentMessageContent;

/**
 * 每日内容消息
 *
 */
@ProviderTag(messageContent = DailyContentMessageContent.class)
public class DailyContentMessageItemProvider extends IContainerItemProvider.MessageProvider<DailyContentMessageContent> {

    @Override

    public void bindView(View view, int position, DailyContentMessageContent content, UIMessage message) {
        TextView username = (TextView) view.findViewById(R.id.comment_message_user_name);
        TextView scenetype = (TextView) view.findViewById(R.id.comment_message_title);
        TextView commenttype = (TextView) view.findViewById(R.id.comment_message_content);
        String comments = content.getComment();
        String nickname = "";
        String userid = ChatManager.getInstance().getCurrentUserId();
        // The speaker label has three cases. It is a fixed "me" label when the viewed user is the
        // current user. Otherwise it is the viewed user's name plus a full-width colon, or a fixed
        // fallback label when that name is null or empty.
        if (userid.equals(content.getViewUserId())) {
            nickname += "我：";
        } else {
            if (content.getViewUserName() != null && !content.getViewUserName().equals("")) {
                nickname = content.getViewUserName() + "：";
            } else {
                nickname += "@晴川 · 每日：";
            }
        }
        username.setText(nickname);
        String productType = content.getViewOrMessageTitle();
        if (comments != null) {
            // The class [\r|\n] matches carriage returns, line feeds and also the pipe character,
            // and each run of them becomes one space. For example, "a\r\n\nb" becomes "a b" and
            // "x|y" becomes "x y".
            comments = comments.replaceAll("[\r|\n]+", " ");
        } else {
            comments = "";
        }
        // A null title is shown as an empty string so that a reused view does not keep earlier
        // text.
        scenetype.setText(productType == null ? "" : productType);
        commenttype.setText(comments);
        View tvViewPointHasPictures = view.findViewById(R.id.tv_view_point_has_pictures);
        // The pictures marker is shown only when the image list is non-null and has at least one
        // entry.
        tvViewPointHasPictures.setVisibility(content.getImages() != null && content.getImages().size() > 0 ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public Spannable getContentSummary(DailyContentMessageContent data) {
        // The summary uses the raw comment without the line-break collapsing done in bindView. A
        // null comment gives an empty summary.
        return new SpannableString(data.getComment() != null ? data.getComment() : "");
    }

    @Override
    public void onItemClick(View view, int position, DailyContentMessageContent data, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, DailyContentMessageContent data, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The layout is inflated with a null parent, so the inflater applies no layout params from
        // the XML root.
        return LayoutInflater.from(context).inflate(R.layout.daily_content_message_ly, null);
    }

}
