/*
 * Contract for group data: a synchronous lookup by id, RxJava Observables for fetching and
 * creating a group, and methods to save a group or rename one by id.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.core.chat.model.Group;
import com.eldavik.im.core.chat.model.GroupType;

public interface GroupRepository extends Component {
    Group findGroup(String id);

    io.reactivex.Observable<Group> fetchGroup(String id);

    io.reactivex.Observable<Group> createGroup(@NonNull String name, @NonNull GroupType type, String topic);

    void saveGroup(Group group);

    void updateGroupName(String id, String name);
}
