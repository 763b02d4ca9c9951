/*
 * Lists an after-work event's members and, for its owner, the pending applicants with accept and
 * refuse buttons. `start` puts the three extras that `onCreate` reads back. Depending on the
 * flags, `onCreate` loads applicants, members or both, and registers for member-removal events.
 * Deciding on an applicant updates that row in place, and an acceptance reloads the members. The
 * member search page receives the last loaded members and count through the intent.
 */
package com.eldavik.im.function.afterwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.AfterworkEnrollmentListResponse;
import com.eldavik.im.core.api.model.AfterworkMemberListResponse;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.EventBusUtils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成员管理: the members of an after-work event and, for its owner, the people who applied, each
 * to be let in or turned away. Removing members and searching them is done on the member search
 * page.
 */
public class AfterworkUserManageActivity extends BaseActivity {

    /**
     * Required; `onCreate` closes the screen when it is missing.
     */
    private String afterWorkId;
    private boolean isOwner;
    /** The members as last loaded, handed on to the member search. */
    private ArrayList<AfterworkMemberListResponse.Member> members = new ArrayList<>();
    /**
     * The server's `total_count`, which can exceed the number of rows loaded; it is passed on to
     * the search page.
     */
    private int memberCount;

    private LinearLayout applicantsLayout;
    private LinearLayout membersLayout;
    private TextView applicantsTitle;
    private TextView membersTitle;

    /**
     * @param showMembers whether the member list is shown
     * @param isOwner     whether the viewer runs the event, and so sees the applicants
     */
    public static void start(Context context, String afterWorkId, boolean showMembers, boolean isOwner) {
        // The extra keys here must match the ones `onCreate` reads.
        Intent intent = new Intent(context, AfterworkUserManageActivity.class);
        intent.putExtra("after_work_id", afterWorkId);
        intent.putExtra("show_members", showMembers);
        intent.putExtra("owner", isOwner);
        context.startActivity(intent);
    }

    @Override
    protected boolean needsToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterWorkId = getIntent().getStringExtra("after_work_id");
        if (TextUtils.isEmpty(afterWorkId)) {
            finish();
            return;
        }
        isOwner = getIntent().getBooleanExtra("owner", false);
        // When the caller leaves them out, members show by default and owner rights are off.
        boolean showMembers = getIntent().getBooleanExtra("show_members", true);
        setContentView(R.layout.activity_afterwork_user_manage);
        setTitle(R.string.afterwork_user_manage_title);
        applicantsLayout = (LinearLayout) findViewById(R.id.layout_applicants);
        membersLayout = (LinearLayout) findViewById(R.id.layout_members);
        applicantsTitle = (TextView) findViewById(R.id.txt_applicants_title);
        membersTitle = (TextView) findViewById(R.id.txt_members_title);
        findViewById(R.id.btn_search_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search page always gets "event_ended" as false from here, plus the members
                // and count as last loaded, which are empty and 0 before the first load completes.
                Intent intent = new Intent(AfterworkUserManageActivity.this, AfterWorkMembersSearchActivity.class);
                intent.putExtra("after_work_id", afterWorkId);
                intent.putExtra("owner", isOwner);
                intent.putExtra("event_ended", false);
                intent.putExtra("member_count", memberCount);
                intent.putExtra("member_list", members);
                startActivity(intent);
            }
        });
        // Only the applicants title is toggled here; the applicant rows stay empty for non-owners
        // because they are never loaded.
        applicantsTitle.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        membersTitle.setVisibility(showMembers ? View.VISIBLE : View.GONE);
        membersLayout.setVisibility(showMembers ? View.VISIBLE : View.GONE);
        if (isOwner) {
            loadApplicants();
        }
        if (showMembers) {
            loadMembers();
        }
        // Removals made on the search page arrive through this subscription until `onDestroy`
        // unregisters.
        EventBusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /** A member removed on the member search page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberRemoved(RemoveMemberDialog.RemoveMemberEvent event) {
        // Any removal reloads the whole member list, refreshing the count and the list handed to
        // search.
        loadMembers();
    }

    private void loadMembers() {
        // Fetches members with both paging arguments 0.
        ApiServiceLocator.getService().getAfterworkMembers(afterWorkId, 0, 0)
                .subscribe(addDisposable(new DisposableObserver<AfterworkMemberListResponse>() {
                    @Override
                    public void onNext(AfterworkMemberListResponse response) {
                        if (!response.isSuccess()) {
                            showResponseError(response);
                            return;
                        }
                        // The title and count are updated before the null check, so a response
                        // with no list still shows its total while `members` keeps its previous
                        // contents.
                        membersTitle.setText(getString(R.string.afterwork_user_manage_members, response.total_count));
                        membersLayout.removeAllViews();
                        memberCount = response.total_count;
                        if (response.afterwork_members == null) {
                            return;
                        }
                        // A copy is stored so the list handed to search does not depend on the
                        // response object.
                        members = new ArrayList<>(response.afterwork_members);
                        for (AfterworkMemberListResponse.Member member : response.afterwork_members) {
                            View row = LayoutInflater.from(AfterworkUserManageActivity.this)
                                    .inflate(R.layout.item_afterwork_member, membersLayout, false);
                            ((TextView) row.findViewById(R.id.txt_member_name)).setText(member.nick_name);
                            ((TextView) row.findViewById(R.id.txt_member_info)).setText(member.is_initiator
                                    ? getString(R.string.afterwork_user_manage_initiator) : "");
                            // Removal is not offered on this page, so every row's remove button is
                            // hidden.
                            row.findViewById(R.id.btn_remove_member).setVisibility(View.GONE);
                            membersLayout.addView(row);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void loadApplicants() {
        // Fetches applicants with page argument 0; called only for owners.
        ApiServiceLocator.getService().getAfterworkEnrollments(afterWorkId, 0)
                .subscribe(addDisposable(new DisposableObserver<AfterworkEnrollmentListResponse>() {
                    @Override
                    public void onNext(AfterworkEnrollmentListResponse response) {
                        if (!response.isSuccess()) {
                            showResponseError(response);
                            return;
                        }
                        applicantsTitle.setText(getString(R.string.afterwork_user_manage_applicants, response.total_count));
                        applicantsLayout.removeAllViews();
                        if (response.afterwork_registers == null) {
                            return;
                        }
                        for (AfterworkEnrollmentListResponse.User user : response.afterwork_registers) {
                            addApplicant(user);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNetworkError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void addApplicant(final AfterworkEnrollmentListResponse.User user) {
        final View row = LayoutInflater.from(this).inflate(R.layout.item_afterwork_applicant, applicantsLayout, false);
        ((TextView) row.findViewById(R.id.txt_applicant_name)).setText(user.nick_name);
        final TextView stateText = (TextView) row.findViewById(R.id.txt_applicant_state);
        final View agree = row.findViewById(R.id.btn_applicant_agree);
        final View refuse = row.findViewById(R.id.btn_applicant_refuse);
        // The row starts from the applicant's current status, so already decided applicants show
        // no buttons.
        showApplicantState(user.getStatus(), stateText, agree, refuse);
        View.OnClickListener decide = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // One listener serves both buttons; the view that was clicked decides whether the
                // applicant is accepted or refused.
                final boolean pass = v == agree;
                ApiServiceLocator.getService().reviewAfterworkApplicant(afterWorkId, user.uuid, pass)
                        .subscribe(addDisposable(new DisposableObserver<ApiResponse>() {
                            @Override
                            public void onNext(ApiResponse response) {
                                if (response.isSuccess()) {
                                    // On success only this row changes to accepted or declined and
                                    // its buttons disappear; the list is not fetched again.
                                    showApplicantState(pass ? AfterworkEnrollmentListResponse.User.EnrollStatus.ACCEPTED
                                            : AfterworkEnrollmentListResponse.User.EnrollStatus.DECLINED, stateText, agree, refuse);
                                    // An accepted applicant becomes a member, so members are
                                    // reloaded, but only when the member list is shown.
                                    if (pass && membersLayout.getVisibility() == View.VISIBLE) {
                                        loadMembers();
                                    }
                                } else {
                                    showResponseError(response);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                showNetworkError(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
            }
        };
        agree.setOnClickListener(decide);
        refuse.setOnClickListener(decide);
        applicantsLayout.addView(row);
    }

    private void showApplicantState(AfterworkEnrollmentListResponse.User.EnrollStatus status, TextView stateText,
                                    View agree, View refuse) {
        // Buttons show only for an undecided (NONE) status; every other status hides them, and any
        // status except accepted or declined leaves the state text empty.
        boolean open = status == AfterworkEnrollmentListResponse.User.EnrollStatus.NONE;
        agree.setVisibility(open ? View.VISIBLE : View.GONE);
        refuse.setVisibility(open ? View.VISIBLE : View.GONE);
        if (status == AfterworkEnrollmentListResponse.User.EnrollStatus.ACCEPTED) {
            stateText.setText(R.string.afterwork_user_manage_accepted);
        } else if (status == AfterworkEnrollmentListResponse.User.EnrollStatus.DECLINED) {
            stateText.setText(R.string.afterwork_user_manage_declined);
        } else {
            stateText.setText("");
        }
    }
}
