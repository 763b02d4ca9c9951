package com.eldavik.im.function.info.model;

/**
 * Constant names are matched as they stand, so renaming one changes the name() string that
 * identifies it.
 */
public enum VerifyStatus {
    pending,            // 待审核
    pending_manual,     // 需要人工审核
    fake,               // 未通过
    real,               // 通过
}
