package com.eldavik.im.lifecycle;

/**
 * The marker interface of the component.
 */

public interface Component {
}
