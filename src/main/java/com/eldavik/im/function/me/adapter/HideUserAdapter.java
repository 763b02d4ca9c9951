/*
 * Supplies list rows for a list of HideUserModel.UserModel entries, each showing the user's
 * nick_name in a row split into a left and a right clickable part. Rows are recycled through a
 * ViewHolder kept in the row view's tag, so child lookups happen only when a row is first
 * inflated. Each part carries its current row position in its own tag, and its click handler reads
 * that tag and reports the position to the HideItemListener given to setListener. A click made
 * while no listener is set does nothing.
 */
package com.eldavik.im.function.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.me.model.HideUserModel;

import java.util.List;

public class HideUserAdapter extends BaseAdapter {

	public interface HideItemListener {

		void onLeftPartClick(int position);

		void onRightPartClick(int position);

	}

	private Context context;
	private List<HideUserModel.UserModel> users;
	private HideItemListener listener;

	public HideUserAdapter(Context context, List<HideUserModel.UserModel> users) {
		super();
		this.context = context;
		this.users = users;
	}

	public void setListener(HideItemListener listener){
		this.listener = listener;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested and getView never reaches
		// users.get.
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hide_list_item, null);
			viewHolder.leftPart = (RelativeLayout) convertView.findViewById(R.id.hide_left_part);
			viewHolder.rightPart = (RelativeLayout) convertView.findViewById(R.id.hide_right_part);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.hide_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.rightPart.setTag(position);
		viewHolder.rightPart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onRightPartClick((Integer)v.getTag());
				}
			}
		});

		viewHolder.leftPart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onLeftPartClick((Integer)v.getTag());
				}
			}
		});

		// Positions are set on every bind, not only on inflation, because a recycled row may now
		// stand for a different index; the handlers read the tag at click time, so they always
		// report the row currently shown.
		viewHolder.rightPart.setTag(position);
		viewHolder.leftPart.setTag(position);

		// users is non-null here, since getCount returns zero for a null list.
		HideUserModel.UserModel user = users.get(position);
		viewHolder.nameText.setText(user.nick_name);

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only for freshly inflated rows.
	 */
	class ViewHolder {
		RelativeLayout leftPart;
		RelativeLayout rightPart;
		TextView nameText;
	}

}
