/*
 * Shows a text notice with an optional title, a message body and entry text. A tap either opens
 * the notice's URL or, when the installed app is older than the notice's minimum version, offers
 * to open the app market instead. newView attaches a RuGuTextNotifyHolder as the view's tag, and
 * bindView uses it to refresh the views. The list summary prefers the digest, then the message
 * text.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.base.dialog.BaseCompatDialog;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.helper.ServiceLocator;
import com.eldavik.im.core.util.Version;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.RuGuTextNotifyContent;

@ProviderTag(messageContent = RuGuTextNotifyContent.class)
public class RuGuTextNotifyProvider extends IContainerItemProvider.MessageProvider<RuGuTextNotifyContent>{
    @Override
    public View newView(Context context, ViewGroup group) {
        // Passing the parent with attachToRoot false applies the root's layout params without
        // adding the view to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.rg_text_notify_msg_content,group,false);
        RuGuTextNotifyHolder holder = new RuGuTextNotifyHolder();
        // The tag is set before init; init only fills the holder's fields, so the order has no
        // effect.
        view.setTag(holder);
        holder.init(view);
        return view;
    }

    @Override
    public void bindView(View view, int i, RuGuTextNotifyContent content, UIMessage uiMessage) {
        RuGuTextNotifyHolder holder = (RuGuTextNotifyHolder) view.getTag();
        holder.update(view.getContext(),content,uiMessage);

    }

    @Override
    public Spannable getContentSummary(RuGuTextNotifyContent content) {
        // Digest wins over message text; with neither, or no content, the summary is empty text.
        if(content != null){
            if(content.getDigest()!=null){
                return new SpannableString(content.getDigest());
            }else if(content.getMsgText()!=null){
                return new SpannableString(content.getMsgText());
            }
        }
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int i, RuGuTextNotifyContent content, UIMessage uiMessage) {
        final Context context = view.getContext();

        final String versionName = AppUtils.getAppVersionName(context);
        String minVersionName = content.getMinVersion();

        // The installed version is older than the message requires: suggest an update
        if (Version.parse(versionName).compareParts(Version.parse(minVersionName)) < 0) {
            new BaseCompatDialog.DialogBuilder(context)
                    .setMessage("体验此功能需使用最新版本，请前往应用商店进行更新。")
                    .setNegativeText("暂不更新")
                    .setPositiveButton("前往下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.openAppMarket(context);
                            dialog.dismiss();
                        }
                    })
                    .createAlertDialog();
        } else {
            // On a current version the URL goes to the shared action handler; an empty URL makes
            // the tap do nothing.
            if (!TextUtils.isEmpty(content.getUrl())) {
                ServiceLocator.getActionHandler().handle(context, content.getUrl());
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int i, RuGuTextNotifyContent content, UIMessage uiMessage) {

    }

    static class RuGuTextNotifyHolder{
        View itemView;
        TextView titleView;
        TextView messageView;
        TextView entryView;

        void init(View view){
            this.itemView = view;
            titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
            messageView = (TextView) itemView.findViewById(R.id.tv_msg_content);
            entryView = (TextView) itemView.findViewById(R.id.tv_entry);
        }
        void update(Context context,RuGuTextNotifyContent content, UIMessage uiMessage){
            // The title view is hidden when the title is empty, and the message takes a
            // spacing_large top margin instead so it does not sit against the card's edge.
            boolean hasTitle = !TextUtils.isEmpty(content.getTitle());
            titleView.setText(hasTitle? content.getTitle() : "");
            titleView.setVisibility(hasTitle? View.VISIBLE:View.GONE);
            // Null text becomes an empty string so a reused view does not keep the previous
            // notice's text.
            messageView.setText(content.getMsgText() != null ? content.getMsgText() : "");
            // Assumes the message view's parent is a LinearLayout; any other parent makes this
            // cast throw.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)messageView.getLayoutParams();
            if(hasTitle){
                layoutParams.topMargin = 0;
            }else{
                layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.spacing_large);
            }
            messageView.setLayoutParams(layoutParams);
            entryView.setText(content.getEntryText() != null? content.getEntryText() : "");
        }
    }
}
