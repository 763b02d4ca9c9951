/*
 * Common view of a searchable Douban item, serializable so it can be passed between components.
 */
package com.eldavik.im.core.network.douban.model;

import java.io.Serializable;

public interface DoubanSubject extends Serializable {
    String getId();

    String getImage();

    String getTitle();
}
