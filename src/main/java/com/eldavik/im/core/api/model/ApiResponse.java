/*
 * Base for the response classes here, adding nothing to CommonResponseModel.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class ApiResponse extends CommonResponseModel {

}
