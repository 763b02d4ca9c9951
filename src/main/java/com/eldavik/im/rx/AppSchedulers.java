/*
 * Offers AndroidSchedulers.mainThread under two names and builds an io-to-main transformer over
 * the project's HTTP scheduler. The three observer factories differ only in the name logged on
 * failure; each returns a fresh LoggingObserver that ignores items and completion.
 */
package com.eldavik.im.rx;

import com.eldavik.im.base.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

/**
 * The main-thread scheduler and the observers for work whose result nobody waits for.
 */
public class AppSchedulers {

    public static Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler mainThread() {
        return getMainScheduler();
    }

    /**
     * Runs the upstream on the HTTP pool and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn chooses where the upstream runs; observeOn moves only the delivery
                // after it onto the main thread.
                return upstream.subscribeOn(Schedulers.getHttpScheduler()).observeOn(getMainScheduler());
            }
        };
    }

    /**
     * Subscribes for work that runs on its own scheduler; failures are only logged.
     */
    public static <T> DisposableObserver<T> background() {
        return new LoggingObserver<>("background");
    }

    public static <T> DisposableObserver<T> emptyObserver() {
        return new LoggingObserver<>("empty");
    }

    public static <T> DisposableObserver<T> defaultObserver() {
        return new LoggingObserver<>("default");
    }

    /**
     * Each factory call makes a new instance, because a DisposableObserver may be subscribed only
     * once.
     */
    private static class LoggingObserver<T> extends DisposableObserver<T> {
        private final String name;

        LoggingObserver(String name) {
            this.name = name;
        }

        @Override
        public void onNext(T t) {
        }

        @Override
        public void onError(Throwable e) {
            // The error is logged under the factory's name, for example "background observer
            // failed", and is not rethrown.
            Logger.error("AppSchedulers", name + " observer failed", e);
        }

        @Override
        public void onComplete() {
        }
    }
}
