// Stand-in for the chat UI kit's ImageMessageItemProvider (the kit is not served): a picture bubble (the local file for the sender, the address handed on for others).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;

import io.rong.message.ImageMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, ImageMessage content, UIMessage message) {
        KitViews.Holder holder = KitViews.holder(view);
        holder.show(null, null);
        Uri uri = content.getThumUri() != null ? content.getThumUri() : content.getRemoteUri();
        holder.image.setVisibility(View.VISIBLE);
        if (uri != null && "file".equals(uri.getScheme())) {
            holder.image.setImageURI(uri);
        } else {
            // A remote or missing address shows only the "[图片]" label here, while the real kit
            // loads and shows the picture.
            holder.image.setImageDrawable(null);
            holder.show(null, "[图片]");
        }
    }

    @Override
    public Spannable getContentSummary(ImageMessage content) {
        return new SpannableString("[图片]");
    }
}
