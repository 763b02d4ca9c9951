/*
 * Response body for phone verification that adds three boolean flags to the common response
 * fields.
 */
package com.eldavik.im.core.component.security.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class VerificationResponseModel extends CommonResponseModel {
    public boolean registered;
    public boolean phone_binded_to_wechat;
    public boolean phone_verified;
}
