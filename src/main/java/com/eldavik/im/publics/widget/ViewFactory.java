/*
 * Builds a view for a context, keeps it, and binds item data to it.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.view.View;

public interface ViewFactory<T> {

    View createView(Context context);

    View getView();

    void bindView(T item, Runnable postUpdate);
}
