/*
 * Response model carrying a priority, a score and a text field.
 */
package com.eldavik.im.function.recommend;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class TestReasonModel extends CommonResponseModel {
    public int prior;
    public int score;
    public String text;
}
