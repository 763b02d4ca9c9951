/*
 * A RecyclerView row shown when a list of messages or view points is empty. It shows a message and
 * an action that either asks the host to add something or opens the user's existing view point.
 * The scope chosen in bind, or a type passed directly, picks the message. Whether a view point id
 * is present picks both the action text and what a tap does.
 */
package com.eldavik.im.function.today.detail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.today.model.DailyContentScope;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;

public class EmptyCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Inflates the empty-state layout with no parent and wraps it in a holder.
     */
    public static EmptyCommentHolder create(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_today_detail_empty_comment, null);
        return new EmptyCommentHolder(view);
    }

    private TextView titleText;
    private TextView actionText;
    private ImageView iconView;

    private EmptyCommentListener listener;
    private int viewType;
    /**
     * Id of the user's own view point; when it is empty, tapping asks the listener to add one
     * instead.
     */
    private String viewPointId;

    public interface EmptyCommentListener {
        void onAddClick();
    }

    public EmptyCommentHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.txt_empty_msg);
        actionText = (TextView) itemView.findViewById(R.id.txt_empty_add_messages);
        iconView = (ImageView) itemView.findViewById(R.id.img_empty_add_icon);
        itemView.findViewById(R.id.rl_empty_add_message).setOnClickListener(this);
    }

    /**
     * Maps recommended to 0, liked_user to 1 and any other scope to 2; type 3 is reached only by
     * calling setEmptyType directly.
     */
    public void bind(DailyContentScope scope, String viewPointId) {
        int type = 0;
        if (scope == DailyContentScope.recommended) {
            type = 0;
        } else if (scope == DailyContentScope.liked_user) {
            type = 1;
        } else {
            type = 2;
        }
        setEmptyType(type, viewPointId);
    }

    /**
     * bind data.
     *
     * @param type 0: empty recommend 1: empty favorite 2: all msg gone 3: no viewpoints
     */
    public void setEmptyType(int type, String id) {
        // The id is stored before the switch because the hint helpers read viewPointId to choose
        // their text. A type outside 0 to 3 stores the values but leaves the shown text unchanged.
        this.viewType = type;
        this.viewPointId = id;

        switch (viewType) {
            case 0:
                titleText.setText(R.string.today_empty_message_recommend);
                showNewCommentHint();
                break;
            case 1:
                titleText.setText(R.string.today_empty_message_liked);
                showNewCommentHint();
                break;
            case 2:
                titleText.setText(R.string.today_empty_message_all);
                showNewCommentHint();
                break;
            case 3:
                titleText.setText(R.string.today_empty_viewpoints_all);
                showNewViewPointHint();
                break;
        }
    }

    public void setListener(EmptyCommentListener listener) {
        this.listener = listener;
    }

    private void showNewCommentHint() {
        iconView.setImageResource(R.drawable.ic_today_new_comment);
        if (StringUtils.isEmpty(viewPointId)) {
            actionText.setText(R.string.today_i_have_new_comment);
        } else {
            actionText.setText(R.string.today_look_my_message);
        }
    }

    private void showNewViewPointHint() {
        iconView.setImageResource(R.drawable.ic_today_new_viewpoint);
        if (StringUtils.isEmpty(viewPointId)) {
            actionText.setText(R.string.today_i_have_new_viewpoint);
        } else {
            actionText.setText(R.string.today_detail_explore_my_viewpoint);
        }
    }

    @Override
    public void onClick(View v) {
        // With no id, the click goes to the listener (skipped if none is set). Otherwise
        // ArticleViewPointActivity is started with the id in the "view_point_id" extra.
        if (StringUtils.isEmpty(viewPointId)) {
            if (listener != null) {
                listener.onAddClick();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(v.getContext(), ArticleViewPointActivity.class);
            intent.putExtra("view_point_id", viewPointId);
            v.getContext().startActivity(intent);
        }
    }
}
