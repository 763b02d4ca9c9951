/*
 * Lets the user manage their own say-hi questions, capped at 10, and add more from a
 * server-recommended list. onLoadData builds the two adapters over the bound containers and
 * registers this activity as their listener. onInitViews then fetches both lists, so the adapters
 * must exist first. A question joins the user's list either from the edit dialog or, for a
 * recommendation, after the server creates it, which also removes it from the recommended list.
 * Each change comes back through onDataChanged, which updates the empty text, the sort button and
 * the add controls, and leaving sort mode sends the new order to the server.
 */
package com.eldavik.im.function.me.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.SayhiOperationResponseModel;
import com.eldavik.im.core.component.security.user.model.SayhiQuestionModel;
import com.eldavik.im.core.component.security.user.model.SayhiRecommendResponseModel;
import com.eldavik.im.core.component.security.user.model.UserSayhiQuestionReponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.me.adapter.MySayhiQuesAdapter;
import com.eldavik.im.function.me.adapter.RecommendSayhiQuesAdapter;
import com.eldavik.im.function.me.dialog.EditMySayhiDialog;
import com.eldavik.im.function.me.widget.ListenableScrollView;

import java.util.ArrayList;
import java.util.List;

public class EditSayhiActivity extends BaseActivity implements MySayhiQuesAdapter.OnDataChangedListener, RecommendSayhiQuesAdapter.OnQuestionAddListener {
    @BindView(R.id.ll_my_ques_container)
    LinearLayout mLlMyQuesContainer;
    @BindView(R.id.ll_recommend_container)
    LinearLayout mLlRecommendContainer;
    @BindView(R.id.txt_my_question_empty)
    TextView mTxtMyEmpty;
    @BindView(R.id.txt_sort)
    TextView mTxtSort;
    @BindView(R.id.ll_add_ques_area)
    View mAddQuestionArea;
    @BindView(R.id.txt_add_question)
    TextView mTxtAddQuestion;
    @BindView(R.id.img_add_icon)
    ImageView mImgAddIcon;
    @BindView(R.id.sv_content)
    ListenableScrollView mScrollView;
    @BindView(R.id.rl_title_bar)
    RelativeLayout mRlTitleBar;
    private MySayhiQuesAdapter mySayhiAdapter;
    private RecommendSayhiQuesAdapter recommendAdapter;
    private EditMySayhiDialog editDialog;

    /**
     * True while the user's list is being reordered; the sort button then reads as save.
     */
    private boolean sortMode = false;
    /**
     * Set by the change-recommendations button so the next recommendation result scrolls to the
     * bottom; it is reset after every result.
     */
    private boolean changingRecommend = false;
    /**
     * Stops a second recommendation request while one is in flight; both callbacks clear it.
     */
    private boolean loadingRecommend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_say_hi);
        ButterKnife.bind(this);
        // ButterKnife.bind must come first, since onLoadData hands the bound containers to the
        // adapters. onLoadData must also precede onInitViews, whose loads fill those adapters.
        onLoadData();
        onInitViews();
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

        mySayhiAdapter = new MySayhiQuesAdapter(mLlMyQuesContainer);
        mySayhiAdapter.setOnDataChangedListener(this);
        recommendAdapter = new RecommendSayhiQuesAdapter(mLlRecommendContainer);
        recommendAdapter.setOnQuestionAddListener(this);

        mScrollView.setScrollListener(new ListenableScrollView.ScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // Any downward scroll offset gives the title bar an opaque background (alpha
                // 0xff); back at the top t is 0, and it turns transparent again.
                if (t > 0) {
                    mRlTitleBar.setBackgroundColor(0xff0080ff);
                } else {
                    mRlTitleBar.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }

    @OnClick(R.id.img_exit)
    public void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.txt_change_recommend)
    public void clickChangeRecommend(View view) {
        // This is set even when a request is already in flight; loadRecommendQuestions then sends
        // nothing new, and the pending result will scroll.
        changingRecommend = true;
        loadRecommendQuestions();
    }

    @OnClick(R.id.ll_add_ques_area)
    public void clickAddQuestion(View view) {
        // A non-null editDialog means one is already showing, so repeated taps open no second
        // dialog.
        if (editDialog == null) {
            if (mySayhiAdapter.getItemCount() >= 10) {
                Toast.makeText(this, R.string.sayhi_err_my_max, Toast.LENGTH_LONG).show();
            } else {
                editDialog = new EditMySayhiDialog(this);
                editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Whatever the dialog holds when dismissed is added locally. Clearing
                        // editDialog afterwards lets the next tap open a new one.
                        mySayhiAdapter.addQuestion(editDialog.getSayhiQuestion());

                        editDialog = null;
                    }
                });
                editDialog.show();
            }
        }
    }

    @OnClick(R.id.txt_sort)
    public void clickSort(View view) {
        // The order is saved only on the tap that leaves sort mode. Example: the first tap goes
        // from false to true and shows save; the second tap saves, then goes back to false.
        if (sortMode) {
            saveOrder();
        }
        sortMode = !sortMode;

        if (mySayhiAdapter != null) {
            mySayhiAdapter.setSortMode(sortMode);
        }

        updateSortButton();
    }

    private void saveOrder() {
        List<Integer> ids = new ArrayList<>();

        // With no questions the id list stays empty and no request is sent.
        if (mySayhiAdapter.getQuestions() != null && mySayhiAdapter.getQuestions().size() > 0) {
            for (int i = 0; i < mySayhiAdapter.getQuestions().size(); i++) {
                // Ids are taken in the adapter's current order, which is the order being saved.
                ids.add(mySayhiAdapter.getQuestions().get(i).id);
            }
            UserManager.getInstance().reorderSayhiQuestions(ids, new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(final CommonResponseModel result) {
                    // Toasts are posted with runOnUiThread so they show on the main thread,
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EditSayhiActivity.this, getString(R.string.sayhi_save_success), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onFailure(final CommonResponseModel result, final Throwable e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null || StringUtils.isEmpty(result.msg)) {
                                Toast.makeText(EditSayhiActivity.this, getString(R.string.criteria_error_network), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(EditSayhiActivity.this, result.msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
        }
    }

    private void updateSortButton() {
        mTxtSort.setSelected(sortMode);
        if (sortMode) {
            mTxtSort.setText(getString(R.string.sayhi_save));
        } else {
            mTxtSort.setText(getString(R.string.sayhi_my_order));
        }
        mySayhiAdapter.setTouchInterceptEnabled(sortMode);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        loadRecommendQuestions();
        loadMyQuestions();
    }

    private void loadMyQuestions() {
        String userId = UserManager.getInstance().getUserId();
        UserManager.getInstance().fetchSayhiQuestions(userId, new ResultCallback<UserSayhiQuestionReponseModel>() {
            @Override
            public void onSuccess(UserSayhiQuestionReponseModel result) {
                // An unusable success result is routed to onFailure, so both paths show the same
                // messages.
                if (result == null || !result.isSuccess() || result.say_hi_questions == null) {
                    onFailure(result, new Throwable("result == null || !result.isSuccess() || result.say_hi_questions == null"));
                } else {
                    setMyQuestions(result.say_hi_questions);
                    // The pending count follows the size of the fetched list; onPause refreshes it
                    // from the adapter.
                    UserManager.getInstance().setPendingCount(result.say_hi_questions.size());
                }

            }

            @Override
            public void onFailure(UserSayhiQuestionReponseModel result, Throwable e) {
                if (result == null || StringUtils.isEmpty(result.msg)) {
                    Toast.makeText(EditSayhiActivity.this, "获取我的 say hi 问题失败", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EditSayhiActivity.this, result.msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stores the adapter's current count, which includes questions added on this screen.
        UserManager.getInstance().setPendingCount(mySayhiAdapter.getItemCount());
    }

    private void loadRecommendQuestions() {
        if (!loadingRecommend) {
            loadingRecommend = true;
            UserManager.getInstance().fetchSayhiRecommendations(new ResultCallback<SayhiRecommendResponseModel>() {
                @Override
                public void onSuccess(SayhiRecommendResponseModel result) {
                    loadingRecommend = false;
                    if (result == null || !result.isSuccess() || result.reco_questions == null) {
                        onFailure(result, new Throwable("result == null || !result.isSuccess() || result.reco_questions == null"));
                    } else {
                        setRecommendQuestions(result.reco_questions);
                    }
                }

                @Override
                public void onFailure(SayhiRecommendResponseModel result, Throwable e) {
                    loadingRecommend = false;
                    if (result == null || StringUtils.isEmpty(result.msg)) {
                        Toast.makeText(EditSayhiActivity.this, "获取推荐问题失败", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EditSayhiActivity.this, result.msg, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void addQuestion(final SayhiQuestionModel question) {
        // Turns the status bar indicator on until the create request ends; both callbacks turn it
        // off.
        onStatusBarChanged(true);

        UserManager.getInstance().createSayhiQuestion(question, new ResultCallback<SayhiOperationResponseModel>() {
            @Override
            public void onSuccess(SayhiOperationResponseModel object) {
                // A missing or unsuccessful result goes to onFailure and returns, so the indicator
                // is reset once, there.
                if (object == null || !object.isSuccess() || object.say_hi_question == null) {
                    onFailure(object, new Throwable(getString(R.string.criteria_error_network)));
                    return;
                }
                mySayhiAdapter.addQuestion(object.say_hi_question);
                // Removes the recommendation that was passed in, not the copy the server returned.
                recommendAdapter.removeQuestion(question);

                onStatusBarChanged(false);
            }

            @Override
            public void onFailure(SayhiOperationResponseModel object, Throwable e) {
                if (object == null || StringUtils.isEmpty(object.msg)) {
                    Toast.makeText(EditSayhiActivity.this, getString(R.string.criteria_error_network), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EditSayhiActivity.this, object.msg, Toast.LENGTH_LONG).show();
                }

                onStatusBarChanged(false);
            }
        });
    }

    private void setMyQuestions(List<SayhiQuestionModel> questions) {
        mySayhiAdapter.setQuestions(questions);
    }

    private void setRecommendQuestions(List<SayhiQuestionModel> questions) {
        recommendAdapter.setQuestions(questions);
        // Scrolls only when the user asked for new recommendations and some arrived; the initial
        // load never scrolls.
        if (questions.size() > 0 && changingRecommend) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
        // Reset on every result, including an empty one, so later loads do not scroll.
        changingRecommend = false;
    }

    @Override
    public void onAdd(SayhiQuestionModel question) {
        // Same cap of 10 as clickAddQuestion, checked before any server request is made.
        if (mySayhiAdapter.getItemCount() >= 10) {
            Toast.makeText(this, R.string.sayhi_err_my_max, Toast.LENGTH_LONG).show();
        } else {
            addQuestion(question);
        }
    }

    @Override
    public void onDataChanged(MySayhiQuesAdapter adapter) {
        if (adapter.isEmpty()) {
            mTxtMyEmpty.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the sort button's space in the layout.
            mTxtSort.setVisibility(View.INVISIBLE);
        } else {
            mTxtMyEmpty.setVisibility(View.GONE);
            mTxtSort.setVisibility(View.VISIBLE);
        }
        // At 10 questions the add row and the recommended add buttons are disabled together;
        // dropping below 10 enables them again.
        if (adapter.getItemCount() >= 10) {
            mTxtAddQuestion.setEnabled(false);
            mImgAddIcon.setEnabled(false);
            mAddQuestionArea.setEnabled(false);
            mTxtAddQuestion.setText(R.string.sayhi_add_max);
            recommendAdapter.setAddEnabled(false);
        } else {
            mTxtAddQuestion.setEnabled(true);
            mImgAddIcon.setEnabled(true);
            mAddQuestionArea.setEnabled(true);
            mTxtAddQuestion.setText(R.string.sayhi_my_ques_add);
            recommendAdapter.setAddEnabled(true);
        }
    }
}
