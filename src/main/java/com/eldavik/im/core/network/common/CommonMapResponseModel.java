/*
 * Reply model whose data is a string-keyed map in dictionary, besides the common status fields.
 */
package com.eldavik.im.core.network.common;

import java.util.Map;

/**
 * 如果返回数据是一个 String->Object 的字典。
 */
public class CommonMapResponseModel extends CommonResponseModel {
   public Map<String, Object> dictionary;
}
