/*
 * The URLs sit one level down, under urls.strings.
 */
package com.eldavik.im.core.api.model;

/**
 * 编辑任务中返回默认的图片地址
 */
public class MissionDefaultImageResponse extends ApiResponse {

    public MissionDefaultImageParams urls;
}
