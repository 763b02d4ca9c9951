/*
 * Base for fragments that logs each lifecycle callback through `Logger.output` under the
 * subclass's simple name. It inflates a layout when a subclass supplies a nonzero id and binds
 * ButterKnife views once the view exists. Disposables registered with `addSubscription` are
 * collected in one composite and cleared when the view is destroyed, so work tied to a view does
 * not outlive it. It also offers helpers that reach the hosting activity's title and toolbar,
 * which do nothing or return null when there is no suitable host.
 */
package com.eldavik.im.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.eldavik.im.base.activity.BaseActivity;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.ToolActionBar;
import com.eldavik.im.rx.CompositeSubscription;

import io.reactivex.disposables.Disposable;

public class BaseFragment extends Fragment {

    /**
     * Created once per fragment instance and reused across view recreations, because it is
     * cleared, not replaced, in `onDestroyView`.
     */
    private CompositeSubscription subscriptions;

    public BaseFragment() {
        super();

        subscriptions = new CompositeSubscription();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.output(getLogTag(), "onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.output(getLogTag(), "onStart");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Logger.output(getLogTag(), "onAttach");
    }

    /**
     * Zero means no layout, so the superclass's `onCreateView` decides the view.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with `attachToRoot` false, because the fragment manager adds the returned view
        // to the container itself.
        return getLayoutId() != 0 ? inflater.inflate(getLayoutId(), container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.output(getLogTag(), "onViewCreated");
        // Binding happens here rather than in `onCreateView`, so fields are bound only to a view
        // that was actually created and returned.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.output(getLogTag(), "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Logger.output(getLogTag(), "onDestroyView");
        // Cleared with the view, not in `onDestroy`, so subscriptions added while the view was
        // alive stop before a back-stacked fragment gets a new view.
        subscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Logger.output(getLogTag(), "onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Logger.output(getLogTag(), "onHiddenChanged : " + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.output(getLogTag(), "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.output(getLogTag(), "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Logger.output(getLogTag(), "onSaveInstanceState");
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.output(getLogTag(), "onStop");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        Logger.output(getLogTag(), "onViewStateRestored");
    }

    /**
     * Used as the tag for every lifecycle log line; subclasses may override it to group output.
     */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * Returns its argument so a call can wrap a subscribe expression and still hand back the
     * disposable.
     */
    public <T extends Disposable> T addSubscription(T subscription) {
        subscriptions.add(subscription);
        return subscription;
    }

    /**
     * Sets the title on any hosting activity; it does nothing while the fragment is detached and
     * `getActivity()` is null.
     */
    public void setTitle(CharSequence title) {
        Activity activity = getActivity();
        if (null != activity) {
            activity.setTitle(title);
        }
    }

    /**
     * Unlike `setTitle`, this only acts when the host is a `BaseActivity`, and does nothing
     * otherwise.
     */
    public void setToolbarTitle(CharSequence title) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setTitle(title);
        }
    }

    /**
     * Returns null when detached or when the host is not a `BaseActivity`, so callers must check
     * the result.
     */
    public ToolActionBar getToolActionBar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            return baseActivity.getToolBar();
        }
        return null;
    }
}
