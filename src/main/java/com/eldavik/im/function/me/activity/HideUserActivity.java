/*
 * Lists the users on the current account's hidden list page by page, and lets each row open that
 * user's profile or take the user off the list. onCreate wires the list's empty view and load-more
 * listener, then onInitViews resets the list and loads the first page. Each successful load
 * appends to hiddenUsers, advances page and stores the server's page count. The adapter is built
 * on the first successful callback over the same hiddenUsers list, so changing that list and
 * calling notifyDataSetChanged updates the rows. The loading flag stops load-more from starting a
 * second request while one is in flight.
 */
package com.eldavik.im.function.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.function.me.adapter.HideUserAdapter;
import com.eldavik.im.function.me.model.HideUserModel;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.publics.widget.OptionListView;

import java.util.ArrayList;
import java.util.List;

public class HideUserActivity extends BaseActivity {

    private final String logTag = "HideUserActivity";

    /**
     * 页面逻辑
     */

    private int page = 1;
    /**
     * Page count from the last successful response; 0 until then, so load-more does nothing before
     * the first page arrives.
     */
    private int pageCount = 0;
    /**
     * Set by loadHiddenUsers and cleared by both callbacks, so at most one page request runs at a
     * time.
     */
    private boolean loading = false;

    /**
     * 页面布局
     */
    private ImageView backButton;
    private TextView titleView;
    private OptionListView listView;
    private View emptyView;

    private Context context;

    /*
    存放界面需要使用的数据模型：隐身用户列表
     */
    private List<HideUserModel.UserModel> hiddenUsers;
    /*
    Adapter与ListView绑定。这样，Adapter向ListView提供View对象。
     */
    private HideUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hide_user);

        emptyView = findViewById(R.id.empty_view);
        listView = (OptionListView) findViewById(R.id.hide_list);
        listView.setEmptyView(emptyView);

        /*
        加载更多接口，未在加载且还有剩余页面时加载下一页
         */
        listView.setOnLoadMoreListener(new OptionListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A scroll-triggered load while a request is running is dropped, not queued.
                if (loading) {
                    return;
                }
                // page is the next page to fetch, e.g. with pageCount 3, after pages 1–3 load page
                // is 4 and 4 <= 3 stops further requests.
                if (page <= pageCount) {
                    loadHiddenUsers();
                }
            }
        });
        onInitViews();

    }

    @Override
    protected void onInitViews() {
        emptyView.setVisibility(View.GONE);
        // Kept for the callbacks, which run inside anonymous classes and need a Context for toasts
        // and intents.
        context = this;
        // The adapter built later wraps this exact list, so rows always reflect its contents.
        hiddenUsers = new ArrayList<>();
        backButton = (ImageView) findViewById(R.id.toolbar_back);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.daily_test_hide_title));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadHiddenUsers();
    }

    private void loadHiddenUsers() {

        // Marks a request in flight; both callbacks clear the flag and call
        // onStatusBarChanged(false).
        loading = true;
        onStatusBarChanged(true);

        UserManager.getInstance().fetchHideList(page, new ResultCallback<HideUserModel>() {

            /**
             * 成功获取数据的回调函数。
             * @param result 获取数据
             */
            @Override
            public void onSuccess(HideUserModel result) {

                TaggedLogger.getInstance().debug(logTag, "success get hide list!");
                onStatusBarChanged(false);

                // The adapter is created once, on the first success callback even if that response
                // is unsuccessful, and reused after that.
                if (adapter == null) {
                    /*
                    生成Adapter实例对象，并且设置监听函数
                     */
                    adapter = new HideUserAdapter(context, hiddenUsers);
                    adapter.setListener(new HideUserAdapter.HideItemListener() {
                        /**
                         * 左边点击事件处理函数：跳转到个人页面中
                         * @param position 左边点击事件触发的位置
                         */
                        @Override
                        public void onLeftPartClick(int position) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            // Position indexes hiddenUsers directly because the adapter is built
                            // over that same list.
                            intent.putExtra("user_id", hiddenUsers.get(position).uuid);
                            startActivity(intent);
                        }

                        /**
                         * 右边点击事件处理函数
                         * @param position 右边点击事件触发的位置
                         */
                        @Override
                        public void onRightPartClick(int position) {
                            // Ignores a click whose position is beyond the current list.
                            if (position < hiddenUsers.size()) {

                                /*
                                发送request给服务器，取消对该用户的隐身
                                 */
                                UserManager.getInstance().setHiddenToUser(hiddenUsers.get(position).uuid, false, new ResultCallback<CommonResponseModel>() {
                                    @Override
                                    public void onSuccess(CommonResponseModel result) {

                                    }

                                    @Override
                                    /**
                                     * 发生错误时进行弹窗显示
                                     */
                                    public void onFailure(CommonResponseModel result, Throwable exceptione) {
                                        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                  }
                                );


                                // The row is removed right away, before the server answers; if the
                                // request fails, only a toast appears and the user stays off the
                                // list.
                                hiddenUsers.remove(position);
                                adapter.notifyDataSetChanged();
                                listView.closeAll();
                            }
                        }
                    });

                    listView.setAdapter(adapter);
                }
                /*
                如果得到的数据正确，那么将记下这些数据，并且使得页面+1，更新对应的隐身用户列表项。
                 */
                if (result != null && result.isSuccess()) {
                    pageCount = result.page_count;
                    page++;
                    // Rows are appended as received, without checking for users already in the
                    // list.
                    hiddenUsers.addAll(result.hidden_users);
                    adapter.notifyDataSetChanged();
                }
                // Cleared even when the result was unsuccessful, so a later load-more can try the
                // same page again.
                loading = false;
            }

            /**
             * 访问服务器失败进行服务器错误の处理。
             * @param result 获取数据
             */
            @Override
            public void onFailure(HideUserModel result, Throwable exception) {
                // 弹窗显示错误信息
                exception.printStackTrace();
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                loading = false;
                onStatusBarChanged(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
