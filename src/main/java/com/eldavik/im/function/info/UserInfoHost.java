/*
 * Gives access to the editable profile model and a refresh hook.
 */
package com.eldavik.im.function.info;

import com.eldavik.im.core.component.security.user.model.UserModifyInfo;

/**
 * 代表一个用户信息宿主
 */
public interface UserInfoHost {

    UserModifyInfo getUserInfo();

    void refresh();

}
