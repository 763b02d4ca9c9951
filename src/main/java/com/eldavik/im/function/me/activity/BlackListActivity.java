/*
 * Shows the user's blacklist as a paged list and lets each entry be removed. onLoadData wires the
 * views and asks for the first page. Later pages load when the list asks for more, but only while
 * no request is in flight and page has not passed the page_count from the last response. Each
 * response is appended to friends, the list shared with the adapter, which is created on the first
 * non-null response. Removing an entry calls the server and the RongIM client, then drops it from
 * friends at once.
 */
package com.eldavik.im.function.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.FriendsResponseModel;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.me.adapter.BlacklistAdapter;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.publics.widget.OptionListView;
import com.eldavik.im.rx.AppSchedulers;

import io.reactivex.observers.DisposableObserver;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {
	
	private OptionListView listView;
	private BlacklistAdapter adapter;
	private ImageView backButton;
	private TextView titleView;
	private View emptyView;
	
	private final String TAG = "BlackListActivity";
	
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page arrives.
	 */
	private int page = 1;
	/**
	 * Page total reported by the server; it stays 0 until the first response, so load-more does
	 * nothing before then.
	 */
	private int pageCount = 0;
	
	/**
	 * True while a page request is in flight; it blocks duplicate load-more requests.
	 */
	private boolean loading = false;
	
	private List<FriendsResponseModel.FriendModel> friends = new ArrayList<FriendsResponseModel.FriendModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		
		onLoadData();
	}
	
	@Override
	protected void onLoadData() {
		backButton = (ImageView)findViewById(R.id.toolbar_back);
		titleView = (TextView)findViewById(R.id.toolbar_title);
		titleView.setText(R.string.setting_blacklist);
		emptyView = findViewById(R.id.empty_view);
		listView = (OptionListView)findViewById(R.id.black_list);
		listView.setEmptyView(emptyView);
		listView.setOnLoadMoreListener(new OptionListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Example: with pageCount 3, pages 1 to 3 load in turn; after page 3 arrives page
				// becomes 4, and further calls do nothing.
				if (loading == false && page <= pageCount) {
					loadBlackList();
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		emptyView.setVisibility(View.GONE);
		
		loadBlackList();
	}
	
	private void loadBlackList() {
		loading = true;
		onStatusBarChanged(true);
		ApiServiceLocator.getService().getBlackList(page).subscribe(addDisposable(new DisposableObserver() {
			@Override
			public void onNext(Object result) {
				handleFriends((FriendsResponseModel) result);
			}

			public void handleFriends(FriendsResponseModel result) {
				Logger.info(TAG, "onSuccess black list!");
				if (result != null) {
					pageCount = result.page_count;
					if (adapter == null) {
						adapter = new BlacklistAdapter(BlackListActivity.this, friends);
						listView.setAdapter(adapter);
						
						adapter.setOnItemClickListener(new BlacklistAdapter.OnItemClickListener() {
							
							@Override
							public void onClick(int position) {
								FriendsResponseModel.FriendModel model = friends.get(position);
								ApiServiceLocator.getService().removeFromBlackList(model.id).compose(AppSchedulers.ioToMain())
										.subscribe(addDisposable(new DisposableObserver() {
											@Override
											public void onNext(Object result) {
											}

											@Override
											public void onError(Throwable e) {
												Toast.makeText(BlackListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onComplete() {
											}
										}));
								RongIMClient.getInstance().removeFromBlacklist(model.rongyun_id, null);
								// The entry leaves the local list whatever the server replies; a
								// failed request only shows a toast.
								friends.remove(model);
								adapter.notifyDataSetChanged();
								listView.closeAll();
							}
						});
					}
					
					// loading is cleared only here and in onError, so a null or empty response
					// leaves it true and later load-more calls stay blocked.
					if (result.friends != null && result.friends.size() > 0) {
						friends.addAll(result.friends);
						page++;
						loading = false;
					}
					
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Throwable e) {
				Logger.info(TAG, "onFailed black list!");
				Toast.makeText(BlackListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				// Cleared on failure so a later load-more can retry the same page, since page was
				// not advanced.
				loading = false;
				onStatusBarChanged(false);
			}

			@Override
			public void onComplete() {
				onStatusBarChanged(false);
			}
		}));
	}

	
}
