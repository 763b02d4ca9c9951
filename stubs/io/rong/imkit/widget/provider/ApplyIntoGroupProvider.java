// Stand-in for the chat UI kit's ApplyIntoGroupProvider (the kit is not served): a request to join a group: who asks, which group, their introduction.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.message.ApplyIntoGroupContent;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = ApplyIntoGroupContent.class)
public class ApplyIntoGroupProvider extends IContainerItemProvider.MessageProvider<ApplyIntoGroupContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.bubble(context);
    }

    @Override
    public void bindView(View view, int position, ApplyIntoGroupContent content, UIMessage message) {
        KitViews.holder(view).show(title(content), content.introduction);
    }

    @Override
    public Spannable getContentSummary(ApplyIntoGroupContent content) {
        return new SpannableString(title(content));
    }

    private static String title(ApplyIntoGroupContent content) {
        String who = content.applicant == null || content.applicant.nick_name == null ? "有人" : content.applicant.nick_name;
        String group = content.group == null || content.group.name == null ? "" : "「" + content.group.name + "」";
        return who + "申请加入" + group;
    }
}
