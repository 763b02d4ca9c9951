/*
 * An ItemView is a ViewFactory over T, with nothing added.
 */
package com.eldavik.im.function.today.viewpoint;

import com.eldavik.im.publics.widget.ViewFactory;

public interface ItemView<T> extends ViewFactory<T>
{
}
