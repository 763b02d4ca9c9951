/*
 * Keeps the bar of selected search criteria in step with the latest search result and passes the
 * user's taps back to the search screen. onSearchResult stores the recorder and rebuilds the
 * buttons from its selected criteria. Deleting a button deselects that criterion in the recorder
 * and shows progress; tapping a button asks the parent view to show that criterion. The container
 * is held to one line of buttons until show-all lifts the limit. Taps have no effect until
 * setSearchParentView has been called.
 */
package com.eldavik.im.function.search.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.main.adapter.CriteriaButtonList;
import com.eldavik.im.function.search.contract.SearchCallbackWrapper;
import com.eldavik.im.function.search.contract.SearchView;
import com.eldavik.im.function.search.model.SearchCriteriaRecorder;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.viewholder.CriteriaButtonViewHolder;
import com.eldavik.im.function.search.view.widget.CollapsibleBtnContainer;

/**
 * 搜索页顶部的已选条件栏：每个已选条件一个按钮（点按编辑，点叉删除），人数，编辑按钮，以及展开/收起全部条件。
 */
public class SearchCriteriaView extends LinearLayout implements SearchCallbackWrapper,
        CriteriaButtonViewHolder.CriteriaButtonListener {
    private static final int COLLAPSED_LINES = 1;

    private CollapsibleBtnContainer btnContainer;
    private TextView countView;
    private View editButton;
    private TextView showAllButton;
    private View bottomBg;

    private CriteriaButtonList<SearchCriteria> buttonList = new CriteriaButtonList<>();
    private SearchView searchParentView;
    private SearchCriteriaRecorder recorder;
    private boolean showAll = false;
    private boolean fullCategoryMode = true;

    public SearchCriteriaView(Context context) {
        super(context);
        init();
    }

    public SearchCriteriaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_criteria, this, true);
        btnContainer = (CollapsibleBtnContainer) findViewById(R.id.cbc_selected_criteria);
        countView = (TextView) findViewById(R.id.txt_criteria_count);
        editButton = findViewById(R.id.btn_edit_criteria);
        showAllButton = (TextView) findViewById(R.id.txt_show_all_criteria);
        bottomBg = findViewById(R.id.view_criteria_bottom_bg);
        // Starts collapsed, matching the initial showAll of false; setShowAll keeps the line limit
        // and the button text in step after that.
        btnContainer.setMaxLine(COLLAPSED_LINES);
        // The button list builds its buttons inside the container and reports taps and deletes
        // back to this view.
        buttonList.setContainer(btnContainer);
        buttonList.setListener(this);

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchParentView != null) {
                    searchParentView.showMessage("criteria_bar");
                }
            }
        });
        showAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowAll(!showAll);
            }
        });
    }

    public void setSearchParentView(SearchView searchParentView) {
        this.searchParentView = searchParentView;
    }

    /**
     * Both mode switches do the same thing here: collapse the bar, then rebuild the buttons from
     * the current recorder.
     */
    public void changeToEditModel() {
        setShowAll(false);
        bindButtons();
    }

    public void changeToListModel() {
        setShowAll(false);
        bindButtons();
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        // Integer.MAX_VALUE removes the line limit, so every button shows while expanded.
        btnContainer.setMaxLine(showAll ? Integer.MAX_VALUE : COLLAPSED_LINES);
        showAllButton.setText(showAll ? R.string.search_criteria_collapse : R.string.search_criteria_show_all);
    }

    @Override
    public void onSearchResult(SearchCriteriaRecorder result) {
        this.recorder = result;
        bindButtons();
        // The count text is filled with the selected count and the total count, and only when the
        // total is not negative; a negative total leaves the previous text in place.
        if (recorder != null && recorder.getCount() >= 0) {
            countView.setText(getContext().getString(R.string.criteria_search_people_count,
                    String.valueOf(recorder.getSelectedCount()), String.valueOf(recorder.getCount())));
        }
    }

    private void bindButtons() {
        // Without a recorder the list receives null. The show-all toggle is hidden whenever no
        // buttons result.
        buttonList.setData(recorder != null ? recorder.getSelected() : null);
        showAllButton.setVisibility(buttonList.getCount() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onDelete(CriteriaButtonViewHolder holder) {
        if (recorder != null && searchParentView != null) {
            // The recorder is changed in place and progress is shown. The buttons themselves are
            // rebuilt only when the next onSearchResult arrives.
            recorder.deselect(holder.getCriteria());
            searchParentView.showProgress();
        }
    }

    @Override
    public void onClick(CriteriaButtonViewHolder holder) {
        if (searchParentView != null && holder.getCriteria() != null) {
            searchParentView.showCriteria(holder.getCriteria());
        }
    }

    public void setBottomBgColor(int color) {
        bottomBg.setBackgroundColor(color);
    }

    public void setBottomBgResource(int resId) {
        bottomBg.setBackgroundResource(resId);
    }

    public void setCountVisible(int visibility) {
        countView.setVisibility(visibility);
    }

    public void setEditButtonVisibility(int visibility) {
        editButton.setVisibility(visibility);
    }

    /**
     * 单一分类（如恋爱话题）时不显示人数
     */
    public void setIsFullCategoryMode(boolean fullCategoryMode) {
        this.fullCategoryMode = fullCategoryMode;
        // Turning this mode back on does not show the count again; setCountVisible is needed for
        // that.
        if (!fullCategoryMode) {
            countView.setVisibility(GONE);
        }
    }
}
