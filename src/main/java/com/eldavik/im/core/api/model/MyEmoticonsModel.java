/*
 * Lists the user's emoticons with a total count; each Emoticon holds an int id and an own flag,
 * among other fields, and is Serializable.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;
import java.util.List;

public class MyEmoticonsModel extends CommonResponseModel {
    public int total_count;
    public List<Emoticon> emoticons;

    /**
     * Also used as the item type of PackageEmoticonsModel.
     */
    public static class Emoticon implements NoProguardObject, Serializable {
        public int id;
        public int t;
        public boolean own;
    }
}
