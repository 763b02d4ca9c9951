// Stand-in for the chat UI kit's AvatarUnlockAgreedProvider (the kit is not served): the notice that a portrait unlock was agreed.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.message.AvatarUnlockAgreedContent;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = AvatarUnlockAgreedContent.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false)
public class AvatarUnlockAgreedProvider extends IContainerItemProvider.MessageProvider<AvatarUnlockAgreedContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.notice(context);
    }

    @Override
    public void bindView(View view, int position, AvatarUnlockAgreedContent content, UIMessage message) {
        KitViews.holder(view).show(null, message.getMessageDirection() == UIMessage.MessageDirection.SEND ?
                                          "你已同意解锁头像" : "对方已同意解锁头像");
    }

    @Override
    public Spannable getContentSummary(AvatarUnlockAgreedContent content) {
        return new SpannableString("对方已同意解锁头像");
    }
}
