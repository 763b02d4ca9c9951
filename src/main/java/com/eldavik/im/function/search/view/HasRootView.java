package com.eldavik.im.function.search.view;

import android.view.View;

/**
 * Lets a caller get a component's root View; CompleteSearchViewHolder and FastSearchView both
 * return their inflated layout.
 */
public interface HasRootView {
    View getView();
}
