/*
 * Feeds a recycler list whose rows are either banners or matched-user cards, choosing the row
 * layout from each item's type. The adapter holds the activity type and sort option set by its
 * owner, and the holders read both at bind time, so a change affects only rows bound afterwards.
 * Card binding colours the user's tags by whether the current user's own settings for that
 * activity type contain them. It then formats the sort-specific figure through the label, icon and
 * percent helpers further down.
 */
package com.eldavik.im.function.datingactivitiy;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.base.widget.DataRecyclerAdapter;
import com.eldavik.im.core.activities.dating.ActivityType;
import com.eldavik.im.core.api.model.DatingActivitySearchUserInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.DatingsResponseModel;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.core.util.ProfileFormatter;

import java.util.ArrayList;
import java.util.List;

public class DatingActivityAdapter extends DataRecyclerAdapter<DatingActivityBanner>{

	/**
	 * Null is treated as preference_desc when a card is bound.
	 */
	private SortOption sortWay;

	/**
	 * May be null, in which case the helpers below fall back to their default label, icon or a
	 * null settings model.
	 */
	private ActivityType activityType;

	public DatingActivityAdapter(Context context, List<DatingActivityBanner> items) {
		super(context, items);
	}
	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	public void setSortWay(SortOption sortWay) {
		this.sortWay = sortWay;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's own type doubles as the view type: 0 selects a user card in inflateItemHolder
		// and any other value a banner.
		return getItem(position).getType();
	}

	@Override
	protected ItemHolder<DatingActivityBanner> inflateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		ItemHolder<DatingActivityBanner> itemHolder;
		switch (viewType) {
			case 0:
				itemHolder = new ActivityViewHolder(inflater.inflate(R.layout.item_dating_activity, parent, false));
				break;
			default:
				itemHolder = new BannerViewHolder(inflater.inflate(R.layout.item_dating_activity_banner, parent, false));
				break;
		}
		return itemHolder;
	}

	/**
	 * A null model, null tag list or null tag all count as not matching, so a user with no saved
	 * settings gets only uncoloured tags.
	 */
	private static boolean hasTag(DatingsResponseModel.DatingActivityResponseModel responseModel, String tag) {
		if (responseModel == null || responseModel.tags == null || tag == null) return false;
		return responseModel.tags.contains(tag);
	}

	public class BannerViewHolder extends ItemHolder<DatingActivityBanner> {

		@BindView(R.id.img_banner)
		ImageView mBannerImgView;

		@BindView(R.id.tv_banner_desc)
		TextView mBannerTextView;

		public BannerViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void initView(View itemView) {
		}

		@Override
		protected void bindItem(Context context, int position, DatingActivityBanner data) {
			int resId = data.getBannerResId(activityType);
			// Only positive ids are applied, and otherwise the image view keeps whatever it showed
			// before.
			if (resId > 0) {
				mBannerImgView.setImageResource(resId);
			}
			resId = data.getBannerDescResId(activityType);
			if (resId > 0) {
				mBannerTextView.setText(resId);
			} else {
				mBannerTextView.setText("");
			}
			itemView.setBackground(data.getBannerDrawable(activityType));
		}
	}


	public class ActivityViewHolder extends ItemHolder<DatingActivityBanner> {
		@BindView(R.id.img_avatar)
		AsyncImageViewV2 mAvatarImgView;

		@BindView(R.id.img_gender)
		ImageView mGenderView;

		@BindView(R.id.tv_nick_name)
		TextView mNickTextView;

		@BindView(R.id.tv_user_desc)
		TextView mUserDescTextView;

		@BindView(R.id.tv_user_similarity_desc)
		TextView mSimilarityDescView;

		@BindView(R.id.tv_match_rate)
		TextView mMatchRateView;

		@BindView(R.id.tv_preference_similarity_rate)
		TextView mSimilarityRateView;

		@BindView(R.id.tv_sort_way_desc)
		TextView mSortWayDescView;

		public ActivityViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void initView(View itemView) {

		}

		@Override
		protected void bindItem(Context context, int position, DatingActivityBanner data) {
			final DatingActivitySearchUserInfoModel model = data.getModel();
			// Falls back to preference_desc, which no case below names, so a missing sort option
			// lands in the default branch.
			final SortOption sortWay = DatingActivityAdapter.this.sortWay != null
					? DatingActivityAdapter.this.sortWay : SortOption.preference_desc;

			mAvatarImgView.loadImage(ImageUtils.buildResizedImageUrl(model.avatar_url));
			mAvatarImgView.setCornerDrawable(ProfileFormatter.getSubscriptBadge(data.getModel()));
			mNickTextView.setText(model.nick_name);
			// When sorting by distance, the distance is shown in mSortWayDescView instead, so the
			// subtitle is built without it.
			final boolean calculateDistance = sortWay != SortOption.distance_asc;
			mUserDescTextView.setText(DatingActivityUtils.buildUserSubtitle(context, model, calculateDistance));

			final String prefix = DatingActivityUtils.getRecentIntentPrefix(activityType);
			// colorEndPos ends the grey prefix span. colorStartPos below counts the length of the
			// orange section after it and is not an index.
			final int colorEndPos = prefix != null ? prefix.length() : 0;
			final StringBuilder tagsBuilder = new StringBuilder(prefix);

			int colorStartPos = 0;
			List<String> dimTags = new ArrayList<>();
			List<String> orangeTags = new ArrayList<>();
			// Tags found in the current user's settings for this activity type are gathered first
			// and shown orange. The rest follow after them uncoloured, and each group keeps its
			// original order.
			final DatingsResponseModel.DatingActivityResponseModel responseModel = getCurrentActivityModel();
			final List<String> tags = model.dating_event_tags;
			if (tags != null) {
				for (String tag : tags) {
					if (tag != null) {
						if (hasTag(responseModel, tag)) {
							orangeTags.add(tag);
						} else {
							dimTags.add(tag);
						}
					}
				}
			}

			for (String tagPrefix : orangeTags) {
				tagsBuilder.append(tagPrefix).append(" ");
				// Each tag adds its length plus the trailing space. Example: a prefix of length 4
				// with orange tags "hot" and "spicy" gives colorStartPos 4+6=10.
				colorStartPos += tagPrefix.length() + 1;
			}

			for (String tagPrefix : dimTags) {
				tagsBuilder.append(tagPrefix).append(" ");
			}

			SpannableString similarityText = new SpannableString(tagsBuilder.toString());
			int color;
			if ((colorEndPos > 0)) {
				// change span for common prefix
				color = Color.parseColor("#B5B5B5");
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
				similarityText.setSpan(foregroundColorSpan, 0, colorEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (colorStartPos > 0) {
				color = Color.parseColor("#FFA600");
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
				// The end drops the final trailing space. Continuing the example, the span runs
				// from 4 to 13 and covers exactly "hot spicy".
				similarityText.setSpan(foregroundColorSpan, colorEndPos, colorEndPos + colorStartPos - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Hidden when the user has no tags, though the prefix text is still set.
			mSimilarityDescView.setVisibility(tags != null && tags.size() > 0 ? View.VISIBLE : View.GONE);
			mSimilarityDescView.setText(similarityText);

			final int gender = model.gender;
			if (ProfileFormatter.isFemale(gender)) {
				mGenderView.setImageResource(R.drawable.list_woman);
			} else {
				mGenderView.setImageResource(R.drawable.list_man);
			}

			final String prefMatchRate = DatingActivityAdapter.this.formatMatchPercent(model.preference_match_rate);
			final String matchRate = model.similarity;
			// Visibility and text are reset on every bind before the switch, because a recycled
			// holder may carry changes made by a different sort branch on an earlier bind.
			mSimilarityRateView.setVisibility(View.VISIBLE);
			mSimilarityRateView.setText(context.getString(R.string.text_preference_coincidence_degree1, prefMatchRate, getSimilarityLabel(activityType)));
			mMatchRateView.setCompoundDrawablesWithIntrinsicBounds(DatingActivityUtils.getGenderIdentifierDrawable(context, gender), null, null, null);
			mMatchRateView.setText(context.getString(R.string.text_match_degree1, matchRate));
			mMatchRateView.setBackgroundResource(DatingActivityUtils.getGenderBackgroundResId(gender));
			mMatchRateView.setVisibility(View.VISIBLE);
			mGenderView.setVisibility(View.GONE);
			mSortWayDescView.setVisibility(View.VISIBLE);
			mSortWayDescView.setText("");

			SpannableString desc;
			ImageSpan imgSpan;
			// Exactly one sort branch runs, and preference_desc and any other unlisted option use
			// the default branch.
			switch (sortWay) {
				case active_asc:
					String userIntro = String.valueOf((int) model.online_hour)
							+ context.getString(R.string.hour_ago);
					SpannableString subtitleDesc = new SpannableString(userIntro);
					int length = userIntro.length();
					// Enlarges every character except the last two. For a 6-character string,
					// indices 0 to 3 grow 1.75 times, and strings of two characters or fewer get
					// no size span.
					if (length > 2) {
						RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.75f);
						subtitleDesc.setSpan(sizeSpan, 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					mSortWayDescView.setText(subtitleDesc);
					break;
				case match_rate_desc:
					desc = new SpannableString(context.getString(R.string.text_match_degree2, matchRate));
					color = Color.parseColor("#626262");
					// Offsets count from the start of the formatted text. With matchRate "85",
					// dark grey covers indices 0 to 2 and the enlarged size covers 0 to 1, while
					// the last three characters turn light grey.
					desc.setSpan(new ForegroundColorSpan(color), 0, matchRate.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					desc.setSpan(new RelativeSizeSpan(1.75f), 0, matchRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					desc.setSpan(new ForegroundColorSpan(Color.parseColor("#D8D8D8")), desc.length() - 3, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mSortWayDescView.setText(desc);
					mMatchRateView.setVisibility(View.GONE);
					mGenderView.setVisibility(View.VISIBLE);
					break;
				case integrate_desc:
					mSortWayDescView.setVisibility(View.GONE);
					break;
				case distance_asc:
					DatingActivityUtils.setDistanceText(context, mSortWayDescView, model.distance);
					break;
				default:
					desc = new SpannableString(context.getString(R.string.text_preference_coincidence_degree2, prefMatchRate,
							getMatchLabel(activityType)));
					desc.setSpan(new RelativeSizeSpan(1.75f), 0, prefMatchRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					imgSpan = new ImageSpan(DatingActivityAdapter.this.getContext(), getIconResId(activityType), ImageSpan.ALIGN_BASELINE);
					// The icon replaces one character, the fifth from the end, so for a
					// 12-character text that is index 7. Shorter text would give a negative start,
					// so it gets no icon.
					if (desc.length() >= 5) {
						desc.setSpan(imgSpan, desc.length() - 5, desc.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// Orange spans the whole text, on top of the enlarged figure and the icon.
					desc.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA600")), 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mSortWayDescView.setText(desc);
					// INVISIBLE rather than GONE keeps the view's layout space, while this branch
					// already shows the preference figure in mSortWayDescView.
					mSimilarityRateView.setVisibility(View.INVISIBLE);
					break;
			}
		}
	}

	/**
	 * A fraction string is scaled to a whole percent and truncated, so "0.853" gives "85". Null or
	 * unparseable input is caught and yields "0".
	 */
	private String formatMatchPercent(String origin) {
		float preferenceMatch = 0.00f;
		try {
			preferenceMatch = Float.valueOf(origin) * 100;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return Integer.toString((int) preferenceMatch);
	}



	/**
	 * Picks the current user's settings for the selected activity type. It returns null when the
	 * user has none, no type is set, or the type is not one of the four handled, and it is read
	 * again on every card bind.
	 */
	private DatingsResponseModel.DatingActivityResponseModel getCurrentActivityModel() {
		DatingsResponseModel.DatingActivityResponseModel responseModel = null;
		final DatingsResponseModel datingsResponseModel = UserManager.getInstance().getCurrentUser().getDatings();
		if (datingsResponseModel != null && activityType != null) {
			switch (activityType) {
				default:
					break;
				case eating:
					responseModel = datingsResponseModel.eating;
					break;
				case movie:
					responseModel = datingsResponseModel.movie;
					break;
				case sport:
					responseModel = datingsResponseModel.sport;
					break;
				case board_game:
					responseModel = datingsResponseModel.board_game;
					break;
			}
		}
		return responseModel;
	}

	/**
	 * Null, and any type without its own case, get the eating icon, through the initial value and
	 * the default label that falls into the eating case.
	 */
	public int getIconResId(ActivityType activityType) {
		int resId = R.drawable.ic_activity_eating;
		if (activityType != null) {
			switch (activityType) {
				default:
				case eating:
					resId = R.drawable.ic_activity_eating;
					break;
				case movie:
					resId = R.drawable.ic_activity_movie;
					break;
				case sport:
					resId = R.drawable.ic_activity_sport;
					break;
				case board_game:
					resId = R.drawable.ic_activity_board_game;
					break;
			}
		}
		return resId;
	}

	/**
	 * Returns the per-type label shown in mSimilarityRateView, and null or unhandled types get the
	 * shared fallback string.
	 */
	public String getSimilarityLabel(ActivityType activityType) {
		if (activityType != null) {
			switch (activityType) {
				default:
					break;
				case eating:
					return "美食匹配度";
				case movie:
					return "观影匹配度";
				case sport:
					return "运动匹配度";
				case board_game:
					return "桌游匹配度";
			}
		}
		return "偏好相似";
	}

	/**
	 * Same mapping as getSimilarityLabel, but with the shorter labels used in the default sort
	 * branch and the same fallback.
	 */
	public String getMatchLabel(ActivityType activityType) {
		if (activityType != null) {
			switch (activityType) {
				default:
					break;
				case eating:
					return  "美食匹配";
				case movie:
					return "观影匹配";
				case sport:
					return "运动匹配";
				case board_game:
					return "桌游匹配";
			}
		}
		return "偏好相似";
	}
}
