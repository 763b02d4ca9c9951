/*
 * Loads the data the after-work search screen needs in a fixed chain, then informs the attached
 * view. start requests the categories and prepends an all entry. It then fetches composite tags
 * and operate tags, each only when AfterworkSearchRepository has not cached them. finishLoading
 * picks the saved or a new ConditionStore before reporting success. A failed request or an empty
 * category reply ends the chain with showResult(false, ...), and a per-user preference decides
 * whether the guide is shown.
 */
package com.eldavik.im.function.afterwork.search.presenter;

import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.AfterWorkCategory;
import com.eldavik.im.core.api.model.AfterWorkCategoryResponse;
import com.eldavik.im.core.api.model.AfterWorkCompositeResponse;
import com.eldavik.im.core.api.model.AfterWorkOperateTagResponse;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.function.afterwork.search.AfterworkSearchRepository;
import com.eldavik.im.function.afterwork.search.condition.ConditionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>与下班后搜索功能相关的业务逻辑组件</p>
 */

public class AfterWorkSearchPresenter implements AfterWorkSearchContract.Presenter {

    /**
     * Must be set by attachView before start: every request subscribes through the view's host
     * activity and reports back to it.
     */
    private AfterWorkSearchContract.View2 view;

    private List<AfterWorkCategory> categories;

    /**
     * Null until finishLoading runs, so getFilter returns null before a successful load.
     */
    ConditionStore filter;

    @Override
    public void start() {
        loadCategories();
    }

    private void loadCategories() {
        // Each step starts the next only from its response handler, so the requests run one after
        // another.
        ApiServiceLocator.getService().getAfterWorkCategories().subscribe(view.getHostActivity().bindObserver(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                onResponse((AfterWorkCategoryResponse) o);
            }

            public void onResponse(AfterWorkCategoryResponse afterWorkCategoryResponse) {
                // A reply without tag types stops the chain; the category list keeps whatever it
                // held before.
                if (afterWorkCategoryResponse == null || afterWorkCategoryResponse.afterwork_tag_types == null) {
                    view.showResult(false, "afterWorkCategoryResponse == null || afterWorkCategoryResponse.afterwork_tag_types == null");
                    return;
                }
                addAllCategory(afterWorkCategoryResponse.afterwork_tag_types);
                loadCompositeTags();
            }

            @Override
            public void onError(Throwable e) {
                view.showResult(false, "请求失败:" + e);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    private void addAllCategory(List<AfterWorkCategory> categoryList) {
        // The response list itself is kept and changed in place: server categories [A, B] become
        // [all (id 0), A, B].
        categories = categoryList;

        AfterWorkCategory allCategory = new AfterWorkCategory();
        allCategory.id = 0;
        allCategory.name = "全部";
        categories.add(0, allCategory);
    }

    /**
     * <p>仓库中没有缓存时才请求的接口。</p>
     */
    private void loadCompositeTags() {
        // A cached list, even an empty one, skips the request.
        if (AfterworkSearchRepository.getInstance().getConditionTags() != null) {
            loadOperateTags();
            return;
        }
        ApiServiceLocator.getService().getAfterWorkCompositeTags().subscribe(view.getHostActivity().bindObserver(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                onResponse((AfterWorkCompositeResponse) o);
            }

            public void onResponse(AfterWorkCompositeResponse response) {
                // Cached for the guide dialog; a null composite_tags leaves the cache empty, so
                // the next start requests it again.
                AfterworkSearchRepository.getInstance().setConditionTags(response.composite_tags);
                AfterWorkSearchPresenter.this.loadOperateTags();
            }

            @Override
            public void onError(Throwable e) {
                view.showResult(false, "请求失败:" + e);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    private void finishLoading() {
        // A saved default filter is preferred, with a fresh store from create as the fallback.
        filter = ConditionStore.loadDefault();
        if (filter == null) {
            filter = ConditionStore.create();
        }
        view.showResult(true, null);
        PreferenceHelper preferences = PreferenceHelper.get(UserManager.getInstance().getUserId());
        // A missing flag counts as true, so the guide appears until dismissGuide stores false for
        // this user id.
        if (preferences.getBoolean("after_work_guide", true)) {
            view.showGuide();
        }
    }

    @Override
    public void dismissGuide() {
        PreferenceHelper.get(UserManager.getInstance().getUserId()).putBoolean("after_work_guide", false);
    }

    @Override
    public void attachView(AfterWorkSearchContract.View2 view) {
        this.view = view;
    }

    @Override
    public List<AfterWorkCategory> getCategories() {
        // Before a load this returns an empty list kept in the field; a later successful load
        // replaces it rather than filling it.
        if (categories == null) categories = new ArrayList<>();
        return categories;
    }

    @Override
    public ConditionStore getFilter() {
        return filter;
    }

    private void loadOperateTags() {
        // Same cache rule as loadCompositeTags; both the cached and the requested path end in
        // finishLoading.
        if (AfterworkSearchRepository.getInstance().getRecommendTags() != null) {
            finishLoading();
            return;
        }
        ApiServiceLocator.getService().getAfterWorkOperateTags().subscribe(view.getHostActivity().bindObserver(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                onResponse((AfterWorkOperateTagResponse) o);
            }

            public void onResponse(AfterWorkOperateTagResponse response) {
                AfterworkSearchRepository.getInstance().setRecommendTags(response.operate_tags);
                finishLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.showResult(false, "请求失败:" + e);
            }

            @Override
            public void onComplete() {
            }
        }));
    }

}
