/*
 * List entry with a fixed title and a bundled drawable avatar. The drawable's resource id is
 * wrapped in Universal Image Loader's drawable URI scheme so the image loader can show it.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.eldavik.im.R;

import io.rong.imlib.model.Conversation;

public class GroupHelperItem extends ConversationItem2 {
    public GroupHelperItem(@NonNull Conversation conversation) {
        super(conversation);
    }

    @Override
    public String getTitle() {
        return "如故群助手";
    }

    @Override
    public String getAvatarUrl() {
        return ImageDownloader.Scheme.DRAWABLE.wrap(Integer.toString(R.drawable.ic_group_helper));
    }
}
