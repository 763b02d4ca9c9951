/*
 * Response carrying a list of CommonAfterWorkTag entries in operate_tags.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

/**
 * 约饭运营标签列表响应
 */
public class AfterWorkOperateTagResponse extends ApiResponse {
    public List<CommonAfterWorkTag> operate_tags;
}
