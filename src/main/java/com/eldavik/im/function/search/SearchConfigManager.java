/*
 * Process-wide holder of the people-search configuration fetched from the business host, plus a
 * helper that requests a search result count. The private constructor starts loading, so the first
 * getInstance call sends the request. ensureConfigLoaded hands off to retryLoadConfig, which calls
 * fetchSearchConfig and starts over after every failure until a reply with status 0 and a limit
 * arrives. On success the model is stored and a SearchConfigEvent is posted on EventBus, so
 * screens learn of readiness by subscribing rather than from a return value. The getters never
 * return null models; they give empty ones until the config is in.
 */
package com.eldavik.im.function.search;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.DatingEventListModel;
import com.eldavik.im.core.api.model.SearchPeopleConfigModel;
import com.eldavik.im.core.api.model.TopicCategoryResponse;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.function.search.model.SearchCountResponseModel;
import com.eldavik.im.function.search.model.SearchCriteriaRecorder;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import org.greenrobot.eventbus.EventBus;

public class SearchConfigManager {
    private static SearchConfigManager instance;
    private SearchPeopleConfigModel searchPeopleConfig;
    private DatingEventListModel datingEventList;

    /**
     * True while a load is in flight, so repeated ensureConfigLoaded calls do not start parallel
     * request chains; only notifyConfigLoaded clears it, once the config is complete.
     */
    private boolean configRequested = false;
    private boolean needRefresh = true;

    private SearchConfigManager() {
        ensureConfigLoaded();
    }

    public static SearchConfigManager getInstance() {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from building two instances.
        if (instance == null) {
            synchronized (SearchConfigManager.class) {
                if (instance == null) {
                    instance = new SearchConfigManager();
                }
            }
        }

        return instance;
    }

    public boolean isConfigReady() {
        return isConfigComplete();
    }

    /**
     * Complete means both parts the getters expose are present; fetchSearchConfig fills in a
     * missing complete_percentages, so after a successful fetch this depends only on limit.
     */
    public boolean isConfigComplete() {
        return searchPeopleConfig != null && searchPeopleConfig.complete_percentages != null
                && searchPeopleConfig.limit != null;
    }


    /**
     * Each call without a config returns a new empty model, so callers need no null check, but
     * changes to that fallback are not kept.
     */
    public SearchPeopleConfigModel.LimitResponseModel getLimitConfig() {
        return searchPeopleConfig != null && searchPeopleConfig.limit != null ? searchPeopleConfig.limit : new SearchPeopleConfigModel.LimitResponseModel();
    }

    public SearchPeopleConfigModel.CompletePercentagesModel getCompletePercentages() {
        return searchPeopleConfig != null && searchPeopleConfig.complete_percentages != null ? searchPeopleConfig.complete_percentages : new SearchPeopleConfigModel.CompletePercentagesModel();
    }

    /**
     * Returns 0 before the config is loaded.
     */
    public float getLevel1Limit() {
        return searchPeopleConfig != null ? searchPeopleConfig.level1_limit : 0;
    }

    public void clearDatingEventList() {
        datingEventList = null;
    }

    /**
     * Posts only when the config is complete; otherwise nothing is posted and configRequested
     * stays set.
     */
    private void notifyConfigLoaded() {
        if (isConfigReady()) {
            configRequested = false;
            EventBus.getDefault().post(new SearchConfigEvent(true));
        }
    }

    @Deprecated
    public void ensureConfigLoaded() {

        if (!configRequested) {
            configRequested = true;
            if (!isConfigComplete()) {
                retryLoadConfig();
            } else {
                // Already loaded: a page that missed the first event hears it again.
                notifyConfigLoaded();
            }
        }
    }

    private void retryLoadConfig() {
        fetchSearchConfig(new ResultCallback<SearchPeopleConfigModel>() {
            @Override
            public void onSuccess(SearchPeopleConfigModel result) {
                // fetchSearchConfig has already stored the result; it is assigned again here
                // before listeners are notified.
                if (result != null && result.status == 0) {
                    searchPeopleConfig = result;
                    notifyConfigLoaded();
                } else {
                    // A rejected reply goes through onFailure, so it is retried just like a
                    // network error.
                    onFailure(result, new Throwable("result != null && result.status == CommonResponseModel.SUCCESS_CODE"));
                }
            }

            @Override
            public void onFailure(SearchPeopleConfigModel result, Throwable e) {
                // Starts the whole request again at once, with no attempt count, so loading goes
                // on until it succeeds.
                retryLoadConfig();
            }
        });
    }

    /**
     * 拉取搜索人的配置信息
     */
    public void fetchSearchConfig(final ResultCallback<SearchPeopleConfigModel> callback) {
        RetryRequest request = new RetryRequest<>(SearchPeopleConfigModel.class,
                OkHttpUtils.get());

        request.request(HostType.BUSINESS_HOST, RooGooApplication.getAppContext().getString(R.string.url_search_extra_info), new ResultCallback<SearchPeopleConfigModel>() {
            @Override
            public void onSuccess(SearchPeopleConfigModel result) {
                // A reply without limit counts as a failure, while a missing complete_percentages
                // is replaced by an empty model so that isConfigComplete can pass.
                if(result != null && result.status == 0 && result.limit != null) {
                    if(result.complete_percentages == null) {
                        result.complete_percentages = new SearchPeopleConfigModel.CompletePercentagesModel();
                    }
                    // Because the result is stored here, any caller of this public method also
                    // updates the shared config, not only retryLoadConfig.
                    searchPeopleConfig = result;
                    callback.onSuccess(result);
                } else {
                    onFailure(result, new Throwable("result == null || result.status != CommonResponseModel.SUCCESS_CODE"));
                }
            }

            @Override
            public void onFailure(SearchPeopleConfigModel result, Throwable e) {
                callback.onFailure(result, e);
            }
        });
    }

    /**
     * Recorder criteria are written first, through a wrapper around the same builder. The category
     * filter follows, sent only when a category is given, and then only_my_topics, which is always
     * sent as "true" or "false".
     */
    public void fetchSearchCount(SearchCriteriaRecorder recorder, TopicCategoryResponse.TopicCategoryModel category, boolean onlyMyTopics, ResultCallback callback) {
        GetBuilder builder = OkHttpUtils.get();
        recorder.collectParams(SearchCriteria.wrapBuilder(builder));
        if (category != null) {
            builder.addParamAllowArray("conditions[category_id]", String.valueOf(category.id));
        }
        builder.addParamAllowArray("conditions[only_my_topics]", String.valueOf(onlyMyTopics));
        new RetryRequest<>(SearchCountResponseModel.class, builder)
                .request(HostType.BUSINESS_HOST, RooGooApplication.getAppContext().getString(R.string.url_search_count), callback);
    }


    /**
     * Event posted on EventBus once the config is complete; notifyConfigLoaded always sets refresh
     * to true.
     */
    public static class SearchConfigEvent {
        private boolean refresh;

        public SearchConfigEvent(boolean refresh) {
            this.refresh = refresh;
        }

        public boolean isRefresh() {
            return refresh;
        }
    }
}
