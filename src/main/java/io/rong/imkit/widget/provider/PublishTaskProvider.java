/*
 * Shows a published task message as a card with the task title, a cover image and a task-type
 * label. newView inflates the layout through ViewHolder.create, which tags the root view with its
 * holder. bindView gets that holder back from the tag and lets it fill the views from the
 * content's task model. The list summary is the content's summary text, and item taps do nothing.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.model.message.PublishTaskContent;

/**
 * Binds this provider to PublishTaskContent messages.
 */
@ProviderTag(messageContent = PublishTaskContent.class)
public class PublishTaskProvider extends IContainerItemProvider.MessageProvider<PublishTaskContent> {
    @Override
    public View newView(Context context, ViewGroup group) {
        // With no context nothing is inflated and a null view is returned.
        if (context == null) {
            return null;
        }
        ViewHolder viewHolder = ViewHolder.create(context);
        return viewHolder.itemView;
    }

    @Override
    public void bindView(View view, int i, PublishTaskContent content, UIMessage uiMessage) {
        // Relies on the tag set in the ViewHolder constructor; a view without it gives a null
        // holder and the call throws.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.bindView(content, uiMessage);
    }

    @Override
    public Spannable getContentSummary(PublishTaskContent content) {
        // Returns null, not empty text, when the content or its summary is missing.
        if (content == null || content.getSummary() == null) {
            return null;
        }
        return new SpannableString(content.getSummary());
    }

    @Override
    public void onItemClick(View view, int i, PublishTaskContent content, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, PublishTaskContent content, UIMessage uiMessage) {

    }

    /**
     * Caches the card's child views; the constructor stores itself as the root view's tag.
     */
    public static class ViewHolder implements View.OnClickListener {
        View itemView;
        TextView txtTitle;
        ImageView imgCover;
        TextView txtType;

        public static ViewHolder create(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.rg_cp_publish_task, null);
            return new ViewHolder(view);
        }

        public ViewHolder(View view) {
            itemView = view;
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtType = itemView.findViewById(R.id.txt_task_type);
            imgCover = itemView.findViewById(R.id.img_cp_task_cover);
            itemView.findViewById(R.id.txt_click_detail);
            view.setTag(this);
        }

        public void bindView(PublishTaskContent content, UIMessage uiMessage) {
            // With no content or task model the method returns early, so a reused view keeps the
            // previous task's title, cover and label.
            if (content == null || content.getTaskModel() == null) {
                return;
            }
            txtTitle.setText(content.getTaskModel().title);
            ImageLoader.getInstance().displayImage(content.getTaskModel().sample, imgCover);

            // Only the exact value "risky" selects the adventure label; any other value, including
            // null, gets the daily label.
            if ("risky".equals(content.getTaskModel().mission_type)) {
                txtType.setText(R.string.rg_cp_task_type_adventure);
            } else {
                txtType.setText(R.string.rg_cp_task_type_daily);
            }
        }

        @Override
        public void onClick(View view) {

        }
    }
}
