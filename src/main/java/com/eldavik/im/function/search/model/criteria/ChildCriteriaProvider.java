package com.eldavik.im.function.search.model.criteria;

import java.util.List;

/**
 * Provides a list of child criteria.
 */
public interface ChildCriteriaProvider {
    /**
     * Child criteria of a composite.
     */
    List<SearchCriteria> getChildCriteria();
}
