/*
 * Response wrapping a single AfterworkMissionRecordModel.
 */
package com.eldavik.im.core.api.model;

public class AfterworkMissionRecordResponse extends ApiResponse {
    public AfterworkMissionRecordModel mission_record;
}
