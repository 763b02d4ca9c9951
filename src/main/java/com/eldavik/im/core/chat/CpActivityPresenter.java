/*
 * Exposes the current CP activity (Rong id, mate id, activity status and user status) and a way to
 * load it from the server.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.core.api.model.CPActivitiesResponse;
import com.eldavik.im.core.api.model.GroupStatus;
import com.eldavik.im.core.api.model.TaskStatus;

public interface CpActivityPresenter extends Component {

    String getCpRongId();

    int getCpMateId();

    GroupStatus getActivityStatus();

    void loadActivity();

    TaskStatus getUserStatus();

    CPActivitiesResponse.CPActivityModel getCurrentActivity();
}
