/*
 * Shows a daily-test comment message as a title line and a comment line. Its list summary comes
 * from the comment text, taken from inside curly quotes when the comment starts with one.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.CommentDailyTestContent;

@ProviderTag(messageContent = CommentDailyTestContent.class)
public class CommentDailyTestItemProvider extends IContainerItemProvider.MessageProvider<CommentDailyTestContent> {

    @Override

    public void bindView(View view, int position, CommentDailyTestContent content, UIMessage message) {
        // newView stores no holder, so the views are looked up on every bind.
        TextView scenetype = (TextView) view.findViewById(R.id.comment_message_title);
        TextView commenttype = (TextView) view.findViewById(R.id.comment_message_content);
        commenttype.setText(content.getkCommentType());
        scenetype.setText(content.getkSceneTitleType());
    }

    @Override
    public Spannable getContentSummary(CommentDailyTestContent data) {
        SpannableString spannable = null;
        if (data.getkCommentType() != null) {
            // When the comment starts with a left curly quote, the summary is the text between the
            // first left quote and the last right quote. For example, “Nice” becomes Nice.
            if (data.getkCommentType().startsWith("“")) {
                String str = data.getkCommentType();
                int begin = str.indexOf('“');
                int end = str.lastIndexOf('”');
                // begin is 0 here, so the checks need a right quote at index 2 or later. A comment
                // of just “” therefore fails end - 1 > 0 and keeps the full comment, as does any
                // comment with no right quote.
                if (begin < end && begin + 1 < str.length() && end - 1 > 0) {
                    String strNew = str.substring(begin + 1, end);
                    return new SpannableString(strNew);
                }
            }
            spannable = new SpannableString(data.getkCommentType());

        } else {
            // A null comment gets a fixed placeholder label instead of text.
            spannable = new SpannableString("[评论]");
        }

        return spannable;
    }

    @Override
    public void onItemClick(View view, int position, CommentDailyTestContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, CommentDailyTestContent content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.comment_dailytest_item_ly, null);
    }

}
