package com.eldavik.im.core;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.eldavik.im.lifecycle.BasePresenter;
import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.lifecycle.ServiceHost;
import com.eldavik.im.rx.CompositeSubscription;

/**
 * 所有开启的 Compoennt 都可以在此之上添加观察者
 */
public class ServiceComponent<T extends ServiceHost> extends BasePresenter implements Component {

    /**
     * The host this component was built for; it is fixed for the component's lifetime.
     */
    final private T owner;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public ServiceComponent(@NonNull T owner) {
        this.owner = owner;
    }

    public final T getOwner() {
        return owner;
    }

    @Override
    protected void onStart() {

    }


    /**
     * Subclasses overriding onStop must call super, or tracked disposables stay subscribed.
     */
    @CallSuper
    @Override
    protected void onStop() {
        subscriptions.clear();
    }

    /**
     * Adds the disposable to the set cleared on stop and returns it unchanged, so calls can be
     * chained.
     */
    public <R extends io.reactivex.disposables.Disposable> R track(R disposable) {
        subscriptions.add(disposable);
        return disposable;
    }


    protected String getThreadName() {
        return Thread.currentThread().getName();
    }
}
