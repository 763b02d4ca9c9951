/*
 * Shows friends in a RecyclerView, each row with a nickname and an avatar loaded through
 * ImageLoader, and opens a profile screen when a row is tapped. The RecyclerView callbacks hand
 * off to createFriendViewHolder and bindFriend, which read the shared friends list. setFriends
 * replaces that list reference, while addFriends appends a page to it after dropping entries whose
 * id already appears near the end. The list must be non-null before addFriends is called or a row
 * is tapped.
 */
package com.eldavik.im.function.conversation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.api.model.FriendsResponseModel;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.profile.activity.ProfileActivity;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter {
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private List<FriendsResponseModel.FriendModel> friends;

	public void setFriends(List<FriendsResponseModel.FriendModel> friendList) {
		this.friends = friendList;
	}

	/**
	 * The page is walked from its end, so removing an item never shifts an index still to be
	 * checked. Each entry with a non-null id is compared only against the last friendList.size()
	 * entries of friends, and that window is recomputed as friendList shrinks. For example, with
	 * 10 friends and a page of 3, j starts over indexes 9 to 7. Matching entries are removed from
	 * the caller's list itself. Nothing is notified here, so the caller must refresh the view.
	 */
	public void addFriends(List<FriendsResponseModel.FriendModel> friendList) {
		for (int i = friendList.size() - 1; i >= 0; i--) {
			for (int j = friends.size() - 1; j >= 0 && j >= friends.size() - friendList.size(); j--) {
				if (friendList.get(i).id != null && friendList.get(i).id.equals(friends.get(j).id)) {
					friendList.remove(i);
					break;
				}
			}
		}
		friends.addAll(friendList);
	}

	public FriendListAdapter(List<FriendsResponseModel.FriendModel> friendList) {
		this.friends = friendList;
		imageLoader = ImageLoader.getInstance();
		// The same default avatar is shown while loading, on failure and for an empty URI, and
		// loaded images are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.pic_default_homeavatar)
				.showImageOnLoading(R.drawable.pic_default_homeavatar)
				.showImageForEmptyUri(R.drawable.pic_default_homeavatar)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

	}

	public FriendViewHolder createFriendViewHolder(ViewGroup parent, int viewType) {
		View friendView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_list, parent, false);
		return new FriendViewHolder(friendView);
	}

	public void bindFriend(FriendViewHolder viewHolder, int position) {
		// getItemCount returns 0 for a null or empty list, so this guard only matters if binding
		// happens anyway.
		if (friends != null && friends.size() > 0) {
			viewHolder.nameView.setText(friends.get(position).nick_name);
			imageLoader.displayImage(ImageUtils.buildResizedImageUrl(friends.get(position).getAvatarUrl()), viewHolder.avatarView, displayOptions);
		}

		// A click on a card opens the friend's profile.
		viewHolder.itemView.setTag(viewHolder.getAdapterPosition());
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position comes from the tag set at bind time from getAdapterPosition, and
				// the friend is looked up in the list as it is when the click happens.
				int position = (int) v.getTag();
				Context context = v.getContext();
				Intent intent = new Intent(context, ProfileActivity.class);
				intent.putExtra("user_id", friends.get(position).id);
				intent.putExtra("user_rong_cloud_id", friends.get(position).rongyun_id);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createFriendViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindFriend((FriendViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return friends != null && friends.size() > 0 ? friends.size() : 0;
	}

	/**
	 * Holds the name and avatar views found by id in the inflated row.
	 */
	static class FriendViewHolder extends RecyclerView.ViewHolder {
		private ImageView avatarView;
		private TextView nameView;

		public FriendViewHolder(View itemView) {
			super(itemView);
			avatarView = (ImageView) itemView.findViewById(R.id.friend_list_avatar);
			nameView = (TextView) itemView.findViewById(R.id.friend_list_name);
		}
	}
}
