/*
 * Declares a single no-argument activate call for criteria view holders.
 */
package com.eldavik.im.function.search.view.viewholder;

/**
 *
 * 用于{@link SearchCriteria}的激活
 *
 */
public interface Activatable {

    void activate();
}
