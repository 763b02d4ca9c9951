/*
 * Search result row: the full user profile plus topic lists and online status.
 */
package com.eldavik.im.core.component.security.user.model;

import java.util.List;

/**
 * 用户搜索的result item
 */
public class SearchUserInfoModel extends UserInfoResponseModel {
    public List<String> other_topics;
    public List<String> common_topics;
    public int online;
    public float online_hour;
}
