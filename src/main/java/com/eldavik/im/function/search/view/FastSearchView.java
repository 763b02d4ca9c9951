/*
 * Shows a fixed set of quick-search text buttons, one per criteria class, each displaying that
 * criteria's title and selected state from a SearchCriteriaRecorder. A result with a new recorder
 * rebinds every button by looking up its class in the recorder. A repeat of the same recorder only
 * refreshes the selected states. Tapping a bound button passes its criteria to the SearchView
 * given to setListener, which must be set before any click.
 */
package com.eldavik.im.function.search.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.function.search.contract.SearchCallbackWrapper;
import com.eldavik.im.function.search.contract.SearchView;
import com.eldavik.im.function.search.model.AgeCriteria;
import com.eldavik.im.function.search.model.DistanceCriteria;
import com.eldavik.im.function.search.model.EmotionCriteria;
import com.eldavik.im.function.search.model.GenderCriteria;
import com.eldavik.im.function.search.model.OccupationCriteria;
import com.eldavik.im.function.search.model.OccupationCriteria2;
import com.eldavik.im.function.search.model.RuguTestCriteria;
import com.eldavik.im.function.search.model.SearchCriteriaRecorder;
import com.eldavik.im.function.search.model.SexOrientationCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个快速搜索界面
 */

public class FastSearchView implements SearchCallbackWrapper, HasRootView {

    private View view;
    private List<CriteriaTextHolder> criteriaHolders;
    private SearchCriteriaRecorder model;
    private SearchView searchView;

    public static FastSearchView create(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_fast_search, null);
        return new FastSearchView(view);
    }

    public FastSearchView(View view) {
        this.view = view;
        ButterKnife.bind(this, this.view);

        initCriteria();
    }

    @Override
    public View getView() {
        return view;
    }

    public void setListener(SearchView fastSearchListener) {
        this.searchView = fastSearchListener;
    }

    /**
     * Identity, not equals, decides the path. The same recorder object only updates selection and
     * leaves titles as they were, while any other recorder rebinds titles and criteria. On the
     * first call model is null, so any non-null recorder gets bound.
     */
    @Override
    public void onSearchResult(SearchCriteriaRecorder criteriaRecorder) {
        if (model == criteriaRecorder) refreshSelection();
        else bindCriteria(criteriaRecorder);
    }

    /**
     * Eight holders, each tying a view id in the layout to the criteria class looked up for it;
     * each of those views must be a TextView or the holder's cast fails.
     */
    private void initCriteria() {
        criteriaHolders = new ArrayList<>();
        criteriaHolders.add(new CriteriaTextHolder(view.findViewById(R.id.txt_industry), OccupationCriteria2.class));
        criteriaHolders.add(new CriteriaTextHolder(view.findViewById(R.id.txt_sex_orientation), SexOrientationCriteria.class));
        criteriaHolders.add(new CriteriaTextHolder(view.findViewById(R.id.txt_distance), DistanceCriteria.class));
        criteriaHolders.add(new CriteriaTextHolder(view.findViewById(R.id.txt_age), AgeCriteria.class));
        criteriaHolders.add(new CriteriaTextHolder(view.findViewById(R.id.txt_emotion_status), EmotionCriteria.class));
        criteriaHolders.add(new CriteriaTextHolder(view.findViewById(R.id.txt_gender), GenderCriteria.class));
        criteriaHolders.add(new CriteriaTextHolder(view.findViewById(R.id.txt_work_content), OccupationCriteria.class));
        criteriaHolders.add(new CriteriaTextHolder(view.findViewById(R.id.txt_inner_property), RuguTestCriteria.class));
    }

    private void refreshSelection() {
        for (CriteriaTextHolder holder : criteriaHolders) {
            holder.refresh();
        }
    }

    private void bindCriteria(SearchCriteriaRecorder criteriaRecorder) {
        // Recorded before binding so that the next call with the same recorder takes the refresh
        // path.
        model = criteriaRecorder;
        for (CriteriaTextHolder holder : criteriaHolders) {
            holder.bind(model.find(holder.getCriteriaClass()));
        }
    }

    private class CriteriaTextHolder implements View.OnClickListener {
        /**
         * Raw Class passed to SearchCriteriaRecorder.find to fetch this holder's criteria.
         */
        private Class criteriaClass;
        private TextView textView;
        private SearchCriteria criteria;

        public CriteriaTextHolder(View view, Class criteriaClass) {
            this.textView = (TextView) view;
            this.criteriaClass = criteriaClass;
            this.textView.setOnClickListener(this);
        }

        /**
         * Only the selected state changes here; the title text stays as bind set it.
         */
        public void refresh() {
            if (criteria != null) textView.setSelected(criteria.hasSelection());
        }

        public Class getCriteriaClass() {
            return criteriaClass;
        }

        /**
         * A null criteria keeps the previous criteria and text rather than clearing them.
         */
        public void bind(SearchCriteria criteria) {
            if (criteria != null) {
                this.criteria = criteria;
                textView.setSelected(this.criteria.hasSelection());
                textView.setText(this.criteria.getDisplayTitle(textView.getContext()));
            }
        }

        @Override
        public void onClick(View v) {
            // Does nothing until a criteria has been bound.
            if (criteria != null) searchView.showCriteria(criteria);
        }
    }
}
