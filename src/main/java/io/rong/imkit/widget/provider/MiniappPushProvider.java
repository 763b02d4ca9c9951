/*
 * Renders a mini-app push message as a card showing a title, news info, digest, entry text and a
 * background image loaded from the message's image address. newView inflates the layout and tags
 * the root view with its ViewHolder. bindView reads that tag back to fill the card. The chat-list
 * summary is the message title, and taps and long presses do nothing.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.MiniappPushContent;

/**
 * Binds this provider to MiniappPushContent messages; the annotation also sets centerInHorizontal.
 */
@ProviderTag(messageContent = MiniappPushContent.class, centerInHorizontal = true)
public class MiniappPushProvider extends IContainerItemProvider.MessageProvider<MiniappPushContent> {

    /**
     * One options object serves every bind, caching loaded images on disk and in memory so a
     * scrolled-back card does not fetch its image again.
     */
    private DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    /**
     * Holds the card's child views so bindView does not search the view tree on every bind.
     */
    private class ViewHolder {
        View itemView;
        ImageView imgBackground;
        TextView txtNewsInfo;
        TextView txtTitle;
        TextView txtDigest;
        TextView txtEntry;
        MiniappPushContent msgContent;

        ViewHolder(Context context) {
            // Inflated with a null parent, so the layout's root layout_ attributes are not applied
            // here.
            itemView = LayoutInflater.from(context).inflate(R.layout.rg_view_miniapp_msg, null);
            // Storing the holder as the view's tag is how bindView finds it again when the view is
            // reused.
            itemView.setTag(this);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtDigest = itemView.findViewById(R.id.txt_digest);
            imgBackground = itemView.findViewById(R.id.img_background);
            txtNewsInfo = itemView.findViewById(R.id.txt_news_info);
            txtEntry = itemView.findViewById(R.id.txt_enter);
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return new ViewHolder(context).itemView;
    }

    @Override
    public void bindView(View v, int position, MiniappPushContent content, UIMessage data) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // A view not built by newView, or a missing content, leaves the card as it was; the log
        // text names only the holder case.
        if (viewHolder == null || content == null) {
            Log.e("MiniappPushProvider", "(viewHolder == null)");
            return;
        }
        viewHolder.txtTitle.setText(content.getTitle());
        viewHolder.txtNewsInfo.setText(content.getNewsInfo());
        viewHolder.txtDigest.setText(content.getDigest());
        viewHolder.txtEntry.setText(content.getEntry());
        viewHolder.msgContent = content;
        // The image loads asynchronously into the background view with the caching options above.
        ImageLoader.getInstance().displayImage(content.getImage(), viewHolder.imgBackground, mDisplayImageOptions);
    }

    @Override
    public Spannable getContentSummary(MiniappPushContent content) {
        Spannable result;
        if (content == null) {
            result = new SpannableString("");
        } else {
            result = new SpannableString(content.getTitle());
        }
        return result;
    }

    /**
     * Clicks are ignored, so the card has no tap action.
     */
    @Override
    public void onItemClick(View view, int position, MiniappPushContent content, UIMessage data) {
    }

    @Override
    public void onItemLongClick(View view, int position, MiniappPushContent content, UIMessage data) {

    }
}
