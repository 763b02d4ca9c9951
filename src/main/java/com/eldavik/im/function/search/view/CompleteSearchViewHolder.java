/*
 * Builds the full search screen from a SearchCriteriaRecorder. Each fixed criteria group gets a
 * titled row, and each criteria in that group gets a button showing its display title and selected
 * state. Rows are built lazily on the first non-null result and reused afterwards, while a group's
 * buttons are rebuilt only when its criteria count changes. Tapping a button passes its criteria
 * to the SearchView given to setListener, so setListener must be called before any click.
 */
package com.eldavik.im.function.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.function.search.contract.SearchCallbackWrapper;
import com.eldavik.im.function.search.contract.SearchView;
import com.eldavik.im.function.search.model.SearchCriteriaRecorder;
import com.eldavik.im.function.search.model.criteria.CriteriaGroup;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.widget.CollapsibleBtnContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面的视图
 */

public class CompleteSearchViewHolder implements SearchCallbackWrapper, HasRootView {
    private View rootView;
    @BindView(R.id.ll_complete_search_root)
    LinearLayout mLlRoot;
    private SearchCriteriaRecorder model;
    private SearchView searchView;
    /**
     * Fixed group order, shown top to bottom; each group pairs a localized title with the type
     * value passed to getCriteriaByGroup. Titles are read from the application instance when the
     * holder is constructed.
     */
    private final CriteriaGroup[] groups = new CriteriaGroup[]{
            new CriteriaGroup(RooGooApplication.getInstance2().getString(R.string.search_group_base), 1),
            new CriteriaGroup(RooGooApplication.getInstance2().getString(R.string.search_group_school), 8),
            new CriteriaGroup(RooGooApplication.getInstance2().getString(R.string.search_group_interest), 16),
    };
    /**
     * Stays null until the first non-null search result, which is how bindGroups knows the rows
     * still need building.
     */
    private List<GroupViewHolder> groupHolders;

    public static CompleteSearchViewHolder create(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_complete_search, null);
        return new CompleteSearchViewHolder(view);
    }

    /**
     * The root LinearLayout is bound through ButterKnife before anything else, since buildGroups
     * adds rows to it.
     */
    public CompleteSearchViewHolder(View rootView) {
        this.rootView = rootView;
        ButterKnife.bind(this, this.rootView);
        initViews();
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void setListener(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * A null recorder is ignored and keeps whatever was bound before.
     */
    @Override
    public void onSearchResult(SearchCriteriaRecorder criteriaRecorder) {
        if (criteriaRecorder != null) {
            this.model = criteriaRecorder;
            bindGroups(this.model);
        }
    }

    private void initViews() {
    }

    /**
     * Clears the root first so rows are never duplicated, then adds one holder per entry of groups
     * in array order.
     */
    private void buildGroups() {
        groupHolders = new ArrayList<>();
        mLlRoot.removeAllViews();

        for (CriteriaGroup group : groups) {
            GroupViewHolder holder = new GroupViewHolder(mLlRoot.getContext(), mLlRoot);
            holder.setGroup(group);
            groupHolders.add(holder);
            mLlRoot.addView(holder.getView());
        }
    }

    private void bindGroups(SearchCriteriaRecorder criteriaRecorder) {
        if (criteriaRecorder != null) {
            if (groupHolders == null) buildGroups();

            for (GroupViewHolder holder : groupHolders) holder.bind(criteriaRecorder);
        }
    }

    class GroupViewHolder {
        @BindView(R.id.txt_group_title)
        TextView mTxtTitle;
        @BindView(R.id.cbc_btn_container)
        CollapsibleBtnContainer mBtnContainer;
        protected View view;
        private CriteriaGroup criteriaGroup;
        private List<CriteriaButtonHolder> buttonHolders;

        protected GroupViewHolder(Context context, ViewGroup container) {
            this.view = LayoutInflater.from(context).inflate(R.layout.view_complete_search_group, null);
            ButterKnife.bind(this, this.view);
        }

        public View getView() {
            return view;
        }

        public void setGroup(CriteriaGroup criteriaGroup) {
            this.criteriaGroup = criteriaGroup;
        }

        /**
         * Rebuilds the buttons only when none exist yet or the group's criteria count differs. For
         * example, going from five criteria to five reuses the same buttons and only rebinds them,
         * while going from five to six clears them and inflates six new ones. A null criteria list
         * leaves the existing buttons untouched.
         */
        public void bind(SearchCriteriaRecorder criteriaRecorder) {
            if (criteriaGroup != null) {
                mTxtTitle.setText(criteriaGroup.getTitle());
                List<SearchCriteria> groupCriteria = criteriaRecorder.getCriteriaByGroup(criteriaGroup.getType());
                if (groupCriteria != null) {
                    if (buttonHolders == null || buttonHolders.size() != groupCriteria.size()) {
                        mBtnContainer.removeAllViews();
                        buildButtons(groupCriteria.size());
                    }

                    // Button i shows criteria i, so the list order from the recorder decides the
                    // button order.
                    for (int i = 0; i < buttonHolders.size(); i++) {
                        buttonHolders.get(i).bind(groupCriteria.get(i));
                    }
                }
            }
        }

        /**
         * Each button gets an 8dp right and bottom margin, which leaves horizontal and vertical
         * gaps between buttons.
         */
        private void buildButtons(int count) {
            buttonHolders = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(mBtnContainer.getContext());
            final int padding = DisplayUtils.dp2px(mBtnContainer.getContext(), 8.0f);
            for (int i = 0; i < count; i++) {
                TextView button = (TextView) inflater.inflate(R.layout.textview_complete_search_criteria, null);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, padding, padding);
                mBtnContainer.addView(button, layoutParams);

                CriteriaButtonHolder holder = new CriteriaButtonHolder(button);
                buttonHolders.add(holder);
            }
        }
    }

    class CriteriaButtonHolder implements View.OnClickListener {
        private TextView button;
        private SearchCriteria criteria;

        public CriteriaButtonHolder(TextView button) {
            this.button = button;
            this.button.setOnClickListener(this);
        }

        /**
         * Stores the criteria so a later click forwards the current one; the selected state
         * mirrors hasSelection.
         */
        public void bind(SearchCriteria criteria) {
            button.setText(criteria.getDisplayTitle(button.getContext()));
            this.criteria = criteria;
            button.setSelected(criteria.hasSelection());
        }

        @Override
        public void onClick(View v) {
            // Clicks before the first bind have no criteria and do nothing.
            if (criteria != null) searchView.showCriteria(criteria);
        }
    }
}
