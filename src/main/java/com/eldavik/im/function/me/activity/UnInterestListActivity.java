/*
 * Shows the paged list of UserNotInterest entries from UserManager, reusing the black-list layout
 * with its own title and empty text. onCreate wires the back button, the list's load-more listener
 * and its empty view, then requests the first page. Each request goes through loadNotInterestList
 * with the current pageIndex, and a callback holding this activity receives the result.
 */
package com.eldavik.im.function.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UninterestModel;
import com.eldavik.im.function.me.adapter.UninterestAdapter;
import com.eldavik.im.publics.widget.OptionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 不感兴趣的朋友列表
 */
public class UnInterestListActivity extends BaseActivity{

    private final String tag="BlackListActivity";
    private ImageView backButton;
    private TextView titleText;
    private TextView emptyView;
    OptionListView blackList;
    UninterestAdapter uninterestAdapter;
    /**
     * Page requested next; starts at 1 for the first page.
     */
    int pageIndex=1;
    int totalCount=0;
    /**
     * Marks a request in flight; loadNotInterestList sets it at the start of each request.
     */
    boolean loading=false;
    List<UninterestModel.UserNotInterest> notInterestList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        backButton= (ImageView) findViewById(R.id.toolbar_back);
        titleText= (TextView) findViewById(R.id.toolbar_title);
        emptyView= (TextView) findViewById(R.id.empty_view);

        emptyView.setText(getString(R.string.uninterest_list_empty_content));
        titleText.setText(R.string.setting_uninterestlist);

        blackList= (OptionListView) findViewById(R.id.black_list);
        blackList.setOnLoadMoreListener(new LoadMoreListener(this));
        // From here the list manages emptyView's visibility; loadNotInterestList still hides it at
        // the start of each request.
        blackList.setEmptyView(emptyView);
        backButton.setOnClickListener(new BackClickListener(this));


        loadNotInterestList();
    }


    /**
     * 加载用户列表
     */
    final void loadNotInterestList(){
        // Hides the empty text and shows loading before the request is made, so no empty message
        // shows while a page is pending.
        emptyView.setVisibility(View.GONE);
        showLoading(true);
        loading=true;
        UserManager.getInstance().getUninterestList(pageIndex,new InterestListCallback(this));
    }


}
