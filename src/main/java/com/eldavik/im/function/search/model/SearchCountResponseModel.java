/*
 * Response model that adds a single integer people count to the common response fields.
 */
package com.eldavik.im.function.search.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class SearchCountResponseModel extends CommonResponseModel {

    public int count;

}
