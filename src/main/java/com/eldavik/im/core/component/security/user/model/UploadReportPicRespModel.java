package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

/**
 * 上传举报图片
 */
public class UploadReportPicRespModel extends CommonResponseModel {
    /** 文件在 服务上保存的id */
    public long id;
}
