/*
 * Binds SearchListView's five bound fields to views found by id under the given root, and clears
 * them again on unbind.
 */
package com.eldavik.im.function.search.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.GifLoadingView;
import com.eldavik.im.publics.widget.ptr.PtrRecyclerView;

public class SearchListView_ViewBinding<T extends SearchListView> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, so a missing id or wrong type throws, naming the field in the
   * message.
   */
  @UiThread
  public SearchListView_ViewBinding(T target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view_main_search, "field 'mLoadingView'", GifLoadingView.class);
    target.ptrRecyclerView = Utils.findRequiredViewAsType(source, R.id.ptr_recycler_view, "field 'ptrRecyclerView'", PtrRecyclerView.class);
    target.layoutNoNetwork = Utils.findRequiredViewAsType(source, R.id.layout_no_network, "field 'layoutNoNetwork'", LinearLayout.class);
    target.mFlEmptyContainer = Utils.findRequiredViewAsType(source, R.id.fl_empty_container, "field 'mFlEmptyContainer'", RelativeLayout.class);
    target.btnRefresh = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      return;
    }

    target.mLoadingView = null;
    target.ptrRecyclerView = null;
    target.layoutNoNetwork = null;
    target.mFlEmptyContainer = null;
    target.btnRefresh = null;

    this.target = null;
  }
}
