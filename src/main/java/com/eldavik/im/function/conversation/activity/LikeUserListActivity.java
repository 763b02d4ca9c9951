package com.eldavik.im.function.conversation.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.LikeUserListResponseModel;
import com.eldavik.im.core.log.Logger;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.util.WaveHelper;
import com.eldavik.im.function.conversation.adapter.LikeUserListAdapter;
import com.eldavik.im.function.conversation.event.LikeEvent;
import com.eldavik.im.publics.dialog.OptionMenuDialog;
import com.eldavik.im.publics.widget.RefreshHeaderView;
import com.eldavik.im.publics.widget.RefreshableRecyclerViewWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 喜欢的人和喜欢我的都用同一个ListActivity来做
 */

public class LikeUserListActivity extends BaseActivity implements View.OnClickListener,OptionMenuDialog.OptionListener {

    Context context;
    TextView titleView;
    private TextView emptyViewText;
    private RecyclerView friendList;

    RefreshableRecyclerViewWrapper refreshLayout;;
    private RefreshHeaderView       loadingView;
    View emptyView;
    int listType;
    /**
     * 第一页的index，服务端从1开始
     */
    int firstPage = 0;
    /**
     * Server pages start at 1, so the first request is firstPage + 1, which is 1.
     */
    int startPage = firstPage + 1;
    LinearLayoutManager layoutManager;
    List<LikeUserListResponseModel.LikeUserModel> likeUsers;
    LikeUserListAdapter adapter;
    boolean loading = false;
    private RotateAnimation rotateAnimation;
    WaveHelper waveController;
    String title;
    private String emptyHint;
    /**
     * Set when an item is picked for the option menu; -1 means nothing has been picked yet.
     */
    int selectedIndex = -1;
    int pageCount = 0;

    // Lets the separate listener classes reload a page.
    static void access$7100(LikeUserListActivity activity, int page) {
        activity.loadFriendList(page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_user_ilst);
        context = LikeUserListActivity.this;

        listType = getIntent().getIntExtra("list_type", 0);
        switch (listType) {
            case 0:
                title = ConfigManager.getInstance(this).getString(R.string.liked_list_title, "me.likesomebody.title");
                emptyHint = getString(R.string.liked_list_empty_hint);
                break;
            case 1:
                // This branch sets no title, so the toolbar title stays empty here.
                emptyHint = getString(R.string.other_like_me_list_empty_hint);
                break;
        }

        // Views must exist before loading, because callbacks fill the adapter and empty view.
        initViews();
        loadFriendList(1);
        // Registered after the first load; unregistered in onDestroy to avoid delivering events to
        // a finished activity.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        findViewById(R.id.toolbar_back).setOnClickListener(this);

        refreshLayout = (RefreshableRecyclerViewWrapper) findViewById(R.id.refresh_layout);
        friendList = (RecyclerView) findViewById(R.id.rv_friend_list);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        emptyViewText = (TextView) findViewById(R.id.empty_view_text);

        titleView.setText(title);
        emptyViewText.setText(emptyHint);

        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        friendList.setLayoutManager(layoutManager);
        adapter = new LikeUserListAdapter(this,new ArrayList<LikeUserListResponseModel.LikeUserModel>());
        adapter.setItemListener(new LikeUserItemListener(this));
        friendList.setAdapter(adapter);

        // Spins around its own centre once per second, repeating until stopped.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(1000);//设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        loadingView = new RefreshHeaderView(this);

        waveController = new WaveHelper(loadingView.getWaveView());

        refreshLayout.setHeaderView(loadingView, new LikeUserRefreshHeaderCallback(this));
        refreshLayout.setOnRefreshListener(new LikeUserRefreshListener(this));

        friendList.addOnScrollListener(new LikeUserScrollListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Returns RESULT_OK so the caller can refresh its own state after this screen
                // closes.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void loadFriendList(int page) {
        Logger.getInstance().log("LikeUserListActivity", "getFriendList.page=" + page);
        // Only type 0 uses the liked list; every other type requests the users who liked me.
        if (listType == 0) {
            UserManager.getInstance().getLikedUserList(page, new LikedUserListCallback(this, page));
        } else {
            UserManager.getInstance().getOtherLikeMeUserList(page, new OtherLikeMeListCallback(this, page));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeEventReceived(LikeEvent event) {
        // Any like change reloads from page 1 instead of patching the shown list.
        loadFriendList(1);
    }

    @Override
    public void onOptionSelected(int position, View view) {
        // Option 0 removes the user at selectedIndex, which must have been set by the item
        // listener before the menu opened.
        if(position == 0) {
            /**
             * 删除
             */
            final LikeUserListResponseModel.LikeUserModel userModel = adapter.getUser(selectedIndex);
            showLoading(true);
            UserManager.getInstance().removeLikedUser(userModel.id,new RemoveLikedUserCallback(this));

        }
    }
}
