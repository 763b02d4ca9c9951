/*
 * Binds a recommendation card with a title, a description, an article title and content text.
 * Views are looked up by id on every bind rather than cached in a holder. The description also
 * serves as the conversation summary, and clicks are ignored.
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
import io.rong.imkit.model.message.ViewRecommendContent;

@ProviderTag(messageContent = ViewRecommendContent.class)
public class ViewRecommendProvider extends IContainerItemProvider.MessageProvider<ViewRecommendContent> {

    @Override
    public void bindView(View v, int i, ViewRecommendContent content, UIMessage data) {
        TextView titleTxt = (TextView) v.findViewById(R.id.title);
        TextView descTxt = (TextView) v.findViewById(R.id.desc);

        TextView articleTitleTxt = (TextView) v.findViewById(R.id.article);
        TextView viewTxt = (TextView) v.findViewById(R.id.view);

        titleTxt.setText(content.getTitle());
        descTxt.setText(content.getDesc());
        articleTitleTxt.setText(content.getDaily_content_title());
        viewTxt.setText(content.getContent());

        // The tag ends up holding the content bound most recently, not a view holder, so code
        // reading it gets the current message's data.
        v.setTag(content);
    }

    @Override
    public Spannable getContentSummary(ViewRecommendContent data) {
        return new SpannableString(data.getDesc());
    }

    @Override
    public void onItemLongClick(View view, int position, ViewRecommendContent content, UIMessage message) {

    }

    @Override
    public void onItemClick(View view, int position, ViewRecommendContent content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The layout is inflated with no parent, so the root's XML layout attributes are not
        // turned into LayoutParams at this point.
        return LayoutInflater.from(context).inflate(R.layout.rc_view_recommend, null);
    }
}
