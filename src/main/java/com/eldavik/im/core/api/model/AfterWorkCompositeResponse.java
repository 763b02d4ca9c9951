/*
 * Response carrying a list of CommonAfterWorkTag entries in composite_tags.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

/**
 * 约饭类型标签列表响应
 */
public class AfterWorkCompositeResponse extends ApiResponse {
    public List<CommonAfterWorkTag> composite_tags;
}
