/*
 * Lists the users who liked one item, identified by user_id and scene_id extras, in a paged list
 * that fetches 60 likes per request as the user scrolls. start packs the ids and an initial count
 * into the intent. onCreate reads them, shows the count in the title, hides the list behind a
 * loading indicator and requests page 1. showLikes replaces or appends items, updates paging and
 * the title from the response, and refreshes the adapter. The loading flag with page and
 * totalPages gates further fetches, as in NotificationActivity.
 */
package com.eldavik.im.function.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.core.log.Logger;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PraisedPersonActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    int totalPages;
    int page;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * Stays -1 until the extras or a response supply a count, so the title reads (-1) if neither
     * has.
     */
    private int totalCount = -1;
    private String userId;
    private String sceneId;
    List<LikeListResponseModel.Item> likeItems = new ArrayList<>(50);
    /**
     * Set true when a request is sent and not reset within this class; while true, loadLikes sends
     * nothing.
     */
    boolean loading = false;
    View.OnClickListener clickListener = new PraisedClickListener(this);

    private View cancelButton;
    private TextView titleView;
    private ListView listView;
    private View emptyView;
    BaseAdapter adapter = new PraisedAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praised_person);

        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.pic_default_homeavatar)
                .showImageOnLoading(R.drawable.pic_default_homeavatar)
                .showImageForEmptyUri(R.drawable.pic_default_homeavatar)
                .displayer(new RoundedBitmapDisplayer(DisplayUtil.dp2px(this, 5.0F)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras fall back to -1 and empty strings; with no extras bundle at all,
            // userId and sceneId stay null.
            totalCount = bundle.getInt("total_count", -1);
            userId = bundle.getString("user_id", "");
            sceneId = bundle.getString("scene_id", "");
        }

        titleView = (TextView) findViewById(R.id.toolbar_title);
        cancelButton = findViewById(R.id.toolbar_cancel);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        cancelButton.setOnClickListener(this);
        // Shows the caller's count at once; showLikes overwrites it with the server's total_count.
        titleView.setText("赞过的人（" + totalCount + "）");

        emptyView = findViewById(R.id.empty_ly);
        ((TextView)emptyView.findViewById(R.id.empty_text)).setText("还没有人点赞");
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(this);

        showLoading(true);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        loadLikes();
    }

    private void loadLikes() {
        if (!loading) {
            loading = true;
            // page starts at 0, so the first request is for page 1, 60 per page.
            NotificationManager.getInstance().getLikes(userId, sceneId, 60, page + 1, new LikeListCallback(this));
        }
    }

    private void showLikes(LikeListResponseModel model) {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        // The server's total replaces the launch-time count, so the title tracks the latest
        // response.
        totalCount = model.total_count;
        page = model.page;
        totalPages = model.total_pages;
        titleView.setText("赞过的人（" + totalCount + "）");
        // A page-1 response replaces the list; later pages append in server order.
        if (model.page == 1) {
            likeItems.clear();
        }
        likeItems.addAll(model.items);
        adapter.notifyDataSetChanged();
    }

    /**
     * These extra keys must match the ones onCreate reads.
     */
    public static void start(Context context, String userId, String sceneId, int totalCount) {
        Intent intent = new Intent(context, PraisedPersonActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("scene_id", sceneId);
        intent.putExtra("total_count", totalCount);
        context.startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.getInstance().debug("PraisedPersonActivity", "onScroll.firstVisibleItem" + firstVisibleItem + ",visibleItemCount="
                + visibleItemCount + ",totalItemCount=" + totalItemCount);
        // Same trigger as NotificationActivity: one row short of the end or beyond, and only while
        // page is below totalPages.
        if (((firstVisibleItem + visibleItemCount) >= totalItemCount - 1) && page < totalPages) {
            loadLikes();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_cancel) {
            // Only the cancel button registers this listener, so other ids fall through.
            finish();
        }
    }

    /**
     * Per-row view references kept so rows can be reused.
     */
    class AvatarTextHolder {
        public ImageView avatarView;
        public TextView textView;
    }

    class PraisedItemHolder {
        public View itemView;
        public ImageView avatarView;
        public TextView nameView;
        public View contentView;
        public ImageView imageView;
        public TextView textView;
        public ImageView imageView2;
        public ImageView imageView3;
        public TextView textView2;
        public ImageView imageView4;
        public ImageView imageView5;
        public TextView textView3;
        public ImageView imageView6;
        public View itemView2;
        public View itemView3;
        public ImageView badgeView;
    }
}
