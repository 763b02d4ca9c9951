/*
 * Shows users in a RecyclerView with one extra trailing row: a blank View while hasMore is true
 * and a load-more footer once it is false. A normal row shows the user's name, an avatar with a
 * certification badge, zodiac sign and age, a mutual-like mark, a highlight dot, a gender icon,
 * similarity, and either a location or a distance. Taps and long presses are passed by position to
 * an OnLikeActionListener. addUsers appends a page while skipping ids repeated near the list's
 * end, and clearHighlights unsets the leading highlighted users before redrawing.
 */
package com.eldavik.im.function.conversation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.model.LikeUserListResponseModel;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.core.util.ProfileFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LikeUserListAdapter extends RecyclerView.Adapter {
	private List<LikeUserListResponseModel.LikeUserModel> users;
	private OnLikeActionListener listener;
	private Context context;
	/**
	 * Starts true and decides which view type the trailing footer row gets.
	 */
	private boolean hasMore;

	public interface OnLikeActionListener {
		void onItemClick(int position);

		void onItemLongClick(int position);
	}

	public void setOnLikeActionListener(OnLikeActionListener listener) {
		this.listener = listener;
	}

	public LikeUserListAdapter(Context context, List<LikeUserListResponseModel.LikeUserModel> userList) {
		this.users = userList;
		this.context = context;
		hasMore = true;
	}

	public void setUsers(List<LikeUserListResponseModel.LikeUserModel> userList) {
		this.users = userList;
	}

	/**
	 * Removes the user from the list only; the caller must notify the adapter.
	 */
	public void removeUser(int position) {
		this.users.remove(position);
	}

	/**
	 * Works like the friend list merge: the page is scanned from its end and compared only against
	 * the last userList.size() users, and duplicates are removed from the caller's list. No notify
	 * call is made here.
	 */
	public void addUsers(List<LikeUserListResponseModel.LikeUserModel> userList) {
		for (int i = userList.size() - 1; i >= 0; i--) {
			for (int j = users.size() - 1; j >= 0 && j >= users.size() - userList.size(); j--) {
				if (userList.get(i).id != null && userList.get(i).id.equals(users.get(j).id)) {
					userList.remove(i);
					break;
				}
			}
		}
		users.addAll(userList);
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	/**
	 * Only the last position, the extra row added by getItemCount, is a footer. For example, with
	 * 5 users the count is 6, so position 5 gets type 1 when hasMore is true and type 2 otherwise.
	 * Every other position gets type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == getItemCount() - 1) {
			return hasMore ? 1 : 2;
		}
		return 0;
	}

	/**
	 * A type 1 row is a bare View with no child ids, so the holder's view fields stay null. This
	 * is why bindUser touches those fields only for type 0.
	 */
	public LikeUserViewHolder createUserViewHolder(ViewGroup parent, int viewType) {
		View userView = null;
		if (viewType == 0) {
			userView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like_list, parent, false);
		} else if (viewType == 1) {
			userView = new View(context);
		} else if (viewType == 2) {
			userView = LayoutInflater.from(context).inflate(R.layout.layout_follow_list_load_more, parent, false);
		}
		return new LikeUserViewHolder(userView);
	}

	public void bindUser(LikeUserViewHolder viewHolder, final int position) {
		if (getItemViewType(position) == 0) {
			if (users != null && users.size() > 0) {
				viewHolder.nameView.setText(users.get(position).nick_name);
				viewHolder.avatarView.loadImage(ImageUtils.buildResizedImageUrl(users.get(position).getAvatarUrl()));
				viewHolder.avatarView.setCornerDrawable(ProfileFormatter.getSubscriptBadgeRes(users.get(position)
						.certification_level));

				// A missing or malformed birthday is swallowed by the catch, which leaves birthday
				// null and the description text empty.
				Date birthday = null;
				try {
					birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(users.get(position).birthday);
				} catch (Exception e) {
				}

				String infoString = "";
				if (birthday != null) {
					infoString = DateUtils.getZodiacSign(context, birthday) + " "
							+ context.getString(R.string.info_age, DateUtils.getAge(birthday));
				}

				viewHolder.descriptionView.setText(infoString);

				if (users.get(position).like_each_other) {
					viewHolder.likeMarkView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.likeMarkView.setVisibility(View.INVISIBLE);
				}

				if (users.get(position).highlight) {
					viewHolder.highlightPoint.setVisibility(View.VISIBLE);
				} else {
					viewHolder.highlightPoint.setVisibility(View.INVISIBLE);
				}

				if (users.get(position).gender == Gender.Male.getValue()) {
					viewHolder.genderIcon.setImageResource(R.drawable.ic_gender_male);
					viewHolder.genderIcon.setVisibility(View.VISIBLE);
				} else if (users.get(position).gender == Gender.Female.getValue()) {
					viewHolder.genderIcon.setImageResource(R.drawable.ic_gender_female);
					viewHolder.genderIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.genderIcon.setVisibility(View.GONE);
				}

				// Similarity is truncated to an int, so 87.9 shows as 87.
				viewHolder.similarityView.setText(context.getString(R.string.like_similarity,
						(int) users.get(position).similarity));

				//location_str不为空，用location_str,否则用distance
				if (!TextUtils.isEmpty(users.get(position).location_str)) {
					viewHolder.distanceView.setText(users.get(position).location_str);
					viewHolder.distanceView.setVisibility(View.VISIBLE);
				} else {
					// A distance of -1 hides the view. Values above 1000 show as "1000+", and
					// anything else shows as Float.toString, so 2.5 shows "2.5".
					float distance = Float.valueOf(users.get(position).distance);
					if (distance != -1) {
						viewHolder.distanceView.setVisibility(View.VISIBLE);
						if (distance > 1000.0f) {
							viewHolder.distanceView.setText(context.getString(R.string.info_distance, "1000+"));
						} else {
							viewHolder.distanceView.setText(context.getString(R.string.info_distance,
									Float.toString(distance)));
						}
					} else {
						viewHolder.distanceView.setVisibility(View.GONE);
					}
				}
			}

			// Both listeners capture the position passed at bind time, not the holder's current
			// adapter position.
			viewHolder.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onItemClick(position);
					}
				}
			});

			viewHolder.setLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if (listener != null) {
						listener.onItemLongClick(position);
					}
					// Returning true consumes the long press, so no click also fires.
					return true;
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createUserViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindUser((LikeUserViewHolder) holder, position);
	}

	/**
	 * The loop stops at the first user that is not highlighted, so only the leading run is
	 * cleared. For example, flags true, true, false, true become false, false, false, true. The
	 * whole list is redrawn either way.
	 */
	public void clearHighlights() {
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).highlight) {
					users.get(i).highlight = false;
				} else {
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Adds one row for the footer. An empty or null list gives 0, so no footer shows.
		return users != null && users.size() > 0 ? users.size() + 1 : 0;
	}

	/**
	 * Meaningful only for positions below users.size(); the footer position has no user behind it.
	 */
	public LikeUserListResponseModel.LikeUserModel getUser(int position) {
		return users.get(position);
	}

	static class LikeUserViewHolder extends RecyclerView.ViewHolder {
		private AsyncImageViewV2 avatarView;
		private TextView nameView;
		private View likeMarkView;
		private TextView descriptionView;
		private ImageView genderIcon;
		private View highlightPoint;
		private TextView similarityView;
		private TextView distanceView;

		public LikeUserViewHolder(View itemView) {
			super(itemView);
			avatarView = (AsyncImageViewV2) itemView.findViewById(R.id.friend_list_avatar);
			nameView = (TextView) itemView.findViewById(R.id.friend_list_name);
			likeMarkView = itemView.findViewById(R.id.user_like_mark);
			descriptionView = (TextView) itemView.findViewById(R.id.friend_description);
			genderIcon = (ImageView) itemView.findViewById(R.id.friend_gender);
			highlightPoint = itemView.findViewById(R.id.highlight_point);
			similarityView = (TextView) itemView.findViewById(R.id.similarity_text);
			distanceView = (TextView) itemView.findViewById(R.id.friend_distance);
		}

		public void setClickListener(View.OnClickListener listener) {
			itemView.setOnClickListener(listener);
		}

		public void setLongClickListener(View.OnLongClickListener listener) {
			itemView.setOnLongClickListener(listener);
		}
	}
}
