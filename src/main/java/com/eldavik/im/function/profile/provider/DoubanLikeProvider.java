/*
 * Shows a user's liked Douban books, movies or music on a profile page as a preview grid of up to
 * eight items in rows of four, with a count, a shared-likes title and links. createView must run
 * first: it stores the context and looks up the views that onUserUpdated later fills.
 * onUserUpdated reads the list matching currentType from the user's extra data, copies its first
 * eight entries into a preview list, wraps them in a DoubanImageAdapter and lays out the item
 * views by hand. Tapping an item opens its Douban detail page in WebViewActivity, and the "all"
 * link opens DoubanViewActivity for the full list.
 */
package com.eldavik.im.function.profile.provider;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.douban.model.DoubanSubject;
import com.eldavik.im.db.RealmDoubanInfo;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.info.activity.DoubanViewActivity;
import com.eldavik.im.function.info.adapter.DoubanImageAdapter;

import io.realm.RealmList;

/**
 * 个人资料页面内容-豆瓣信息相关控件处理
 */
public class DoubanLikeProvider extends ProfileProvider {
    /**
     * The code of each constant indexes douban_types_placeholder, is passed to the adapter as the
     * item view type and is sent to DoubanViewActivity as the "type" extra.
     */
    public enum DoubanType {
        BOOK(0), MOVIES(1), AUDIO(2);
        private final int code;

        private DoubanType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Inverse of getCode; any code other than 0, 1 or 2 gives null, so callers must check for
         * null.
         */
        public static DoubanType fromCode(int code) {
            DoubanType type = null;
            switch (code) {
                case 0:
                    type = BOOK;
                    break;
                case 1:
                    type = MOVIES;
                    break;
                case 2:
                    type = AUDIO;
                    break;
            }
            return type;
        }
    }

    /**
     * Set in createView and used by every later view, string and Intent call, so createView has to
     * come before onUserUpdated.
     */
    private Context context;

    private DoubanImageAdapter adapter;
    private View rootView;
    private LinearLayout itemContainer;
    private View itemLayout;
    private TextView countText;
    private TextView allLikeText;
    private TextView titleText;
    /**
     * Indexed by DoubanType code to pick the string resource for the item count; it needs at least
     * three entries.
     */
    int[] douban_types_placeholder;
    /**
     * When this is null, onUserUpdated only hides the whole section.
     */
    private DoubanType currentType;


    /**
     * Maps the type to the user's matching list (AUDIO reads the music list); null when there is
     * no user or no extra data.
     */
    private RealmList<RealmDoubanInfo> getDoubanItems(DoubanType type) {
        if (user == null || user.getUserExtra() == null) {
            return null;
        } else {
            switch (type) {
                case BOOK:
                    return user.getUserExtra().getBooks();
                case AUDIO:
                    return user.getUserExtra().getMusics();
                case MOVIES:
                    return user.getUserExtra().getMovies();
                default:
                    return null;
            }
        }
    }

    /**
     * Number of items the shown user has in common with the viewer for this type, or 0 when the
     * user or extra data is absent.
     */
    private int getCommonCount(DoubanType type) {
        if (user == null || user.getUserExtra() == null) {
            return 0;
        } else {
            switch (type) {
                case BOOK:
                    return user.getUserExtra().getCommon_books_number();
                case AUDIO:
                    return user.getUserExtra().getCommon_songs_number();
                case MOVIES:
                    return user.getUserExtra().getCommon_movies_number();
                default:
                    return 0;
            }
        }
    }

    /**
     * Rebuilds the whole section from the current user data, and hides it when there is no extra
     * data, no type or an empty list.
     */
    @Override
    public void onUserUpdated() {
        if (isContextDestroyed()) {
            return;
        }
        if (user.getUserExtra() != null && currentType != null) {
            RealmList<RealmDoubanInfo> previewItems = new RealmList<>();
            RealmList<RealmDoubanInfo> items = getDoubanItems(currentType);
            if (items == null || items.size() == 0) {
                rootView.setVisibility(View.GONE);
                return;
            } else {
                rootView.setVisibility(View.VISIBLE);
            }
            // The "all" link appears only when the preview cuts the list short; with exactly 8
            // items it stays hidden.
            if (items.size() > 8) {
                allLikeText.setVisibility(View.VISIBLE);
                updateAllLikeText();
            } else {
                allLikeText.setVisibility(View.GONE);
            }
            copyPreviewItems(items, previewItems);
            // A new adapter is made on each update; the item click listeners below read the
            // adapter field at click time, so they reach this new one and its listener.
            adapter = new DoubanImageAdapter(context, previewItems, getCommonCount(currentType));
            // The resource picked for the current type is formatted with the full list size, not
            // the preview size; 12 books shows 12 even though 8 are drawn.
            countText.setText(context.getString(douban_types_placeholder[currentType.getCode()], items.size()));
            // The shared-likes title appears only when the profile belongs to someone other than
            // the signed-in user.
            if (!user.getId().equals(UserManager.getInstance().getCurrentUser().getId())) {
                titleText.setText(context.getString(R.string.same_like_numbers, getCommonCount(currentType)));
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }

            // Old rows are dropped first so that repeated updates do not stack grids.
            itemContainer.removeAllViews();
            LinearLayout itemLayoutTemp = null;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Starts a new row at every fourth item and adds the finished previous row; 7
                // items make rows of 4 and 3, and 8 items make two full rows.
                if (i % 4 == 0 || itemLayoutTemp == null) {
                    if (itemLayoutTemp != null) {
                        itemContainer.addView(itemLayoutTemp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    itemLayoutTemp = new LinearLayout(context);
                    itemLayoutTemp.setWeightSum(4f);
                }
                DoubanImageAdapter.ImageViewHolder itemViewHolder = adapter.createItemViewHolder(itemLayoutTemp, currentType.getCode());
                itemViewHolder.position = i;
                View itemView = itemViewHolder.getItemView();
                itemView.setTag(itemViewHolder);
                // Width 0 with weight 1 inside a row of weight sum 4 gives each cell a quarter of
                // the width, even in a short last row.
                itemLayoutTemp.addView(itemView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                adapter.bindItem(itemViewHolder, i);
                // The holder stored as the tag carries the preview index; the click is dropped
                // until the adapter listener below is set.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.getListener() != null && v.getTag() instanceof DoubanImageAdapter.ImageViewHolder) {
                            DoubanImageAdapter.ImageViewHolder holder = (DoubanImageAdapter.ImageViewHolder) v.getTag();
                            adapter.getListener().onItemClick(holder.position);
                        }
                    }
                });
            }
            // The last row is never closed inside the loop, so it is added here.
            itemContainer.addView(itemLayoutTemp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // The position is an index into the preview, and the preview holds the first entries
            // of the full list in order, so the same index picks the item from the full list to
            // build its detail URL.
            adapter.setListener(new DoubanImageAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String url = "";
                    if (currentType == DoubanType.BOOK) {
                        String itemId = ((DoubanSubject) user.getUserExtra().getBooks().get(position)).getId();
                        String urlTypeBook = context.getString(R.string.url_douban_detail_arg1_book);
                        url = context.getString(R.string.url_douban_detail, urlTypeBook, itemId);
                    } else if (currentType == DoubanType.MOVIES) {
                        String urlTypeBook = context.getString(R.string.url_douban_detail_arg1_movie);
                        String itemId = ((DoubanSubject) user.getUserExtra().getMovies().get(position)).getId();
                        url = context.getString(R.string.url_douban_detail, urlTypeBook, itemId);
                    } else if (currentType == DoubanType.AUDIO) {
                        String urlTypeBook = context.getString(R.string.url_douban_detail_arg1_music);
                        String itemId = ((DoubanSubject) user.getUserExtra().getMusics().get(position)).getId();
                        url = context.getString(R.string.url_douban_detail, urlTypeBook, itemId);
                    }
                    openDetailUrl(url);
                }
            });
            // Passes the user id and type code so DoubanViewActivity can show the complete list
            // for this type.
            allLikeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DoubanViewActivity.class);
                    intent.putExtra("user_id", user.getId());
                    intent.putExtra("type", currentType.getCode());
                    context.startActivity(intent);
                }
            });
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the "all" link label for the current type; with no type the text is left as it was.
     */
    private void updateAllLikeText() {
        if (currentType == DoubanType.BOOK) {
            allLikeText.setText(context.getString(R.string.all_like_book));
        } else if (currentType == DoubanType.MOVIES) {
            allLikeText.setText(context.getString(R.string.all_like_movies));
        } else if (currentType == DoubanType.AUDIO) {
            allLikeText.setText(context.getString(R.string.all_like_musics));
        }
    }

    /**
     * Copies at most the first 8 entries, in order; a list of 3 copies 3, a list of 20 copies
     * entries 0 to 7.
     */
    private void copyPreviewItems(RealmList<RealmDoubanInfo> itemsAll, RealmList<RealmDoubanInfo> previewItems) {
        int size = (itemsAll == null || itemsAll.size() <= 8) ? itemsAll.size() : 8;
        for (int i = 0; i < size; i++) {
            previewItems.add(itemsAll.get(i));
        }
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.provider_douban_like_ly, null);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.info_list_view);
        itemLayout = rootView.findViewById(R.id.info_item_ly);
        countText = (TextView) rootView.findViewById(R.id.info_tv_item);
        allLikeText = (TextView) rootView.findViewById(R.id.info_all_like);
        titleText = (TextView) rootView.findViewById(R.id.info_title);
        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Opens the given URL in the in-app WebViewActivity through its "content_url" extra.
     */
    private void openDetailUrl(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("content_url", url);
        context.startActivity(intent);
    }
}
