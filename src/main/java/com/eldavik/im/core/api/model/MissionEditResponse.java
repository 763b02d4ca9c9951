/*
 * Wraps a MissionEditParams under mission_detail.
 */
package com.eldavik.im.core.api.model;

/**
 * 返回编辑任务中的参数的接口
 */
public class MissionEditResponse extends ApiResponse {

    public MissionEditParams mission_detail;
}
