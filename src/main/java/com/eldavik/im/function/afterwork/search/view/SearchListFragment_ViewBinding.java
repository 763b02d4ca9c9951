/*
 * Fills a SearchListFragment's annotated view fields from its layout and clears them again in
 * unbind. Each lookup throws if the id is absent or, for a typed field, if the view has the wrong
 * type; emptyView is taken as a plain View.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.GifLoadingView;
import com.eldavik.im.publics.widget.ptr.PtrRecyclerView;

public class SearchListFragment_ViewBinding<T extends SearchListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SearchListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view_main_search, "field 'mLoadingView'", GifLoadingView.class);
        target.ptrRecyclerView = Utils.findRequiredViewAsType(source, R.id.ptr_recycler_view, "field 'ptrRecyclerView'", PtrRecyclerView.class);
        target.layoutNoNetwork = Utils.findRequiredViewAsType(source, R.id.layout_no_network, "field 'layoutNoNetwork'", LinearLayout.class);
        target.mInterceptFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_fragment_root, "field 'mInterceptFrameLayout'", InterceptTouchFrameLayout.class);
        target.emptyView = Utils.findRequiredView(source, R.id.v_empty, "field 'emptyView'");
    }

    /**
     * Only the five bound fields are cleared; refreshLoadingView and recyclerView, which initViews
     * sets, are left as they are.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLoadingView = null;
        target.ptrRecyclerView = null;
        target.layoutNoNetwork = null;
        target.mInterceptFrameLayout = null;
        target.emptyView = null;

        this.target = null;
    }
}
