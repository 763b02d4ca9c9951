/*
 * Common response carrying one face_status string, polled by FaceStatusMonitorService.
 */
package com.eldavik.im.core.component.security.user;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class AvatarFaceStatusModel extends CommonResponseModel {
    public String face_status;
}
