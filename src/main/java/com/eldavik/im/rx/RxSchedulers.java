/*
 * Wraps an ObservableOnSubscribe so that its work runs on a background scheduler and its results
 * arrive on the Android main thread.
 */
package com.eldavik.im.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class RxSchedulers {
    public static <T> Observable<T> applyHttp(ObservableOnSubscribe<T> source) {
        // The source runs on the HTTP pool, and emissions are delivered on the main thread.
        return Observable.create(source)
                .subscribeOn(Schedulers.getHttpScheduler())
                .observeOn(Schedulers.getDefaultScheduler());
    }

    public static <T> Observable<T> applyDb(ObservableOnSubscribe<T> source) {
        // The source runs on the single database thread, so database sources run one at a time.
        return Observable.create(source)
                .subscribeOn(Schedulers.getDbScheduler())
                .observeOn(Schedulers.getDefaultScheduler());
    }
}
