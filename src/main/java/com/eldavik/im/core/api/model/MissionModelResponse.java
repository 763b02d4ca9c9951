/*
 * Wraps a MissionModelParams under mission.
 */
package com.eldavik.im.core.api.model;

/**
 * 返回任务中的参数的接口
 */
public class MissionModelResponse extends ApiResponse{

    public MissionModelParams mission;
}
