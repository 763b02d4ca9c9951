package com.eldavik.im.function.examination.model;

/**
 * 考试状态
 */
public enum ExamState {

    /**
     * 需要做新题
     */
    NeedDoNewTest;
}
