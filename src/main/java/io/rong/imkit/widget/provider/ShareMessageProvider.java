/*
 * Binds shared-link messages to a card with an image, the shared text and a short description
 * line. newView inflates the layout and stores a Holder as the tag. bindView hands the content to
 * Holder.configure, which sets the image and text. It then picks the description from the share
 * type and from the URL's scheme and host. The conversation summary is the shared text.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.image.resource.ImageResource;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.ShareMessageContent;
import io.rong.imkit.widget.AsyncImageView;

@ProviderTag(messageContent = ShareMessageContent.class)
public class ShareMessageProvider extends IContainerItemProvider.MessageProvider<ShareMessageContent> {

    @Override
    public void bindView(View v, int i, ShareMessageContent content, UIMessage data) {
        Holder holder = (Holder)v.getTag();
        holder.configure(content);
    }

    @Override
    public Spannable getContentSummary(ShareMessageContent data) {
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, ShareMessageContent content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, ShareMessageContent content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_share_message_content_provider, null);
        root.setTag(new Holder(root));
        return root;
    }

    /**
     * Inner holder owning the three card views, found once for each inflated layout.
     */
    public class Holder {
        View root;
        AsyncImageView imageView;
        TextView contentText;
        TextView descriptionText;

        public Holder(View root) {
            this.root = root;
            imageView = (AsyncImageView) root.findViewById(R.id.image);
            contentText = (TextView) root.findViewById(R.id.content);
            descriptionText = (TextView) root.findViewById(R.id.desc);
        }

        public void configure(ShareMessageContent content) {
            // An image is loaded only for a non-empty URL; otherwise the previous image is cleared
            // and the today_content branch below may show a placeholder.
            if (content.imageUrl != null && !content.imageUrl.isEmpty()) {
                imageView.setResource(content.imageUrl == null ? null : new ImageResource(content.imageUrl));
            } else {
                imageView.setResource(null);
                imageView.setImageDrawable(null);
            }
            contentText.setText(content.getContent());
            // The type comparison ignores case, so "Roogoo" or "ROOGOO" also go on to URL parsing.
            // Any other type, including null, gets an empty description and never reads the URL.
            String contentType = content.getType();
            if (!"roogoo".equalsIgnoreCase(contentType)) {
                descriptionText.setText("");
                return;
            }

            // Parsing happens only for roogoo shares; a URL with no scheme or host matches none
            // of the eldavik hosts below.
            String url = content.getUrl();
            // A null URL parses as an empty string whose scheme is null, so it ends up in the
            // web-link branch below.
            Uri uri = Uri.parse(url == null ? "" : url);
            if ("eldavik".equalsIgnoreCase(uri.getScheme())) {
                if ("miniapp".equals(uri.getHost())) {
                    descriptionText.setText(R.string.rg_share_message_miniapp_desc);
                    // Text colour is set only here and in the web-link branch; other branches keep
                    // whatever colour the TextView already had.
                    descriptionText.setTextColor(root.getContext().getResources().getColor(R.color.roogoo_main_color));
                } else if ("today_content".equals(uri.getHost())) {
                    descriptionText.setText("");
                    // This mirrors the image check at the top of configure, so an article share
                    // with its own image keeps that image instead of the placeholder.
                    if (content.imageUrl == null || content.imageUrl.isEmpty()) {
                        imageView.setResource(null);
                        imageView.setImageResource(R.drawable.ic_share_article);
                    }

                } else if ("profile".equals(uri.getHost())) {
                    descriptionText.setText("");
                } else if ("today_view".equals(uri.getHost())) {
                    descriptionText.setText("");
                }
            } else {
                // Any scheme other than eldavik is treated as a web link.
                descriptionText.setText(R.string.rg_share_message_web_desc);
                descriptionText.setTextColor(root.getContext().getResources().getColor(R.color.rc_tag_text_color));
            }
        }
    }
}
