/*
 * Wraps a MissionCheckDetailParams under mission_detail.
 */
package com.eldavik.im.core.api.model;

public class MissionCheckDetailResponse extends ApiResponse {

    public MissionCheckDetailParams mission_detail;
    
}
