/*
 * Response model for one page of user entries (uuid, nick_name, hidden_time, avatar), with the
 * current page number and the total page count.
 */
package com.eldavik.im.function.me.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class HideUserModel extends CommonResponseModel {

  public List<UserModel> hidden_users;
  public int page;
  public int page_count;

  public static class UserModel implements NoProguardObject{
    public String uuid;
    public String nick_name;
    public String hidden_time;
    public String avatar;

    /**
     * Returns the avatar field exactly as received; no URL is built from it.
     */
    public String getAvatarUrl() {
      return avatar;
    }
  }

}
