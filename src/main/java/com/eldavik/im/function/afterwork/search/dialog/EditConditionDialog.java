/*
 * Shows the options of one BaseCondition as tabs. Each option gets a view holder from
 * SearchViewHolderFactory, and all holders are stacked in one FrameLayout with only the selected
 * one visible. setCondition stores the condition and calls show, and show rebuilds the holders,
 * the tabs and the selection from scratch each time a condition is present. Confirming sends a
 * report event, dismisses, and hands the same condition object to OnConfirmListener, so any edits
 * the holders made are already on it. For a HobbyCondition, a CriteriaLimitHandler that checks
 * AfterworkSearchRepository's scene packages is installed, and the host activity must forward its
 * results to handleActivityResult.
 */
package com.eldavik.im.function.afterwork.search.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.SceneTestListResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.afterwork.search.AfterworkSearchRepository;
import com.eldavik.im.function.afterwork.search.condition.BaseCondition;
import com.eldavik.im.function.afterwork.search.condition.HobbyCondition;
import com.eldavik.im.function.afterwork.search.view.AfterWorkClickableHolder;
import com.eldavik.im.function.afterwork.search.view.AfterWorkItemHolder;
import com.eldavik.im.function.afterwork.search.view.SearchViewHolderFactory;
import com.eldavik.im.function.datingactivitiy.DatingActivityPage;
import com.eldavik.im.function.search.model.criteria.CriteriaLimitHandler;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.publics.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class EditConditionDialog extends Dialog {
    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.ll_tab_area)
    LinearLayout llTabArea;

    @BindView(R.id.fl_condition_area)
    FrameLayout flConditionArea;
    /**
     * The condition being edited. selectTab writes its selected index, and handleActivityResult
     * reads that index back to find the active holder.
     */
    private BaseCondition condition;
    /**
     * Holds one holder per option, in the order of condition.getOptions(), which is also the order
     * of the tabs, so a tab index, a holder index and an option index always refer to the same
     * option.
     */
    private List<AfterWorkItemHolder> conditionViews;
    private SearchViewHolderFactory viewFactory;
    private OnConfirmListener confirmListener;

    /**
     * Shared by every tab. The position is the tab's child index in llTabArea, which matches the
     * option index only because createTabs adds the tabs in option order.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = llTabArea.indexOfChild(v);
            EditConditionDialog.this.selectTab(index);
        }
    };
    /**
     * Set as the item click listener of clickable holders and used to start the questionnaire for
     * a result, so results come back to this activity.
     */
    BaseActivity activity;

    public EditConditionDialog(@NonNull BaseActivity context) {
        super(context, R.style.CompatDialog);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_after_work_condition);
        // Binding must follow setContentView so that the annotated views exist. This runs on the
        // first show, which is why show calls super.show() before refresh.
        ButterKnife.bind(this);
        initViewFactory();
    }

    public void setCondition(BaseCondition options) {
        condition = options;
        show();
    }

    @Override
    public void show() {
        // Without a condition the call is ignored, so the dialog never opens empty.
        if (condition != null) {
            super.show();
            refresh();
        }
    }

    private void refresh() {
        // Both containers are cleared first so that showing again does not stack old holders and
        // tabs on top of the new ones.
        flConditionArea.removeAllViews();
        llTabArea.removeAllViews();
        if (condition != null) {
            txtTitle.setText(condition.getTitle(getContext()));
            createConditionViews();
            addConditionViews();
            createTabs();
            // Restores whichever tab was last selected for this condition.
            selectTab(condition.getSelectedIndex());
        }
    }

    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    private void addConditionViews() {
        for (AfterWorkItemHolder holder : conditionViews) {
            // Every holder is added here; selectTab decides which one is visible.
            flConditionArea.addView(holder.getItemView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    private void createConditionViews() {
        conditionViews = new ArrayList<>();
        for (SearchCriteria option : condition.getOptions()) {
            AfterWorkItemHolder viewHolder = viewFactory.createViewHolder(getContext(), option);
            conditionViews.add(viewHolder);
            if (viewHolder instanceof AfterWorkClickableHolder) {
                ((AfterWorkClickableHolder) viewHolder).setOnItemClickListener(activity);
            }
            // Each holder is bound to its own option right after creation; selectTab binds it
            // again whenever its tab is chosen.
            viewHolder.bindModel(option);
        }
        // Called after the loop and only acts for a HobbyCondition.
        attachSpecialCallback();
    }


    /**
     * A position equal to or past the option count is ignored and leaves the old selection in
     * place. With 3 options, selectTab(3) does nothing, while selectTab(1) hides all three
     * holders, clears all tab states, shows holder 1, stores index 1 and rebinds it to option 1.
     */
    private void selectTab(int position) {

        if (position < conditionViews.size()) {
            for (AfterWorkItemHolder holder : conditionViews) {
                holder.getItemView().setVisibility(View.GONE);
            }
            for (int i = 0; i < llTabArea.getChildCount(); i++) {
                llTabArea.getChildAt(i).setSelected(false);
            }
            AfterWorkItemHolder holder = conditionViews.get(position);
            holder.getItemView().setVisibility(View.VISIBLE);
            condition.setSelectedIndex(position);
            // Rebinding on every selection makes the holder show the option's current state.
            holder.bindModel(condition.getOptions().get(position));
            llTabArea.getChildAt(position).setSelected(true);
        }
    }


    private void createTabs() {
        // A single option hides the tab strip, but its tab is still created below, because
        // selectTab calls getChildAt(position) on it.
        if (conditionViews.size() <= 1) {
            llTabArea.setVisibility(View.GONE);
        } else {
            llTabArea.setVisibility(View.VISIBLE);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (SearchCriteria option : condition.getOptions()) {
            TextView tab = (TextView) inflater.inflate(R.layout.text_view_condition_dialog_tab, null);
            tab.setText(option.getTitle(getContext()));
            llTabArea.addView(tab);
            // The tab is inflated without a parent, so its layout params only exist after addView,
            // and they are LinearLayout params. Weight 1 splits the width evenly among the tabs.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.weight = 1;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;

            tab.setOnClickListener(tabClickListener);

        }
    }


    private void initViewFactory() {
        viewFactory = new SearchViewHolderFactory();
    }


    @OnClick(R.id.cancel)
    public void onCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.txt_complete)
    public void onComfirmClick() {
        ReportManager.getInstance().newBuilder().setCategory("afterwork").addParam("event", "afterwork_filter_sure").send();
        dismiss();
        if (confirmListener != null) {
            confirmListener.onConditionSelected(condition);
        }
    }

    /**
     * Must only be called after the dialog has been shown, because conditionViews is built by
     * refresh. The result first goes to the holder of the selected option if that holder is
     * clickable.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        AfterWorkItemHolder holder = conditionViews.get(condition.getSelectedIndex());
        if (holder instanceof AfterWorkClickableHolder) {
            ((AfterWorkClickableHolder) holder).onActivityResult(requestCode, resultCode, data);
        }
        // 20497: request code of the questionnaire page started from the limit dialog
        if (20497 == requestCode && condition instanceof HobbyCondition &&
                resultCode == Activity.RESULT_OK) {
            // Keyed by the selected option's value, which is the same key that isLimitExceeded
            // looks up, so the completed state is read back from the repository.
            AfterworkSearchRepository.getInstance().markSceneCompleted(((HobbyCondition.HobbyOption) condition.getSelectedOption()).getValue());
        }
    }

    public interface OnConfirmListener {
        void onConditionSelected(BaseCondition condition);
    }

    private void attachSpecialCallback() {
        if (condition instanceof HobbyCondition) {
            condition.setParent(new CriteriaLimitHandler() {
                // Prevents prompts from stacking when the limit is hit again while a prompt is
                // open. It is reset only in onDismiss.
                boolean dialogShowing = false;

                @Override
                public boolean isLimitExceeded(SearchCriteria option) {
                    boolean isCompleted = false;
                    if (AfterworkSearchRepository.getInstance().getScenePackages() != null && option instanceof HobbyCondition.HobbyOption) {
                        String key = ((HobbyCondition.HobbyOption) option).getValue();
                        List<SceneTestListResponse.SceneTestPackage> packages = AfterworkSearchRepository.getInstance().getScenePackages();
                        if (packages != null) {
                            SceneTestListResponse.SceneTestPackage scenePackage = AfterworkSearchRepository.getInstance().findScenePackage(key, packages);
                            if (scenePackage != null) {
                                isCompleted = scenePackage.completed;
                            }
                        }
                    }
                    return isCompleted;
                }

                @Override
                public void showLimitDialog(final Context context, final SearchCriteria option) {
                    String key = ((HobbyCondition.HobbyOption) option).getValue();
                    List<SceneTestListResponse.SceneTestPackage> packages = AfterworkSearchRepository.getInstance().getScenePackages();
                    if (packages != null) {
                        final SceneTestListResponse.SceneTestPackage scenePackage = AfterworkSearchRepository.getInstance().findScenePackage(key, packages);
                        if (scenePackage != null && !dialogShowing) {
                            // The option's choice is cleared before the prompt, so it stays unset
                            // unless the flow completes.
                            option.reset();
                            dialogShowing = true;
                            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                            builder.setCancelButtonRes(R.string.cancel, new CommonDialog.CancelListener() {
                                @Override
                                public void onClick() {
                                    ReportManager.getInstance().newBuilder().setCategory("afterwork").addParam("event", "afterwork_special_to_cancel").send();
                                }
                            });
                            builder.setConfirmButton("\u53bb\u586b\u5199", new CommonDialog.ConfirmListener() {
                                @Override
                                public void onClick() {
                                    ReportManager.getInstance().newBuilder().setCategory("afterwork").addParam("event", "afterwork_special_to_finish").send();
                                    // Opens the questionnaire for the matched package. Its result
                                    // returns to the activity, which is expected to pass it to
                                    // handleActivityResult.
                                    Intent intent = DatingActivityPage.createFilteredPreferenceIntent(context, scenePackage.dating_event_id, scenePackage.key);
                                    activity.startActivityForResult(intent, 20497);
                                }
                            });
                            builder.setMessage("\u9700\u8981\u586b\u5199\u76f8\u5e94\u95ee\u5377\u624d\u80fd\u4f7f\u7528\u8be5\u641c\u7d22\u6761\u4ef6\uff0c\u662f\u5426\u53bb\u586b\u5199\uff1f");
                            Dialog dialog = builder.create();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    dialogShowing = false;
                                }
                            });
                            dialog.show();
                        }
                    }
                }

            });
        }

    }
}
