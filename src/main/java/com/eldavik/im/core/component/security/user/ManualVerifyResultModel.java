/*
 * Manual verification result; carries only the common response fields.
 */
package com.eldavik.im.core.component.security.user;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class ManualVerifyResultModel extends CommonResponseModel {

}
