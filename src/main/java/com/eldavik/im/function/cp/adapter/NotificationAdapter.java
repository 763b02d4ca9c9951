/*
 * Shows CP notifications in an AdapterView, each row holding the message and its creation time
 * reformatted for display. Rows are recycled through a NotificationHolder kept in the view's tag.
 * The list is used by reference, so setNotifications only swaps that reference and does not
 * refresh the view.
 */
package com.eldavik.im.function.cp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.CPNotificationResponseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息列表的Adapter
 */

public class NotificationAdapter extends BaseAdapter {

    private final Context context;

    private List<CPNotificationResponseModel.CPNotificationModel> notifications;

    public void setNotifications(List<CPNotificationResponseModel.CPNotificationModel> notifications) {
        this.notifications = notifications;
    }

    public NotificationAdapter(Context context, ArrayList<CPNotificationResponseModel.CPNotificationModel> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag is a NotificationHolder; otherwise a new row
        // is inflated and its holder stored in the tag.
        if (convertView == null || !(convertView.getTag() instanceof NotificationHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_cp_notification, null);
            convertView.setTag(new NotificationHolder(convertView));
        }
        NotificationHolder holder = (NotificationHolder) convertView.getTag();

        CPNotificationResponseModel.CPNotificationModel model = notifications.get(position);
        holder.messageText.setText(model.message);
        // created_at must match this pattern, including a numeric zone offset such as +0800. The
        // output drops seconds and the zone and is shown in the device's default zone.
        SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        SimpleDateFormat formatOut = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            Date date = formatIn.parse(model.created_at);
            holder.timeText.setText(formatOut.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class NotificationHolder {
        TextView messageText;
        TextView timeText;

        NotificationHolder(View convertView) {
            messageText = (TextView) convertView.findViewById(R.id.cp_notification_title);
            timeText = (TextView) convertView.findViewById(R.id.cp_notification_time);
        }
    }
}
