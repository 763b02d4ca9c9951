package com.eldavik.im.function.afterwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.util.DateUtils;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.AfterworkDetailResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.afterwork.mission.activity.MissionListActivity;

import io.reactivex.observers.DisposableObserver;

/**
 * The page of one after-work event for the people in it (opened from its group chat or a link):
 * the event in brief and the ways to its missions, notice board and members.
 */
public class AfterworkDashboardActivity extends BaseActivity {

    public static final String afterWorkIdExtra = "after_work_id";

    private String afterWorkId;
    private AfterworkDetailResponse.Detail detail;

    private AsyncImageViewV2 coverView;
    private TextView titleText;
    private TextView timeText;
    private TextView locationText;
    private TextView missionsText;

    public static void start(Context context, String afterWorkId) {
        Intent intent = new Intent(context, AfterworkDashboardActivity.class);
        intent.putExtra(afterWorkIdExtra, afterWorkId);
        context.startActivity(intent);
    }

    @Override
    protected boolean needsToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterWorkId = getIntent().getStringExtra(afterWorkIdExtra);
        if (TextUtils.isEmpty(afterWorkId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_afterwork_dashboard);
        setTitle(R.string.afterwork_dashboard_title);
        coverView = (AsyncImageViewV2) findViewById(R.id.img_afterwork_cover);
        titleText = (TextView) findViewById(R.id.txt_afterwork_title);
        timeText = (TextView) findViewById(R.id.txt_afterwork_time);
        locationText = (TextView) findViewById(R.id.txt_afterwork_location);
        missionsText = (TextView) findViewById(R.id.txt_afterwork_missions);

        missionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMissions();
            }
        });
        findViewById(R.id.txt_afterwork_notices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AfterworkDashboardActivity.this, AfterworkNoticeListActivity.class);
                intent.putExtra(AfterworkNoticeListActivity.afterWorkIdExtra, afterWorkId);
                intent.putExtra(AfterworkNoticeListActivity.booleanExtra, detail != null && detail.isOwner());
                startActivity(intent);
            }
        });
        findViewById(R.id.txt_afterwork_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfterworkUserManageActivity.start(AfterworkDashboardActivity.this, afterWorkId, true,
                        detail != null && detail.isOwner());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDetail();
    }

    private void loadDetail() {
        ApiServiceLocator.getService().getAfterworkDetail(afterWorkId)
                .subscribe(addDisposable(new DisposableObserver<AfterworkDetailResponse>() {
                    @Override
                    public void onNext(AfterworkDetailResponse response) {
                        if (response.isSuccess() && response.afterwork != null) {
                            detail = response.afterwork;
                            showDetail();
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

    private void showDetail() {
        coverView.loadImage(detail.cover_url);
        titleText.setText(detail.title);
        timeText.setText(DateUtils.formatDateTime(detail.start_time * 1000L) + " - "
                + DateUtils.formatDateTime(detail.end_time * 1000L));
        locationText.setText(detail.location);
        missionsText.setText(getString(R.string.afterwork_dashboard_missions, detail.missions_count));
    }

    private void openMissions() {
        if (detail == null) {
            return;
        }
        Intent intent = new Intent(this, MissionListActivity.class);
        intent.putExtra("after_work_id", afterWorkId);
        // The mission list knows the owner and people outside the event; everyone else in it is
        // a member.
        String role;
        if (detail.isOwner()) {
            role = "owner";
        } else if (detail.isQuit() || TextUtils.isEmpty(detail.relation_with_me)) {
            role = "no_relation";
        } else {
            role = "member";
        }
        intent.putExtra("role", role);
        intent.putExtra("event_ended", detail.isEnded());
        intent.putExtra("deadline", detail.end_time);
        startActivity(intent);
    }
}
