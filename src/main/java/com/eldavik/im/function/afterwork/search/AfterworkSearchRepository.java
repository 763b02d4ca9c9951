/*
 * Keeps process-wide search data in one eagerly created instance: tag lists set by other code,
 * scene test packages fetched from the API, and a factory for the full set of search conditions.
 * fetchScenePackages fills the package cache and reports through a callback. findScenePackage and
 * markSceneCompleted then look up and flag packages in that cache by key. The tag accessors are
 * synchronized on the instance.
 */
package com.eldavik.im.function.afterwork.search;

import android.support.annotation.NonNull;

import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.CommonAfterWorkTag;
import com.eldavik.im.core.api.model.SceneTestListResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.afterwork.search.condition.AgeCondition;
import com.eldavik.im.function.afterwork.search.condition.BaseCondition;
import com.eldavik.im.function.afterwork.search.condition.CertificationCondition;
import com.eldavik.im.function.afterwork.search.condition.CityCriteria;
import com.eldavik.im.function.afterwork.search.condition.EducationCriteria;
import com.eldavik.im.function.afterwork.search.condition.GenderCriteria;
import com.eldavik.im.function.afterwork.search.condition.HobbyCondition;
import com.eldavik.im.function.afterwork.search.condition.IndustryCriteria;
import com.eldavik.im.function.afterwork.search.condition.InterestCriteria;
import com.eldavik.im.function.afterwork.search.condition.MatchCriteria;
import com.eldavik.im.function.afterwork.search.condition.OccupationCondition;
import com.eldavik.im.function.afterwork.search.condition.PurposeCriteria;
import com.eldavik.im.function.afterwork.search.condition.TagCriteria;
import com.eldavik.im.function.afterwork.search.condition.TimeCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 放一些不好继续在组件里放的逻辑
 */
public class AfterworkSearchRepository {
    private static final AfterworkSearchRepository instance = new AfterworkSearchRepository();

    private List<CommonAfterWorkTag> conditionTags;

    private List<SceneTestListResponse.SceneTestPackage> scenePackages;

    private List<CommonAfterWorkTag> recommendTags;

    public static AfterworkSearchRepository getInstance() {
        return instance;
    }

    /**
     * Returns the stored list itself, so callers share it with every other reader.
     */
    public synchronized List<CommonAfterWorkTag> getConditionTags() {
        return conditionTags;
    }

    public synchronized void setConditionTags(List<CommonAfterWorkTag> conditionTags) {
        this.conditionTags = conditionTags;
    }

    public synchronized List<CommonAfterWorkTag> getRecommendTags() {
        return recommendTags;
    }

    public synchronized void setRecommendTags(List<CommonAfterWorkTag> list) {
        this.recommendTags = list;
    }

    /**
     * Builds new condition objects on every call, so callers can change them freely.
     * ConditionStore.fromJson matches saved class names against this list, so a condition absent
     * from it cannot be restored.
     */
    public List<BaseCondition> createConditionList() {
        List<BaseCondition> conditions = new ArrayList<>();
        conditions.add(new GenderCriteria());
        conditions.add(new AgeCondition());
        conditions.add(new TagCriteria());
        conditions.add(new OccupationCondition());
        conditions.add(new EducationCriteria());
        conditions.add(new IndustryCriteria());
        conditions.add(new InterestCriteria());
        conditions.add(new CertificationCondition());
        conditions.add(new HobbyCondition());
        conditions.add(new MatchCriteria());
        conditions.add(new PurposeCriteria());
        conditions.add(new CityCriteria());
        conditions.add(new TimeCondition());
        return conditions;
    }

    public List<SceneTestListResponse.SceneTestPackage> getScenePackages() {
        return scenePackages;
    }

    /**
     * Scans the whole list and keeps the last package whose key matches, so with duplicate keys
     * the later entry wins; a null list or no match gives null.
     */
    public SceneTestListResponse.SceneTestPackage findScenePackage(@NonNull String key,
                                                                   @NonNull List<SceneTestListResponse.SceneTestPackage> packages) {
        SceneTestListResponse.SceneTestPackage scenePackage = null;
        if (packages != null) {
            for (SceneTestListResponse.SceneTestPackage p : packages) {
                scenePackage = key.equals(p.key) ? p : scenePackage;
            }
        }
        return scenePackage;
    }


    public void markSceneCompleted(@NonNull String key) {
        // Before a successful fetch the cache is null, so this does nothing; otherwise the flag is
        // set on the cached object that getScenePackages also returns.
        SceneTestListResponse.SceneTestPackage scenePackage = findScenePackage(key, scenePackages);
        if (null != scenePackage) {
            scenePackage.completed = true;
        }
    }

    public interface FetchCallback {
        void onFetchResult(boolean success, String info);
    }

    public void fetchScenePackages(final FetchCallback callback, BaseActivity activity) {
        // The observer is wrapped by the activity's bindLifecycle before subscribing, and every
        // emitted item is cast to SceneTestListResponse.
        ApiServiceLocator.getService().getSceneTestList().subscribe(activity.bindLifecycle(new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                handleResponse((SceneTestListResponse) o);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFetchResult(false, "获取场景测试包失败:" + e);
            }

            // Does nothing, so a stream that ends without an item never calls the callback.
            @Override
            public void onComplete() {
            }

            public void handleResponse(SceneTestListResponse response) {
                // A null, unsuccessful or package-less response reports failure and leaves any
                // earlier cache in place.
                if (response != null && response.isSuccess() && response.packages != null) {
                    scenePackages = response.packages;
                    callback.onFetchResult(true, null);
                } else {
                    callback.onFetchResult(false, "获取场景测试包失败");
                }
            }
        }));
    }
}
