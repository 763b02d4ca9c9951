/*
 * Contract for the main search screen: it receives results through onSearchResult and shows
 * progress, loading state, messages and criteria. It also exposes the keyword and the current
 * result, toggles the search action, and hands out the full-screen dialog holder.
 */
package com.eldavik.im.function.search.contract;

import android.text.SpannableString;

import com.eldavik.im.function.main.widget.FullScreenDialogHolder;
import com.eldavik.im.function.search.model.SearchCriteriaRecorder;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

/**
 * 搜索主界面接口
 */
public interface SearchView extends SearchResultCallback {
    SpannableString getHint();

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void setLoading(boolean isLoading);

    void showCriteria(SearchCriteria criteria);

    void setSearchEnabled(boolean enable);

    SearchCriteriaRecorder getSearchResult();

    String getKeyword();

    void setKeyword(String keyword);

    FullScreenDialogHolder getDialogHolder();
}
