/*
 * Runs the sign-up form for one after-work event. It reads the event id from the launching intent
 * and builds an EditorManager of profile-field editors over an editable copy of the current user.
 * It then shows the event's questions in a RecyclerView whose adapter edits fields through that
 * manager. onCreate sets up views, wires the list and then fetches the event detail, in that
 * order, because the adapter needs the editors and the fetch fills the adapter. Submitting first
 * saves the edited profile and posts the answers only after that save succeeds.
 */
package com.eldavik.im.function.afterwork.regsiter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.error.ApiException;
import com.eldavik.im.core.api.model.AfterWorkRegisterDetailModel;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.afterwork.regsiter.adapter.AfterWorkRegisterListAdapter;
import com.eldavik.im.function.afterwork.regsiter.photo.PhotoProcessor;
import com.eldavik.im.function.compat.PermissionCheckActivity;
import com.eldavik.im.function.info.ProfileCompletenessChecker;
import com.eldavik.im.function.profile.edit.action.AfterWorkEditor;
import com.eldavik.im.function.profile.action.BirthdayEditor;
import com.eldavik.im.function.profile.action.CompanyEditor;
import com.eldavik.im.function.profile.action.DrinkingEditor;
import com.eldavik.im.function.profile.action.EditorManager;
import com.eldavik.im.function.profile.action.HeightEditor;
import com.eldavik.im.function.profile.action.HometownFieldEditor;
import com.eldavik.im.function.profile.action.NoOpEditor;
import com.eldavik.im.function.profile.action.OccupationEditor;
import com.eldavik.im.function.profile.action.RelationshipEditor;
import com.eldavik.im.function.profile.action.SchoolFieldEditor;
import com.eldavik.im.function.profile.action.SexualityFieldEditor;
import com.eldavik.im.function.profile.action.SmokingFieldEditor;
import com.eldavik.im.function.profile.edit.action.UserOccupationEditor;
import com.eldavik.im.function.profile.edit.action.WeightEditor;
import com.eldavik.im.publics.dialog.CommonDialog;

import io.reactivex.observers.DisposableObserver;

import java.io.File;

/**
 * Also receives finished photos from PhotoProcessor through onPhotoProcessed and hands them to the
 * list adapter.
 */
public class AfterWorkRegisterActivity extends PermissionCheckActivity implements PhotoProcessor.OnPhotoProcessedListener {

    @BindView(R.id.register_list)
    RecyclerView recyclerView;
    @BindView(R.id.register_button)
    View registerButton;
    @BindView(R.id.toolbar_back)
    ImageView toolbarBack;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.toolbar_background_view)
    View toolbarBackground;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_divider_line)
    View toolbarDividerLine;

    /**
     * True while the header row is at the top of the list; it starts true, so the toolbar style
     * changes only once the header scrolls away.
     */
    boolean atTop;
    LinearLayoutManager layoutManager;

    /**
     * Shared with the adapter, which starts photo picking through it; it also gets every
     * onActivityResult.
     */
    PhotoProcessor presenter;
    AfterWorkRegisterListAdapter listAdapter;

    /**
     * Never null after onInitViews, because a missing extra becomes the empty string; it is used
     * for the report event, the default editor, the detail fetch and the registration call.
     */
    private String afterWorkId;

    /**
     * Editable copy of the current user; every registered editor wraps this same object, and
     * submitting sends it to updateUserInfo.
     */
    UserModifyInfo userInfo;

    /**
     * Maps profile field keys such as "age" or "height" to editors; the adapter edits through it
     * and it reports changes back to the adapter.
     */
    EditorManager profileAttributes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_work_register);
        // The order matters: onInitViews creates profileAttributes, onLoadData hands it to the
        // adapter, and loadRegisterDetail then fills that adapter.
        onInitViews();
        onLoadData();
        loadRegisterDetail();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        atTop = true;
        // A missing extra is replaced by "", so the id passed on to the editors and the API calls
        // is never null.
        afterWorkId = getIntent().getStringExtra("after_work_id");
        if (afterWorkId == null) {
            afterWorkId = "";
        }
        // Built before initProfileAttributes, because each editor is constructed around this
        // object.
        this.userInfo = UserModifyInfo.from(UserManager.getInstance().getCurrentUser());
        initProfileAttributes(this.userInfo);
    }

    /**
     * Registers one editor per field key and gives the first four a display formatter. "views" and
     * "gender" get NoOpEditor. The first four use the parameter and the rest use this.userInfo,
     * which in the only call are the same object.
     */
    private void initProfileAttributes(UserModifyInfo userModifyInfo) {
        profileAttributes = new EditorManager(this);
        profileAttributes.register("age", new BirthdayEditor(userModifyInfo));
        profileAttributes.getEditor("age").setFormatter(BirthdayEditor.birthdayFormatter);
        profileAttributes.register("company", new CompanyEditor(userModifyInfo));
        profileAttributes.getEditor("company").setFormatter(CompanyEditor.companyFormatter);
        profileAttributes.register("school", new SchoolFieldEditor(userModifyInfo));
        profileAttributes.getEditor("school").setFormatter(SchoolFieldEditor.schoolParser);
        profileAttributes.register("region", new HometownFieldEditor(userModifyInfo));
        profileAttributes.getEditor("region").setFormatter(HometownFieldEditor.locationParser);

        profileAttributes.register("views", new NoOpEditor());
        profileAttributes.register("gender", new NoOpEditor());
        profileAttributes.register("drinking", new DrinkingEditor(this.userInfo));
        profileAttributes.register("smoking", new SmokingFieldEditor(this.userInfo));
        profileAttributes.register("sex_orientation", new SexualityFieldEditor(this.userInfo));
        profileAttributes.register("emotional_state", new RelationshipEditor(this.userInfo));
        profileAttributes.register("weight", new WeightEditor(this.userInfo));
        profileAttributes.register("height", new HeightEditor(this.userInfo));
        profileAttributes.register("occupation", new OccupationEditor(this.userInfo));
        profileAttributes.register("user_occupation", new UserOccupationEditor(this.userInfo));

        // The default editor captures afterWorkId, so the id must already be read, which
        // onInitViews does before calling here.
        profileAttributes.setDefaultEditor(new AfterWorkEditor(this, afterWorkId));
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // Returning true consumes every touch on the toolbar background, so touches there do not
        // reach the views beneath it.
        toolbarBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Created before the adapter, which takes it in its constructor.
        presenter = new PhotoProcessor(this);
        presenter.setListener(this);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.white_light_divider));
        recyclerView.addItemDecoration(dividerDecoration);
        listAdapter = new AfterWorkRegisterListAdapter(this, presenter);
        // Two-way link: the adapter opens editors through the manager, and the manager notifies
        // the adapter as its listener.
        listAdapter.setProfileEditor(profileAttributes);
        profileAttributes.setListener(listAdapter);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The header counts as at the top when it is view type 0 and its top edge is above
                // -10 px. For example, a top of -5 keeps atTop true, while -12 makes it false.
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                boolean oldTop = atTop;
                // the toolbar stays transparent while the header item is still at the top
                if (listAdapter.getItemViewType(firstPos) == 0 &&
                        layoutManager.getChildAt(firstPos).getTop() > -10) {
                    atTop = true;
                } else {
                    atTop = false;
                }

                // The toolbar is restyled only when the state flips, so each 200 ms fade starts
                // once per transition rather than on every scroll frame.
                if (atTop != oldTop) {
                    if (atTop) {
                        toolbarBackground.animate().alpha(0.0f).setDuration(200).start();
                        toolbarBack.setImageResource(R.drawable.ic_toolbar_close_white);
                        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
                        toolbarDividerLine.setVisibility(View.GONE);
                    } else {
                        toolbarBackground.animate().alpha(1.0f).setDuration(200).start();
                        toolbarBack.setImageResource(R.drawable.ic_toolbar_close_grey);
                        toolbarTitle.setTextColor(getResources().getColor(R.color.main_text_color));
                        toolbarDividerLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @OnClick(R.id.register_button)
    public void onRegisterClicked(View view) {
        // Nothing is saved or sent until the adapter reports that every required question has an
        // answer.
        if (!listAdapter.isAllRequiredFilled()) {
            Toast.makeText(this, R.string.after_work_register_not_filled_all_required_field, Toast.LENGTH_SHORT).show();
        } else {
            // The apply-done event is reported as soon as validation passes, before either network
            // call.
            ReportManager.getInstance().newBuilder()
                    .category("afterwork")
                    .put("event", "activity_apply_done_event")
                    .put("afterwork_id", afterWorkId).report();

            // The busy state switched on here is turned off by each failure branch and by
            // onComplete. An early return on a destroyed activity leaves it as it is.
            onStatusBarChanged(true);
            // Completeness is recomputed from the edited userInfo, so the saved profile carries a
            // value that matches its current fields.
            ProfileCompletenessChecker checker = new ProfileCompletenessChecker();
            float completeness = checker.calculateCompleteness(userInfo);
            userInfo.setCompleteness(completeness);
            UserManager.getInstance().updateUserInfo(userInfo, new ResultCallback<MyUserInfoResponseModel>() {
                @Override
                public void onSuccess(MyUserInfoResponseModel result) {
                    // The callback can arrive after the screen is gone, so it skips all UI work
                    // then.
                    if (isDestroyed()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        // The answers are posted only after the profile save succeeds, with the
                        // choice answers and the text answers gathered separately from the
                        // adapter.
                        ApiServiceLocator.getService().registerAfterWork(afterWorkId,
                                listAdapter.getSelectionAnswers(),
                                listAdapter.getTextAnswers())
                                .subscribe(AfterWorkRegisterActivity.this.addDisposable(new DisposableObserver() {
                            @Override
                            public void onNext(Object tObject) {
                                handleResponse ((ApiResponse)tObject);
                            }

                            public void handleResponse(ApiResponse response) {
                                        if (response.isSuccess()) {
                                            Toast.makeText(AfterWorkRegisterActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                                            // RESULT_OK is set only on success, so the launching
                                            // screen can tell a completed registration from a back
                                            // press.
                                            AfterWorkRegisterActivity.this.setResult(RESULT_OK);
                                            finish();
                                        } else if (!TextUtils.isEmpty(response.msg)) {
                                            Toast.makeText(AfterWorkRegisterActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(AfterWorkRegisterActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        onStatusBarChanged(false);
                                        // The server's message is shown when the error is an
                                        // ApiException carrying a response with text; every other
                                        // error falls through to the fixed failure text.
                                        if (throwable instanceof ApiException) {
                                            ApiException exception = (ApiException) throwable;
                                            if (exception.getResponse() != null && !TextUtils.isEmpty(exception.getResponse().msg)) {
                                                Toast.makeText(AfterWorkRegisterActivity.this, exception.getResponse().msg, Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                        Toast.makeText(AfterWorkRegisterActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                        onStatusBarChanged(false);
                                    }
                                })
                        );
                    } else {
                        // The profile save was rejected, so the registration is not sent and the
                        // server's message is shown.
                        onStatusBarChanged(false);
                        Toast.makeText(AfterWorkRegisterActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(MyUserInfoResponseModel result, Throwable error) {
                    if (isDestroyed()) {
                        return;
                    }
                    onStatusBarChanged(false);
                    Toast.makeText(AfterWorkRegisterActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the photo processor and the editor manager get every result, each with the same
        // request code.
        presenter.onActivityResult(requestCode, resultCode, data);
        profileAttributes.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.toolbar_back)
    void onToolbarBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Once any answer is entered, leaving needs confirmation; confirming finishes without
        // saving anything.
        if (listAdapter.hasAnyAnswer()) {
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
            builder.setTitleRes(R.string.after_work_register_back_tip).setCancelButtonRes(R.string.cancel, null)
                    .setConfirmButtonRes(R.string.confirm, new CommonDialog.ConfirmListener() {
                        @Override
                        public void onClick() {
                            AfterWorkRegisterActivity.this.finish();
                        }
                    });
            CommonDialog dialog = builder.create();
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fetches the event's question list for afterWorkId, which may be the empty string, and binds
     * it into the adapter.
     */
    private void loadRegisterDetail() {
        onStatusBarChanged(true);
        ApiServiceLocator.getService().fetchRegisterDetail(this.afterWorkId)
                .subscribe(this.addDisposable(new DisposableObserver() {
                    @Override
                    public void onNext(Object tObject) {
                        handleDetail ((AfterWorkRegisterDetailModel)tObject);
                    }

                    public void handleDetail(AfterWorkRegisterDetailModel model) {
                        // The busy state is cleared before the success check, so it ends on both
                        // outcomes.
                        onStatusBarChanged(false);
                                if (model.isSuccess()) {
                                    listAdapter.bindDetail(model);
                                    // A full notify is used because bindDetail may replace the
                                    // whole question set.
                                    listAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(AfterWorkRegisterActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                onStatusBarChanged(false);
                                Toast.makeText(AfterWorkRegisterActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
                );
    }

    @Override
    public void onPhotoProcessed(File photo, int photoUsage) {
        listAdapter.setQuestionPicture(photo, photoUsage);
    }
}
