package com.eldavik.im.rx;

import io.a.c_2;
import io.a.e_2;

public class RxSchedulers {
    /**
     * Subscribes on the HTTP pool and delivers results on the default scheduler.
     */
    public static <T> c_2<T> applyHttp(e_2<T> source) {
        return c_2.a(source)
                .b(Schedulers.getHttpScheduler())
                .a(Schedulers.getDefaultScheduler());
    }

    /**
     * Same as applyHttp, but subscribes on the single-threaded database scheduler.
     */
    public static <T> c_2<T> applyDb(e_2<T> source) {
        return c_2.a(source)
                .b(Schedulers.getDbScheduler())
                .a(Schedulers.getDefaultScheduler());
    }
}
