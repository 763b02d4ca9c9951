/*
 * Defines the contract for group member access: cache reads by group and member id, cache writes
 * with a flag for saving to storage, an Rx stream of a group's members, and a server fetch of one
 * member.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.core.api.model.GroupUserInfoModel;

import java.util.List;

public interface GroupUserService extends Component {
    GroupUserInfoModel getGroupUser(String groupid, String rongyunId);

    List<GroupUserInfoModel> getGroupMembers(String groupId, boolean fetchIfMissing);

    void putCache(GroupUserInfoModel info, String gpId, boolean saveToDb);

    void putGroupMembers(List<GroupUserInfoModel> list, String gpId, boolean saveToDb);

    io.reactivex.Observable<List<GroupUserInfoModel>> observeGroupMembers(String groupId);

    void fetchUserFromServer(String gpId,String userId);

}
