/*
 * Response that adds a single black_house flag to CommonResponseModel's fields.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class BlackHouseResponseModel extends CommonResponseModel {
    public boolean black_house;
}
