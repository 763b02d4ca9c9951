/*
 * Shows a paged, pull-to-refresh list of people matching the criteria held by a parent SearchView,
 * with loading, empty-result, no-network and profile-guide states. reloadSearch resets paging and
 * calls requestSearch. requestSearch checks the preconditions and network, then calls
 * UserManager.searchFriends. Its callback sorts the results locally, replaces or appends the
 * adapter's data, and flags the list as finished once the server's last page is reached. The flags
 * requesting, refreshing, hidden, needReload and reduceCriteria, plus nextPage, are shared by the
 * listeners, adapter callbacks and visibility hooks. setSearchParentView must be called before any
 * reload, scroll or adapter callback, because those paths dereference searchParentView.
 */
package com.eldavik.im.function.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.GifLoadingView;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.api.model.TopicCategoryResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.ListSearchResponseModel;
import com.eldavik.im.core.component.security.user.model.SearchUserInfoModel;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.NetworkUtils;
import com.eldavik.im.db.RealmDoubanInfo;
import com.eldavik.im.db.RealmUserExtra;
import com.eldavik.im.function.compat.UserDisplayHelper;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.main.adapter.MainLinearLayoutManage;
import com.eldavik.im.function.search.Adapter.SearchListAdapter;
import com.eldavik.im.function.search.SearchFilter;
import com.eldavik.im.function.search.contract.SearchCallbackWrapper;
import com.eldavik.im.function.search.contract.SearchView;
import com.eldavik.im.function.search.model.SearchCriteriaRecorder;
import com.eldavik.im.function.search.model.SearchCriteriaSet;
import com.eldavik.im.publics.widget.ptr.PtrRecyclerView;
import com.eldavik.im.publics.widget.ptr.PtrState;
import com.eldavik.im.publics.widget.ptr.PtrStateListener;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the adapter's callback and the search callback wrapper, so the adapter and the
 * parent call back into this view for paging, reduced criteria, banner actions and messages.
 */
public class SearchListView extends RelativeLayout implements SearchListAdapter.AdapterCallback, SearchCallbackWrapper {

	@BindView(R.id.loading_view_main_search)
	GifLoadingView mLoadingView;
	@BindView(R.id.ptr_recycler_view)
	PtrRecyclerView ptrRecyclerView;
	@BindView(R.id.layout_no_network)
	LinearLayout layoutNoNetwork;
	@BindView(R.id.fl_empty_container)
	RelativeLayout mFlEmptyContainer;
	@BindView(R.id.btn_refresh)
	View btnRefresh;

	/**
	 * Set in initViews: recyclerView is the refreshable view inside ptrRecyclerView, and
	 * headerLoadingView is the gif in the pull-down header.
	 */
	RecyclerView recyclerView;
	GifLoadingView headerLoadingView;

	private SearchListAdapter searchAdapter;
	/**
	 * Page number used by onLoadMore. It is reset to 1 on reload and set to the server's page plus
	 * one after each successful response.
	 */
	private int nextPage;
	private TopicCategoryResponse.TopicCategoryModel targetCategory;
	private SearchView searchParentView;

	/**
	 * True while a pull-to-refresh is running. It suppresses the full-screen loading gif, because
	 * the header gif is already showing.
	 */
	boolean refreshing = false;
	/**
	 * Guards against overlapping requests. It is set just before searchFriends and cleared in both
	 * callbacks.
	 */
	private boolean requesting = false;
    /**
     * When true, the next request sends reduced criteria, appends its results instead of replacing
     * them, and shows no loading gif.
     */
    private boolean reduceCriteria = false;
	/**
	 * Records a reload that was asked for while the view was hidden or blocked by an empty-profile
	 * guide. onShow replays it.
	 */
	private boolean needReload = false;
	private boolean hidden = false;

	/**
	 * Inflation happens here, so the bound views, adapter and listeners exist right after
	 * construction. searchParentView stays null until setSearchParentView is called.
	 */
	public SearchListView(Context context, SearchFilter configuration) {
		super(context);
		this.configuration = configuration;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflateLayout(inflater);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setTargetCategory(TopicCategoryResponse.TopicCategoryModel category) {
		this.targetCategory = category;
	}

	public View inflateLayout(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_search_people_list, null);
		addView(view);
		// Binding must come after the view is added and before initViews, which reads the bound
		// ptrRecyclerView and mLoadingView.
		ButterKnife.bind(this, view);

		initViews();
		resetPage();

		return view;
	}

	private void initViews() {
		recyclerView = (RecyclerView) ptrRecyclerView.getRefreshableView();
		mLoadingView.loadAsset("questiondonevideo2.gif");
		// The header is inflated against the header wrapper without attaching, so it gets the
		// wrapper's layout params. It is then added explicitly below.
		View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pull_down_refresh, ptrRecyclerView.getHeaderWrapper(), false);
		headerLoadingView = (GifLoadingView) headerView.findViewById(R.id.loading_view_search_people);
		headerLoadingView.loadAsset("pull_down_refresh.gif");
		ptrRecyclerView.getHeaderWrapper().addView(headerView);
		// setupAdapter also registers the listeners. Its null check keeps them from being added
		// twice.
		setupAdapter();
	}

	private void resetPage() {
		nextPage = 1;
	}

	public void onShow() {
		hidden = false;
        if (needReload) {
			reloadSearch();
		}
	}

	/**
	 * While hidden, this only defers the reload. Otherwise it saves the criteria and resets paging
	 * and the reduced-criteria flag. If the parent has no recorder, nothing happens and needReload
	 * keeps its old value.
	 */
	public void reloadSearch() {
		if (hidden) {
			needReload = true;
		} else {
			SearchCriteriaRecorder recorder = searchParentView.getSearchResult();
			if (recorder != null) {
				recorder.saveToFile();
				this.needReload = false;
				this.reduceCriteria = false;
				nextPage = 1;
				if (searchAdapter != null) {
					// loadPageIfIdle skips the request while the adapter reports loading-more.
					// Clearing the flag first keeps an earlier end-of-list or failure from
					// blocking this reload.
					searchAdapter.setLoadingMore(false);
				}
				loadPageIfIdle(nextPage);
			}
		}
	}

	/**
	 * The parent's keyword is passed on as the sort key. The request is skipped while the adapter
	 * is already loading more.
	 */
	public void loadPageIfIdle(int page) {
		if (searchAdapter == null || !searchAdapter.isLoadingMore()) {
			requestSearch(page, searchParentView.getKeyword());
		}
	}

	/**
	 * Returns early when there is no recorder or a request is in flight. It also stops when a
	 * profile-based sort finds the user's own profile empty. When offline it shows the no-network
	 * state; otherwise it calls searchFriends.
	 */
	public void requestSearch(final int page, String sortBy) {
		if (searchParentView.getSearchResult() == null) {
			Logger.error("SearchListView", "mParentFragment.getRecorder() == null");
			return;
		}

		Logger.debug("SearchListView", "requestSearchList:" + page + ",sortBy : " + sortBy);

		if (requesting) {
			return;
		}

		// These two sort keys rank by overlap with the user's own profile. With nothing in the
		// profile, the check shows a guide view and the request is skipped.
		if ("same_book_movie_song_count_desc".equals(searchParentView.getKeyword())) {
			if (!checkEmptyMovies()) {
				requesting = false;
				hideLoadingAnim();
				return;
			}
		} else if ("same_interest_tags_count_desc".equals(searchParentView.getKeyword())) {
			if (!checkEmptyInterests()) {
				requesting = false;
				hideLoadingAnim();
				return;
			}
		}

		// Offline: the no-network view is shown and the pull header is reset so its spinner stops.
		// requesting is not set, so a later retry is not blocked.
		if(!NetworkUtils.isNetworkConnected(getContext())){
			layoutNoNetwork.setVisibility(VISIBLE);
			ptrRecyclerView.setVisibility(GONE);
            mFlEmptyContainer.setVisibility(VISIBLE);
            refreshing = false;
            ptrRecyclerView.resetState();
        } else {
			layoutNoNetwork.setVisibility(GONE);
			ptrRecyclerView.setVisibility(VISIBLE);
            mFlEmptyContainer.setVisibility(GONE);

            // The full-screen gif appears only for a fresh first page. Load-more and
            // reduced-criteria requests keep the current list visible.
            if (page == 1 && !reduceCriteria) {
                showLoadingAnim();
            }
            requesting = true;

            SearchCriteriaRecorder recorder = searchParentView.getSearchResult();
            Logger.debug("SearchListView", "getSearchFriends,mNeedReduceCriteria = " + reduceCriteria);
            SearchCriteriaRecorder set = reduceCriteria ? toReducedCriteria(recorder) : recorder;
            // Tells the server to limit results to the user's own topic when the adapter has that
            // option selected.
            final boolean loadOnlyMyTopic = isAdapterLoaded();
            UserManager.getInstance().searchFriends(page, set, sortBy, targetCategory, loadOnlyMyTopic, new ResultCallback<ListSearchResponseModel>() {
                @Override
                public void onSuccess(final ListSearchResponseModel model) {
                    hideLoadingAnim();

                    ReportManager.getInstance().newBuilder().setCategory("yiqi_more").setEvent("initiative_reload").send();

                    if (model != null && model.isSuccess() && model.items != null) {
                        final List<SearchUserInfoModel> users = model.items;
                        Logger.debug("SearchListView", "getSearchFriends onSuccess,mNeedReduceCriteria = " + reduceCriteria + ",count = " + model.items.size());

                        // Derived from the server's page, not the requested one. For example, a
                        // response with page 2 makes the next load-more ask for 3.
                        nextPage = model.page + 1;

                        // Each sort acts only when the keyword matches its own key, so at most one
                        // of them reorders the list.
                        sortByDistance(users, searchParentView.getKeyword());
                        sortByActive(users, searchParentView.getKeyword());

                        // A normal first page replaces the list. Later pages and reduced-criteria
                        // results are appended after dropping users already shown, so a user is
                        // not listed twice.
                        if (page == 1 && !reduceCriteria) {
                            searchAdapter.setUsers(users, searchParentView.getKeyword());
                        } else {
							List<SearchUserInfoModel> oldData = searchAdapter.getUsers();
							List<SearchUserInfoModel> newData = UserDisplayHelper.excludeUsers(users, oldData);
							searchAdapter.appendUsers(newData);
                        }

                        // True once the server has no more pages. For example, page 3 of
                        // total_pages 3 gives nextPage 4, and 4 > 3 stops further load-more
                        // requests.
                        searchAdapter.setLoadingMore(nextPage > model.total_pages);
                    }
                    // Any status other than 1 or 2 selects the data view.
                    showState(3);
                    ptrRecyclerView.resetState();
                    requesting = false;

					// After a fresh first page, the list returns to the top. The scroll is posted
					// so it runs after the adapter change has been laid out.
					if (model != null && model.page == 1 && searchAdapter.getUserCount() > 0 && !reduceCriteria) {
						recyclerView.post(new Runnable() {
							@Override
							public void run() {
								recyclerView.scrollToPosition(0);
							}
						});
					}
                }

                @Override
                public void onFailure(ListSearchResponseModel model, Throwable t) {
                    hideLoadingAnim();
                    requesting = false;
                    showState(1);
					// Setting loading-more after a failure stops automatic load-more retries. A
					// new load needs reloadSearch or the refresh button, which clear the flag.
					searchAdapter.setLoadingMore(true);
                    ptrRecyclerView.resetState();
                }
            });
        }
	}

	/**
	 * A null recorder passes through as null. Otherwise a SearchCriteriaSet is built from the
	 * recorder's criteria.
	 */
	private SearchCriteriaSet toReducedCriteria(SearchCriteriaRecorder recorder) {
        return recorder == null ? null : SearchCriteriaSet.createFrom(recorder);
	}

	/**
	 * Skipped during pull-to-refresh. INVISIBLE hides the list but keeps its space in the layout.
	 */
	private void showLoadingAnim() {
		if(!refreshing){
			Logger.debug("SearchListView", "showLoadingAnim");
            mLoadingView.show();
			recyclerView.setVisibility(INVISIBLE);
            mFlEmptyContainer.setVisibility(GONE);
        }
	}

	private void hideLoadingAnim() {
		Logger.debug("SearchListView", "hideLoadingAnim");
        mLoadingView.hide();
		recyclerView.setVisibility(VISIBLE);
		mFlEmptyContainer.setVisibility(VISIBLE);
	}

    private void refreshAdapter() {
		searchAdapter.notifyDataSetChanged();
    }

	/**
	 * The container is always cleared, but the empty-result view is added only when the adapter
	 * has no users. Its link disables search and sends "changeCondition" to the parent.
	 */
	private void showEmptyView(){
		mFlEmptyContainer.removeAllViews();

		if (searchAdapter.getUsers() == null || searchAdapter.getUserCount() == 0) {
			mFlEmptyContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_search_null, null));
			mFlEmptyContainer.findViewById(R.id.txt_empty_link).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    searchParentView.setSearchEnabled(false);
                    searchParentView.showMessage("changeCondition");
				}
			});
        }
    }

	/**
	 * Called once, from setupAdapter. The offline check here only sets the initial views; later
	 * changes are handled in requestSearch.
	 */
	private void initListeners() {
		if(!NetworkUtils.isNetworkConnected(getContext())){
			layoutNoNetwork.setVisibility(VISIBLE);
			ptrRecyclerView.setVisibility(INVISIBLE);
			mFlEmptyContainer.removeAllViews();
		}
        //set PTR event
        ptrRecyclerView.setOnPtrStateListener(new PtrStateListener() {
            @Override
            public void onStateChanged(PtrState state, PtrState lastState) {
				// REFRESHING starts a reload with refreshing set. PULL_TO_REFRESH shows the still
				// header gif and tells the parent a load is coming. Any other state ends the
				// refresh.
				if (state == PtrState.REFRESHING) {
					headerLoadingView.show();
					refreshing = true;
					reloadSearch();
				} else if (state == PtrState.PULL_TO_REFRESH) {
					headerLoadingView.stop();
					headerLoadingView.setVisibility(VISIBLE);
					searchParentView.setLoading(true);
				} else {
					refreshing = false;
					headerLoadingView.stop();
				}
            }
        });
        //refresh data when click refreshBtn
        btnRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the finished or failed flag so loadPageIfIdle will run. nextPage and
                // reduceCriteria are left unchanged.
                searchAdapter.setLoadingMore(false);
                loadPageIfIdle(1);
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}

		// Forwards scroll-state changes to the parent. The cast needs searchParentView to
		// implement SearchParentCallback.
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			((SearchParentCallback) searchParentView).onListStateChanged(newState);
		}

	};

    /**
     * Sorts ascending by online_hour, only when the sort key is "active_asc". Null lists and other
     * keys leave the order unchanged.
     */
    private void sortByActive(final List<SearchUserInfoModel> users, String sortBy) {
        if (users == null || !"active_asc".equals(sortBy)) {
            return;
        }

        TaggedLogger.getInstance().info(getClass().getName(), "sortByDistance");
        Collections.sort(users, new Comparator<SearchUserInfoModel>() {
            @Override
            public int compare(SearchUserInfoModel info1, SearchUserInfoModel info2) {
                return Float.compare(info1.online_hour, info2.online_hour);
            }
        });
    }

    /**
     * Only for "distance_asc". Distances are parsed from strings, and any that fail to parse count
     * as 0 and are rewritten to "0" in the model. For example, "abc" against "1.5" compares 0 with
     * 1.5, so "abc" sorts first.
     */
    private void sortByDistance(final List<SearchUserInfoModel> users, String sortBy) {
        if (users == null || !"distance_asc".equals(sortBy)) {
            return;
        }

        TaggedLogger.getInstance().info(getClass().getName(), "sortByDistance");
        Collections.sort(users, new Comparator<SearchUserInfoModel>() {
            @Override
            public int compare(SearchUserInfoModel info1, SearchUserInfoModel info2) {
                Float distance1 = 0f;
                Float distance2 = 0f;
                try {
                    distance1 = Float.valueOf(info1.distance);
                } catch (Exception e) {
                    info1.distance = "0";
                }
                try {
                    distance2 = Float.valueOf(info2.distance);
                } catch (Exception e) {
                    info2.distance = "0";
                }

                return Float.compare(distance1, distance2);
            }
        });
    }

	/**
	 * EventBus delivers this on the main thread. A profile update only redraws the rows already
	 * shown.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedProfileUpdateEvent(UserEvent message) {
		if (message == UserEvent.userInfoUpdated) {
			refreshAdapter();
		}
	}

	/**
	 * Status 1 shows no-network, status 2 shows the empty result, and anything else shows the
	 * list. Each branch clears or rebuilds the empty container.
	 */
	private void showState(int status){
		if(status == 2){
			//no items
            layoutNoNetwork.setVisibility(GONE);
			ptrRecyclerView.setVisibility(GONE);
			showEmptyView();
		} else if(status == 1){
			//show no network view
			layoutNoNetwork.setVisibility(VISIBLE);
			ptrRecyclerView.setVisibility(GONE);
			mFlEmptyContainer.removeAllViews();
		} else {
			//show data view
			ptrRecyclerView.setVisibility(VISIBLE);
			layoutNoNetwork.setVisibility(GONE);
			mFlEmptyContainer.removeAllViews();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Replays a deferred reload once the window and this view are both visible and the view is
		// not marked hidden.
		if (visibility == VISIBLE && getVisibility() == VISIBLE && !hidden) {
			onShow();
		}
	}

	/**
	 * Only tells the adapter about the new criteria. No request is made here.
	 */
	public void setSortBy(String newCriteria) {
		searchAdapter.onCriteriaChanged(newCriteria);
	}

    /**
     * Returns whether the current user has any books, games, movies or music stored in Realm. With
     * no current user it returns false. If the no-network view is up and the device is still
     * offline, the result is returned without showing the guide. When nothing is found, a guide
     * linking to profile editing is shown and needReload is set so the search retries on the next
     * onShow.
     */
    private boolean checkEmptyMovies() {
        boolean has = false;
		if (UserManager.getInstance().getCurrentUser() != null) {
			// Default Realm instance, opened for this single lookup and closed below.
			Realm realm = Realm.getDefaultInstance();
			RealmUserExtra userExtra = realm.where(RealmUserExtra.class)
					.equalTo("id", UserManager.getInstance().getCurrentUser().getId()).findFirst();
			if (userExtra != null) {
				RealmList<RealmDoubanInfo> books = userExtra.getBooks();
				has = books != null && !books.isEmpty();
				// 只要有书籍，就不判断游戏
				RealmList<RealmDoubanInfo> games = userExtra.getGames();
				has = has || (games != null && !games.isEmpty());

				RealmList<RealmDoubanInfo> movies = userExtra.getMovies();
				has = has || (movies != null && !movies.isEmpty());
				RealmList<RealmDoubanInfo> musics = userExtra.getMusics();
				has = has || (musics != null && !musics.isEmpty());
			}
			realm.close();
        }
        if (layoutNoNetwork.getVisibility() == VISIBLE) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                layoutNoNetwork.setVisibility(GONE);
            } else {
                return has;
            }
        }

		Logger.debug("SearchListView", "checkAndShowEmptyMovies,result = " + has);
		if (!has) {
			mFlEmptyContainer.removeAllViews();
			mFlEmptyContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.view_search_empty_movies, null));
			mFlEmptyContainer.findViewById(R.id.txt_empty_link).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), EditProfileActivity.class);
					intent.putExtra("intent_tag_from_source", "add_douban_msg_guide_from_sort");
					getContext().startActivity(intent);
				}
			});
			layoutNoNetwork.setVisibility(GONE);
			ptrRecyclerView.setVisibility(GONE);
			this.needReload = true;
		}
        return has;
    }

    /**
     * Same flow as checkEmptyMovies, but it checks the life, food, travel, sport and pet lists of
     * the in-memory current user. The guide opens profile editing with the interest source tag.
     */
    private boolean checkEmptyInterests() {
        boolean has = false;
		if (UserManager.getInstance().getCurrentUser() != null) {
			MyInfoModel myInfoModel = UserManager.getInstance().getCurrentUser();
			has = myInfoModel.getLifeList() != null && !myInfoModel.getLifeList().isEmpty();
			has = has || (myInfoModel.getFoodList() != null && !myInfoModel.getFoodList().isEmpty());
			has = has || (myInfoModel.getTravelList() != null && !myInfoModel.getTravelList().isEmpty());
			has = has || (myInfoModel.getSportList() != null && !myInfoModel.getSportList().isEmpty());
			has = has || (myInfoModel.getPetList() != null && !myInfoModel.getPetList().isEmpty());

		}
        if (layoutNoNetwork.getVisibility() == VISIBLE) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                layoutNoNetwork.setVisibility(GONE);
            } else {
                return has;
            }
		}
		Logger.debug("SearchListView", "checkAndShowEmptyMovies,result = " + has);
		if (!has) {
			mFlEmptyContainer.removeAllViews();
			mFlEmptyContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.view_search_empty_interest, null));
			mFlEmptyContainer.findViewById(R.id.txt_empty_link).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), EditProfileActivity.class);
					intent.putExtra("intent_tag_from_source", "add_interest_guide_from_sort");
					getContext().startActivity(intent);
				}
			});
			layoutNoNetwork.setVisibility(GONE);
			ptrRecyclerView.setVisibility(GONE);
			this.needReload = true;
		}
        return has;
    }

    /**
     * Runs once, as the null check shows. The adapter starts with the "match_rate_desc" sort and a
     * vertical layout manager.
     */
    private void setupAdapter() {
		if (searchAdapter == null) {
			initListeners();
			searchAdapter = new SearchListAdapter(getContext(), this, "match_rate_desc");
			MainLinearLayoutManage manager = new MainLinearLayoutManage(getContext());
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(manager);
			recyclerView.setAdapter(searchAdapter);
			refreshAdapter();
		}
    }

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loading gif when the view leaves the window.
		mLoadingView.hide();
	}

	@Override
	public SearchCriteriaRecorder getCriteriaRecorder() {
		// Returns null when no parent is set yet.
		return searchParentView != null ? searchParentView.getSearchResult() : null;
	}

	@Override
	public void onMessage(String event) {
		searchParentView.showMessage(event);
	}

	/**
	 * Requests nextPage with the current keyword. Ignored while a request is running.
	 */
	@Override
	public void onLoadMore() {
		if (!requesting) {
			Logger.debug("SearchListView", "needNextPage : " + nextPage);
            requestSearch(nextPage, searchParentView.getKeyword());
		}
	}

	/**
	 * Only arms the reduced-criteria mode and resets the page. The next load, such as onLoadMore,
	 * sends the reduced set. Ignored while requesting or when there is no recorder.
	 */
	@Override
	public void reduceCriteriaToSearch() {
		if (searchParentView.getSearchResult() == null || requesting ) {
			return;
		}

		Logger.debug("SearchListView", "reduceCriteriaToSearch()");
		reduceCriteria = true;
		nextPage = 1;
	}

	@Override
	public boolean isReduceCriteria() {
		return reduceCriteria;
	}

	@Override
	public TopicCategoryResponse.TopicCategoryModel getTopicCategory() {
		return targetCategory;
	}

	/**
	 * Reads the adapter's only-my-topic selection. The adapter is created in the constructor, so
	 * it is non-null here.
	 */
	public boolean isAdapterLoaded() {
		return searchAdapter.isOnlyMyTopicSelected();
	}

	@Override
	public boolean containsKnownCriteria() {
		return SearchCriteriaSet.containsKnownCriteria(searchParentView.getSearchResult());
	}

	public void setTopBackgroundColor(int color) {
		((SearchParentCallback) searchParentView).setTopColor(color);
	}

	@Override
	public SpannableString getBannerText() {
		return searchParentView.getHint();
	}

	@Override
	public void reloadAll() {
		 // Reloads this list, then asks the parent to refresh when it implements
		 // SearchParentCallback.
		 this.reloadSearch();
		 if (searchParentView instanceof SearchParentCallback) {
			 ((SearchParentCallback) searchParentView).refreshParent();
		 }
	}

	/**
	 * Only acts when the parent is a RetainedFragment hosted in a BaseActivity. The status bar is
	 * set busy during the call and reset on completion. On success, display_banner_tips is stored
	 * as false for this user and everything reloads. Results are ignored once the fragment is
	 * detached.
	 */
	@Override
	public void closeBanner() {
		// 关闭banner
		if (searchParentView instanceof RetainedFragment) {

			if (((RetainedFragment) searchParentView).getActivity() instanceof BaseActivity) {
				final BaseActivity baseActivity = (BaseActivity) ((RetainedFragment) searchParentView).getActivity();
				baseActivity.onStatusBarChanged(true);
				ApiServiceLocator.getService().closeBannerTips().subscribe(baseActivity.bindObserver(new io.reactivex.observers.DisposableObserver<ApiResponse>() {
					@Override
					public void onNext(ApiResponse x) {
						handleResponse(x);
					}

					public void handleResponse(ApiResponse response) {
						if (!((RetainedFragment) searchParentView).isDetached()) {
							if (response.isSuccess()) {
								PreferenceHelper.get(UserManager.getInstance().getUserId()).putBoolean("display_banner_tips", false);
								SearchListView.this.reloadAll();
							} else {
								baseActivity.showResponseError(response);
							}
						}
					}

					@Override
					public void onComplete() {
						baseActivity.onStatusBarChanged(false);
					}

					@Override
					public void onError(Throwable e) {
						baseActivity.showNetworkError(e);
					}
				}));
			}

		}
	}

	/**
	 * Set once in the constructor and returned by getConfiguration.
	 */
	private SearchFilter configuration;

	@Override
	public SearchFilter getConfiguration() {
		return this.configuration;
	}

	@Override
	public void onSearchResult(SearchCriteriaRecorder result) {
		this.reloadSearch();
	}

	/**
	 * Extra callbacks the parent must implement for scroll state and top color. For refreshParent,
	 * it must implement them when reloadAll should reach it.
	 */
	public interface SearchParentCallback {
		void onListStateChanged(int state);

		void setTopColor(int color);

		void refreshParent();
	}

	/**
	 * Sets the hidden flag directly, without changing the view's actual visibility.
	 */
	public void setHideStatus(boolean hide) {
		this.hidden = hide;
	}

	@Override
	public void setVisibility(int visibility) {
		// Any visibility other than VISIBLE marks the view hidden, so reloads are deferred until
		// onShow.
		hidden = visibility != VISIBLE;
		super.setVisibility(visibility);
	}

	public void setSearchParentView(SearchView searchParentView) {
		this.searchParentView = searchParentView;
	}
}
