/*
 * Wraps lookups against Douban and one write to the app's own business host. Searches and the
 * write go through RetryRequest with a host chosen from HostType. Single-item book, music and
 * movie lookups build a full URL through HostManager and run a one-shot OkHttp GET that Gson
 * decodes. Games have no single-item path: loadGame runs a title search and then picks the hit
 * whose id matches. The Context is held only to resolve URL paths from string resources.
 */
package com.eldavik.im.core.network.douban;

import android.content.Context;

import com.google.gson.Gson;
import com.eldavik.im.R;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.douban.model.DoubanBookModel;
import com.eldavik.im.core.network.douban.model.DoubanGameModel;
import com.eldavik.im.core.network.douban.model.DoubanMovieModel;
import com.eldavik.im.core.network.douban.model.DoubanMusicModel;
import com.eldavik.im.core.network.douban.model.DoubanSearchModel;
import com.eldavik.im.core.network.douban.model.DoubanSubject;
import com.eldavik.im.core.network.douban.model.DoubanType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PutFormBuilder;

import io.bugtags.agent.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * client for douban API
 */
public class DoubanClient {
    private Context context;

    public DoubanClient(Context context) {
        this.context = context;
    }

    /**
     * Sends the keyword as the "q" query parameter. The resource path depends on the type. Games
     * are searched on the www host; every other type uses the regular Douban host. A type outside
     * the four cases would leave the path empty.
     */
    public void searchDouban(String keyword, DoubanType type,
                             ResultCallback<DoubanSearchModel> resultCallback) {
        RetryRequest<DoubanSearchModel> retryRequest = new RetryRequest<DoubanSearchModel>(
                DoubanSearchModel.class, OkHttpUtils.get().addParams("q", keyword));

        String searchUrl = "";
        switch (type) {
            case Book:
                searchUrl = context.getString(R.string.url_douban_book_search);
                break;
            case Movie:
                searchUrl = context.getString(R.string.url_douban_movie_search);
                break;
            case Music:
                searchUrl = context.getString(R.string.url_douban_music_search);
                break;
            case Game:
                searchUrl = context.getString(R.string.url_douban_music_game);
                break;
        }

        retryRequest.request(type == DoubanType.Game ? HostType.DOUBAN_WWW_HOST
                        : HostType.DOUBAN_HOST, searchUrl,
                resultCallback);
    }

    /**
     * A null subject returns without calling the callback at all, so the caller gets neither
     * success nor failure. The subject id is appended directly to the resource path.
     */
    public void loadBook(DoubanSubject book,
                         ResultCallback<DoubanBookModel> resultCallback) {
        if (book != null) {
            String searchUrl = context.getString(R.string.url_douban_search_single_book) + book.getId();
            this.fetchJson(HostManager.getInstance().buildUrl(HostType.DOUBAN_HOST, searchUrl, false), resultCallback, DoubanBookModel.class);
        }
    }

    /**
     * Resolves against the music detail path and decodes the body as DoubanMusicModel.
     */
    public void loadMusic(DoubanSubject music,
                          ResultCallback<DoubanBookModel> resultCallback) {
        if (music != null) {
            String searchUrl = context.getString(R.string.url_douban_search_single_music) + music.getId();
            this.fetchJson(HostManager.getInstance().buildUrl(HostType.DOUBAN_HOST, searchUrl, false),
                    resultCallback, DoubanMusicModel.class);
        }
    }

    /**
     * Same flow as loadBook, but with the movie detail path and DoubanMovieModel decoding.
     */
    public void loadMovie(DoubanSubject movie, ResultCallback<DoubanMovieModel> resultCallback) {
        if (movie != null) {
            String searchUrl = context.getString(R.string.url_douban_search_single_movie) + movie.getId();
            this.fetchJson(HostManager.getInstance().buildUrl(HostType.DOUBAN_HOST, searchUrl, false), resultCallback, DoubanMovieModel.class);
        }
    }

    /**
     * Sends a PUT form to the business host rather than Douban. The form carries the Douban id, a
     * type word and the caller's action string. Note that Music maps to the word "song", not
     * "music".
     */
    public void postDoubanAction(DoubanType doubanType, String id,
                                 ResultCallback<CommonResponseModel> resultCallback,
                                 String action) {
        PutFormBuilder formBuilder = OkHttpUtils.putForm();
        String type = null;
        switch (doubanType) {
            case Book:
                type = "book";
                break;
            case Movie:
                type = "movie";
                break;
            case Music:
                type = "song";
                break;
            case Game:
                type = "game";
                break;
        }
        formBuilder.addParams("douban[id]", id);
        formBuilder.addParams("douban[type]", type);
        formBuilder.addParams("action", action);

        RetryRequest<CommonResponseModel> retryRequest =
                new RetryRequest<>(CommonResponseModel.class, formBuilder);
        retryRequest.request(HostType.BUSINESS_HOST, context.getString(R.string.url_my_spercific_info),
                resultCallback);
    }

    /**
     * Works without a detail endpoint by searching on the title, then choosing the hit with the
     * same id. If no hit matches, it falls back to the first hit. For example, given hits with ids
     * [5, 9] and a wanted id of 9, it returns the second hit; given hits [5, 7], it returns the
     * first. A null game or null id returns without any callback.
     */
    public void loadGame(final DoubanSubject game, final ResultCallback<DoubanGameModel> resultCallback) {
        if (game == null || game.getId() == null) {
            return;
        }

        searchDouban(game.getTitle(), DoubanType.Game, new ResultCallback<DoubanSearchModel>() {
            @Override
            public void onSuccess(DoubanSearchModel result) {
                if (result != null && result.games != null && !result.games.isEmpty()) {
                    DoubanGameModel s = null;
                    for (DoubanGameModel m : result.games) {
                        if (game.getId().equals(m.getId())) {
                            s = m;
                            break;
                        }
                    }
                    s = s == null ? result.games.get(0) : s;
                    resultCallback.onSuccess(s);
                } else {
                    // This calls the enclosing anonymous callback's own onFailure, which forwards
                    // the message to resultCallback with a null result.
                    onFailure(result, new Throwable("result == null || result.games == null || result.games.isEmpty(),keyword = " + game.getTitle()));
                }
            }

            @Override
            public void onFailure(DoubanSearchModel result, Throwable throwable) {
                // The search model is dropped; callers of loadGame only ever receive null as the
                // failure result.
                resultCallback.onFailure(null, throwable);
            }
        });
    }

    /**
     * Each call builds a fresh OkHttpClient and enqueues an asynchronous GET. The body is decoded
     * with Gson into the class T, and the resulting untyped object is handed to the raw callback.
     * The callback must therefore expect whatever T produces.
     */
    private void fetchJson(String url, final ResultCallback resultCallback, final Class<?> T) {
        OkHttpClient httpClient = new OkHttpClient();
        Request req = null;

        Request.Builder builder = new Request.Builder().get().url(url);
        if (!(builder instanceof Request.Builder)) {
            req = builder.build();
        } else {
            req = OkHttp3Instrumentation.build(builder);
        }

        Call call = (!(httpClient instanceof OkHttpClient)) ? httpClient.newCall(req) : OkHttp3Instrumentation.newCall(httpClient, req);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (resultCallback != null) {
                    // Transport failures are posted through ThreadUtils.runOnUiThread before
                    // reaching the callback.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onFailure(null, e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                Gson gson = new Gson();
                try {
                    // The body can be read as a string only once. Any decoding or body exception
                    // is caught below and reported as a failure with a null result.
                    Object o = gson.fromJson(response.body().string(), T);
                    resultCallback.onSuccess(o);
                } catch (Exception e) {
                    resultCallback.onFailure(null, e);
                }
            }

        });
    }
}
