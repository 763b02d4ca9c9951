/*
 * Response listing mini-app entrance banners, with a flag saying whether any banner exists.
 */
package com.eldavik.im.core.network.miniapp.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class MiniAppEntranceListModel extends CommonResponseModel{

    public boolean banner_exist;

    public List<MiniAppEntranceModel> banners;
}
