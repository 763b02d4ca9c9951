/*
 * Shows an after-work event's members in a list that narrows as the user types in the search box.
 * initData reads the event id, member list, expected count and owner/ended flags from the
 * launching Intent. If the passed list is shorter than the count, the full list is fetched first
 * and handed back to the caller as the activity result. showMembers wires the adapter and one
 * debounced text-change stream that runs KeywordFilter over nick names and group nick names,
 * rewriting filteredMembers in place. Between onCreate and onDestroy, RemoveMemberEvent posts from
 * the event bus drop a member from both the source and filtered lists.
 */
package com.eldavik.im.function.afterwork;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.rx.Schedulers;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.AfterworkMemberListResponse;
import com.eldavik.im.core.chat.filter.KeywordFilter;
import com.eldavik.im.core.util.EventBusUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AfterWorkMembersSearchActivity extends AfterworkBaseActivity {

    @BindView(R.id.input_search)
    EditText mEdtSearch;

    @BindView(R.id.rl_search_view)
    RelativeLayout mSearchArea;

    @BindView(R.id.member_list)
    RecyclerView recyclerView;

    /**
     * Read once from the Intent in initData; afterWorkId, isOwner and eventEnded are also handed
     * to each view holder when it is created.
     */
    private String afterWorkId;
    private List<AfterworkMemberListResponse.Member> members;
    private int memberCount;
    private boolean isOwner;
    private boolean eventEnded;

    /**
     * Copy of members that the adapter shows; the search stream clears and refills it, and
     * updateList removes from it. It is null until showMembers runs, which getItemCount treats as
     * zero rows.
     */
    private List<AfterworkMemberListResponse.Member> filteredMembers;
    /**
     * Built once over the members list; the null check in setupSearch keeps a second showMembers
     * call from attaching another text watcher.
     */
    private KeywordFilter<AfterworkMemberListResponse.Member> searchFilter;
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(AfterWorkMembersSearchActivity.this)
                    .inflate(R.layout.item_afterwork_member, parent, false);

            // Each holder captures the owner, ended and event id values as they are at the moment
            // the holder is created.
            return new AfterworkMembersViewHolder.ViewHolder(itemView, isOwner, eventEnded, afterWorkId);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AfterworkMembersViewHolder.ViewHolder) {
                ((AfterworkMembersViewHolder.ViewHolder) holder)
                        .bind(filteredMembers.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return filteredMembers == null ? 0 : filteredMembers.size();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_work_search_members);
        ButterKnife.bind(this);
        // initData may call finish() and return early, but registration still happens afterwards,
        // so the unregister in onDestroy stays matched.
        initData();
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @OnClick(R.id.img_search_clear)
    public void onViewClicked() {
        mEdtSearch.setText("");
    }

    private void initData() {
        afterWorkId = getIntent().getStringExtra("after_work_id");
        members = (List<AfterworkMemberListResponse.Member>) getIntent().getSerializableExtra("member_list");
        memberCount = getIntent().getIntExtra("member_count", 0);

        isOwner = getIntent().getBooleanExtra("owner", false);
        // A missing event_ended extra counts as ended, while a missing owner extra counts as not
        // owner.
        eventEnded = getIntent().getBooleanExtra("event_ended", true);

        // A zero or negative count, which is also the result when the extra is absent, closes the
        // screen with an error toast instead of querying.
        if (memberCount <= 0) {
            Toast.makeText(this, "群成员数量错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Example: a count of 30 with 30 passed members shows them directly; with 20 passed, or
        // none, all 30 are fetched.
        if (members != null && members.size() >= memberCount) {
            showMembers();
        } else {
            loadMembers();
        }
    }

    private void loadMembers() {
        // Switched back off in showMembers once the members are available.
        onStatusBarChanged(true);

        // Requests page 1 with a page size equal to memberCount, so one call covers the whole
        // expected list.
        ApiServiceLocator.getService().getAfterworkMembers(afterWorkId, 1, memberCount)
                .subscribe(addDisposable(new DisposableObserver<AfterworkMemberListResponse>() {
                    @Override
                    public void onNext(AfterworkMemberListResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(AfterworkMemberListResponse response) {
                        if (response.isSuccess() && response.afterwork_members != null) {
                            members = response.afterwork_members;
                            showMembers();

                            // The fetched list goes back to the caller with RESULT_OK as a new
                            // ArrayList copy under result_complete_list.
                            Intent intent = new Intent();
                            intent.putExtra("result_complete_list", new ArrayList(members));
                            setResult(RESULT_OK, intent);
                        } else {
                            // An unsuccessful response, or one without a member list, is handled
                            // like a network error and closes the screen.
                            Toast.makeText(AfterWorkMembersSearchActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(AfterWorkMembersSearchActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    private void showMembers() {
        onStatusBarChanged(false);
        setupRecyclerView();
        setupSearch();

        // 每次初始化时，清空以前的搜索栏内容和搜索结果
        filteredMembers = new ArrayList<>(members);
        // Runs after setupSearch has attached its text watcher, so this reset also passes through
        // the debounced search stream.
        mEdtSearch.setText("");
    }

    private void setupRecyclerView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupSearch() {
        if (searchFilter == null) {
            // Matches the keyword against each member's nick name as the primary text and group
            // nick name as the secondary text; the filter is given the members list itself.
            searchFilter = new KeywordFilter<>(members, new KeywordFilter.Searchable<AfterworkMemberListResponse.Member>() {
                @Override
                public String getPrimaryText(AfterworkMemberListResponse.Member object) {
                    return object.nick_name;
                }

                @Override
                public String getSecondaryText(AfterworkMemberListResponse.Member object) {
                    return object.group_nick_name;
                }
            });

            createSearchObservable().subscribe(addDisposable(new DisposableObserver<String>() {
                @Override
                public void onNext(String searchKeyword) {
                    applyFilter(searchKeyword);
                }

                public void applyFilter(String searchKeyword) {
                    // The contents of filteredMembers are replaced rather than the list object,
                    // because the adapter reads that field directly.
                    List<AfterworkMemberListResponse.Member> result = searchFilter.filter(searchKeyword);
                    try {
                        filteredMembers.clear();
                        filteredMembers.addAll(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The adapter is refreshed even if updating the list throws, so it always
                        // redraws from whatever filteredMembers holds.
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            }));
        }
    }

    Observable<String> createSearchObservable() {
        // Emits the full search text on every change; debounce passes on only the last text once
        // typing pauses for 500 ms, so typing abc quickly yields a single abc emission.
        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        emitter.onNext(s == null ? "" : s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // The watcher is attached only when the stream is subscribed, not when the
                // Observable is created.
                mEdtSearch.addTextChangedListener(watcher);
            }
        }).debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.getDefaultScheduler())
                .observeOn(Schedulers.getDefaultScheduler());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(RemoveMemberDialog.RemoveMemberEvent event) {
        if (event.userId == null || members == null) {
            return;
        }

        AfterworkMemberListResponse.Member removed = null;
        // Only the first member whose uuid matches is removed.
        for (int i = 0; i < members.size(); i++) {
            if (event.userId.equals(members.get(i).uuid)) {
                removed = members.remove(i);
                break;
            }
        }

        // The removed object is also taken out of the shown list, matched by equals, and the list
        // is redrawn; nothing changes when no uuid matched.
        if (filteredMembers != null && removed != null) {
            filteredMembers.remove(removed);
            adapter.notifyDataSetChanged();
        }
    }


    @OnClick(R.id.btn_back)
    public void clickBack() {
        finish();
    }
}
