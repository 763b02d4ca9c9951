/*
 * Response whose afterwork_tag_types field carries the category list.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

/**
 * 约饭分类列表
 */
public class AfterWorkCategoryResponse extends ApiResponse {

    public List<AfterWorkCategory> afterwork_tag_types;
}
