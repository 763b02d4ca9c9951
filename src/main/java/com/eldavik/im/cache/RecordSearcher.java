package com.eldavik.im.cache;

import java.util.List;

/**
 * Search record with specified condition
 */
public interface RecordSearcher<CONDITION, RECORD> {

    /**
     * Find all records if the condition is matched
     * CONDITION 为条件；RECORD 是返回的一组数据
     *
     * @param condition The search condition
     * @return The record list
     */
    List<? extends Record<RECORD>> search(CONDITION condition);
}
