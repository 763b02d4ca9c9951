package com.eldavik.im.cache;

/**
 * Record
 */
public interface Record<RECORD> {

    /**
     * Return the record object
     *
     * @return The record object
     */
    RECORD getRecordObject();
}
