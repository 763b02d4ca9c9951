/*
 * Response model for the emoticons of one package, reusing the Emoticon item type alongside a
 * total count.
 */
package com.eldavik.im.function.face;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class PackageEmoticonsModel extends CommonResponseModel {
	public int total_count;
	public List<MyEmoticonsModel.Emoticon> emoticons;

}
