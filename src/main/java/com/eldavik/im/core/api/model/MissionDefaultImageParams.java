/*
 * Holds a plain list of strings, read through MissionDefaultImageResponse.urls.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

public class MissionDefaultImageParams extends ApiResponse{

    public List<String> strings;
}
