/*
 * The entry for the say-hi group, drawn with a bundled drawable and titled with how many
 * conversations the group holds, for example "有3个人和你打招呼" for three.
 */
package com.eldavik.im.function.chat.conversation;

import android.support.annotation.NonNull;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.eldavik.im.R;
import com.eldavik.im.core.chat.ConversationGroup;

public class SayHiItem extends WrappedConversationItem {
    public SayHiItem(@NonNull ConversationGroup conversations) {
        super(conversations);
    }

    @Override
    public String getTitle() {
        return "有" + getWrapped().size() + "个人和你打招呼";
    }

    @Override
    public String getAvatarUrl() {
        // Universal Image Loader's drawable scheme wraps the resource id into a URI its loader can
        // read.
        return ImageDownloader.Scheme.DRAWABLE.wrap(Integer.toString(R.drawable.say_hi_icon));
    }

}
