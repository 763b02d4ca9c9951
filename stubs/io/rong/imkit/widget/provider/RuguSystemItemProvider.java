// Stand-in for the chat UI kit's RuguSystemItemProvider (the kit is not served): a punishment notice, naming what the account may no longer do.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.message.PunishMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

@ProviderTag(messageContent = PunishMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showWarning = false)
public class RuguSystemItemProvider extends IContainerItemProvider.MessageProvider<PunishMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return KitViews.notice(context);
    }

    @Override
    public void bindView(View view, int position, PunishMessage content, UIMessage message) {
        KitViews.holder(view).show(null, describe(content));
    }

    @Override
    public Spannable getContentSummary(PunishMessage content) {
        return new SpannableString(describe(content));
    }

    private static String describe(PunishMessage content) {
        StringBuilder text = new StringBuilder("你的账号受到处罚");
        if (content.isBan_user()) {
            text.append("：封号");
        } else if (content.isBan_chat()) {
            text.append("：禁言").append(content.getBan_chat_hours()).append("小时");
        } else if (content.isChange_avatar() || content.isChange_nick_name()) {
            text.append("：请修改").append(content.isChange_avatar() ? "头像" : "昵称");
        }
        return text.toString();
    }
}
