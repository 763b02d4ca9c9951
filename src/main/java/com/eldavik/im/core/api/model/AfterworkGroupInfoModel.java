/*
 * Group info extended with the id of the afterwork the group belongs to.
 */
package com.eldavik.im.core.api.model;

/**
 * 约饭群信息
 */
public class AfterworkGroupInfoModel extends GroupInfoModel {
    public String afterwork_id;
}
