/*
 * Lists the emoticons of one package, reusing MyEmoticonsModel.Emoticon for each item.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class PackageEmoticonsModel extends CommonResponseModel {

    public int total_count;
    public List<MyEmoticonsModel.Emoticon> emoticons;
}
