/*
 * Drives the search result list with three row kinds: an optional dismissible banner at position
 * 0, one row per user, and a footer that is always last. Whether the banner shows is recomputed on
 * every count, type and position lookup, from the callback's banner text and a per-user
 * preference. Paging runs through the footer. Binding it while loadingMore is false asks the
 * callback for the next page. Setting loadingMore to true stops those requests and shows the
 * reduce-criteria or no-more text instead. The callback supplies the screen state and receives
 * every user action.
 */
package com.eldavik.im.function.search.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.TopicCategoryResponse;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.SearchUserInfoModel;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.compat.UserDisplayHelper;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.function.search.SearchFilter;
import com.eldavik.im.function.search.model.SearchCriteriaRecorder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索结果列表：顶部可关闭的话题提示，用户行，以及加载更多/放宽条件的尾部。
 */
public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_USER = 1;
    private static final int TYPE_FOOTER = 2;

    private Context context;
    private AdapterCallback callback;
    private String sortBy;
    private List<SearchUserInfoModel> users = new ArrayList<>();
    /**
     * 已到最后一页（或请求失败），不再自动加载下一页
     */
    private boolean loadingMore = false;
    /**
     * Lives only in the adapter. The banner checkbox toggles it, and the host reads it through
     * isOnlyMyTopicSelected when it reloads.
     */
    private boolean onlyMyTopicSelected = false;

    public SearchListAdapter(Context context, AdapterCallback callback, String sortBy) {
        this.context = context;
        this.callback = callback;
        this.sortBy = sortBy;
    }

    public void setUsers(List<SearchUserInfoModel> users, String sortBy) {
        // A null list becomes a new empty list. A non-null list is kept as given and not copied,
        // so later appends and removals also change the caller's list.
        this.users = users != null ? users : new ArrayList<SearchUserInfoModel>();
        this.sortBy = sortBy;
        notifyDataSetChanged();
    }

    public void appendUsers(List<SearchUserInfoModel> newUsers) {
        if (newUsers != null) {
            users.addAll(newUsers);
        }
        // Notifies even when nothing was added, which rebinds the footer.
        notifyDataSetChanged();
    }

    public List<SearchUserInfoModel> getUsers() {
        return users;
    }

    public int getUserCount() {
        return users.size();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        // Notifying rebinds the footer. With false its bind requests another page; with true it
        // switches to the end-of-list text.
        this.loadingMore = loadingMore;
        notifyDataSetChanged();
    }

    public boolean isOnlyMyTopicSelected() {
        return onlyMyTopicSelected;
    }

    /**
     * 拉黑或不感兴趣后，把该用户从列表中移除
     */
    public void onCriteriaChanged(String userId) {
        // Removes every entry with this id, not just the first. Removing through the iterator
        // avoids a ConcurrentModificationException while walking the list.
        Iterator<SearchUserInfoModel> iterator = users.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().id, userId)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    private boolean hasBanner() {
        SpannableString text = callback.getBannerText();
        // Requires non-empty text and a per-user preference that defaults to true, so a user who
        // has never turned the tips off sees the banner.
        return text != null && text.length() > 0 && PreferenceHelper.get(UserManager.getInstance().getUserId())
                .getBoolean("display_banner_tips", true);
    }

    @Override
    public int getItemCount() {
        // The footer adds one row, and the banner adds one more. Example: 5 users with a banner
        // give 7 rows; the banner is row 0, the users are rows 1 to 5, and the footer is row 6.
        return users.size() + (hasBanner() ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasBanner() && position == 0) {
            return TYPE_BANNER;
        }
        // With no users the only row besides the banner is the footer, so an empty result still
        // shows the footer.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_USER;
    }

    private SearchUserInfoModel getUser(int position) {
        // Shifts past the banner; with a banner, position 3 maps to users.get(2).
        return users.get(hasBanner() ? position - 1 : position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_BANNER) {
            return new BannerHolder(inflater.inflate(R.layout.layout_search_list_banner, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.layout_search_list_footer, parent, false));
        }
        return new UserHolder(inflater.inflate(R.layout.layout_item_search_user, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type. Any holder that is neither a banner
        // nor a footer is bound as a user row.
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bind();
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).bind();
        } else {
            ((UserHolder) holder).bind(getUser(position));
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        TextView textView;
        CheckBox onlyMyTopicBox;

        BannerHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.txt_banner_tips);
            onlyMyTopicBox = (CheckBox) itemView.findViewById(R.id.cb_only_my_topic);
            itemView.findViewById(R.id.img_close_banner).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only notifies the callback. The banner stays until hasBanner turns false and
                    // the list is refreshed.
                    callback.closeBanner();
                }
            });
        }

        void bind() {
            textView.setText(callback.getBannerText());
            // The old listener is removed before setChecked, so restoring the state on a rebind is
            // not taken as a user change and does not trigger reloadAll.
            onlyMyTopicBox.setOnCheckedChangeListener(null);
            onlyMyTopicBox.setChecked(onlyMyTopicSelected);
            onlyMyTopicBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is set before reloadAll, so the host sees the new choice when it
                    // reloads.
                    onlyMyTopicSelected = isChecked;
                    callback.reloadAll();
                }
            });
        }
    }

    class UserHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView infoView;
        TextView numberView;
        TextView propertyView;
        TextView topicsView;

        UserHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.img_avatar);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            infoView = (TextView) itemView.findViewById(R.id.txt_info);
            numberView = (TextView) itemView.findViewById(R.id.txt_sort_number);
            propertyView = (TextView) itemView.findViewById(R.id.txt_sort_property);
            topicsView = (TextView) itemView.findViewById(R.id.txt_common_topics);
        }

        void bind(final SearchUserInfoModel user) {
            nameView.setText(user.nick_name);
            String info = ProfileFormatter.formatAge(context, user.birthday);
            // The online label is added only when the filter asks for online users only and this
            // user's online flag is 1.
            if (callback.getConfiguration() != null && callback.getConfiguration().isOnlineOnly() && user.online == 1) {
                info = info + " " + context.getString(R.string.search_user_online);
            }
            infoView.setText(info);
            ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(user.getAvatarUrl()), avatarView);

            // The right-hand label depends on the sort key: distance, the number of shared
            // interest tags, the number of shared books, movies and songs, or, for any other key,
            // the similarity rate.
            if ("distance_asc".equals(sortBy)) {
                UserDisplayHelper.showDistance(context, numberView, propertyView, UserDisplayHelper.formatDistance(context, user));
            } else if ("same_interest_tags_count_desc".equals(sortBy)) {
                UserDisplayHelper.showSortLabel(context, numberView, propertyView, countInterests(user) + context.getString(R.string.senior_search_unit_item), true);
            } else if ("same_book_movie_song_count_desc".equals(sortBy)) {
                // Example: 2 shared books, 1 movie and 0 songs give 3 items.
                int count = user.common_books_number + user.common_movies_number + user.common_songs_number;
                UserDisplayHelper.showSortLabel(context, numberView, propertyView, count + context.getString(R.string.senior_search_unit_item), false);
            } else {
                UserDisplayHelper.showMatchRate(context, numberView, propertyView, user.similarity);
            }

            // 按话题分类查看时显示共同话题
            TopicCategoryResponse.TopicCategoryModel category = callback.getTopicCategory();
            // Topics are hidden unless a category is set and the user has at least one common
            // topic. Visibility is set on both paths because holders are recycled from other
            // users.
            if (category != null && user.common_topics != null && !user.common_topics.isEmpty()) {
                topicsView.setText(TextUtils.join(" ", user.common_topics));
                topicsView.setVisibility(View.VISIBLE);
            } else {
                topicsView.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so a recycled row opens the user it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(context, user.id);
                }
            });
        }

        private int countInterests(SearchUserInfoModel user) {
            // Null categories count as zero. Example: 2 life tags, 1 food tag and null for the
            // rest give 3.
            int count = 0;
            count += user.life != null ? user.life.size() : 0;
            count += user.food != null ? user.food.size() : 0;
            count += user.travel != null ? user.travel.size() : 0;
            count += user.sport != null ? user.sport.size() : 0;
            count += user.pet != null ? user.pet.size() : 0;
            return count;
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View reduceButton;

        FooterHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.txt_footer);
            reduceButton = itemView.findViewById(R.id.btn_reduce_criteria);
            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 放宽条件：去掉不常用的条件后从第一页追加搜索
                    callback.reduceCriteriaToSearch();
                    // loadingMore is reset before the request, so the footer returns to loading
                    // and paging can continue over the reduced results.
                    setLoadingMore(false);
                    callback.onLoadMore();
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only after paging has stopped does a tap on the text report changeCondition;
                    // while loading, the tap does nothing.
                    if (loadingMore) {
                        callback.onMessage("changeCondition");
                    }
                }
            });
        }

        void bind() {
            // Binding this footer is what triggers paging. Every rebind while the flag is false
            // requests again, so the host sets it to true to stop the requests.
            if (!loadingMore) {
                textView.setText(R.string.search_list_loading_more);
                reduceButton.setVisibility(View.GONE);
                callback.onLoadMore();
            } else if (!callback.isReduceCriteria() && callback.containsKnownCriteria()) {
                SearchCriteriaRecorder recorder = callback.getCriteriaRecorder();
                // Without a recorder the hint shows a count of 0.
                int selected = recorder != null ? recorder.getSelectedCount() : 0;
                textView.setText(context.getString(R.string.search_list_reduce_hint, selected));
                reduceButton.setVisibility(View.VISIBLE);
            } else {
                textView.setText(R.string.search_list_no_more);
                reduceButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * getBannerText is called through hasBanner on every count, type and position lookup, as well
     * as when the banner is bound.
     */
    public interface AdapterCallback {
        SearchCriteriaRecorder getCriteriaRecorder();

        void onMessage(String event);

        void onLoadMore();

        void reduceCriteriaToSearch();

        boolean isReduceCriteria();

        TopicCategoryResponse.TopicCategoryModel getTopicCategory();

        boolean containsKnownCriteria();

        SpannableString getBannerText();

        void reloadAll();

        void closeBanner();

        SearchFilter getConfiguration();
    }
}
