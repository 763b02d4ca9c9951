/*
 * Response wrapping a single CPTaskModel under mission.
 */
package com.eldavik.im.core.api.model;

/**
 * CP单个任务信息 model
 */
public class CPTaskSingleModel extends ApiResponse {
    public CPTaskResponseModel.CPTaskModel mission;
}
