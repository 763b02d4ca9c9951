/*
 * Pairs the search screen's presenter with its view: the presenter gets a View2 through attachView
 * before start, loads the data, and reports back through showResult and, when due, showGuide;
 * dismissGuide records that the guide has been handled.
 */
package com.eldavik.im.function.afterwork.search.presenter;

import com.eldavik.im.core.api.model.AfterWorkCategory;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.afterwork.search.condition.ConditionStore;

import java.util.List;

/**
 * 说明：下班后搜索的MVP接口
 */
@SuppressWarnings("UnnecessaryInterfaceModifier")
public interface AfterWorkSearchContract {

    interface Presenter {

        public void dismissGuide();

        public void attachView(View2 view);

        public void start();

        public List<AfterWorkCategory> getCategories();

        public ConditionStore getFilter();

    }

    interface View2 {

        public void showResult(boolean success, String failDes);

        public BaseActivity getHostActivity();

        public void showGuide();
    }
}
