/*
 * Response carrying only a numeric topic category id.
 */
package com.eldavik.im.core.api.model;

public class TopicCategoryModelResponse extends ApiResponse{
	/**
	 *  "category_id": 2
	 */
	public int category_id;
}
