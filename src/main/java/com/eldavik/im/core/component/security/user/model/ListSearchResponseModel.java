/*
 * One page of user search results with its page number and total counters.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class ListSearchResponseModel extends CommonResponseModel {

	public List<SearchUserInfoModel> items;

	public int page;
	public int total_count;
	public int total_pages;
	
	/**
	 * True only when the inherited status equals 1301; any other status returns false.
	 */
	public boolean checkNotFinishCharacterTest(){
		return this.status == 1301;
	}
}
