/*
 * Feeds a list view with one row per blacklisted friend, showing the friend's nick_name. Taps on
 * each row's icon view are reported to an optional listener as the row's position. Row views are
 * recycled: a holder is attached to a newly inflated row once and reused on later binds.
 */
package com.eldavik.im.function.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.FriendsResponseModel;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends BaseAdapter {
    private Context context;
    private List<FriendsResponseModel.FriendModel> friends = new ArrayList<FriendsResponseModel.FriendModel>();
    private OnItemClickListener listener;

    public BlacklistAdapter(Context context, List<FriendsResponseModel.FriendModel> friends) {
        this.context = context;
        // The caller's list is stored as given, not copied, so it must be non-null; getCount reads
        // its size directly.
        this.friends = friends;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.blacklist_item_ly, null);
            BlacklistViewHolder viewHolder = new BlacklistViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.black_item_name);
            viewHolder.iconView = (TextView) convertView.findViewById(R.id.black_item_icon);
            convertView.setTag(viewHolder);
        }

        BlacklistViewHolder holder = (BlacklistViewHolder) convertView.getTag();

        holder.nameView.setText(friends.get(i).nick_name);
        // The position is written onto the icon every time the row is bound. A recycled row
        // therefore reports the position it shows now, not the one it was first inflated for.
        holder.iconView.setTag(Integer.valueOf(i));

        holder.iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after rows exist; with none
                // set, taps are ignored.
                if (listener != null) {
                    listener.onClick((Integer) v.getTag());
                }
            }

        });

        return convertView;
    }

    class BlacklistViewHolder {
        public TextView nameView;
        public TextView iconView;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
