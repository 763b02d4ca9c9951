/*
 * One album: an image type, a description and its images.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

public class UserAlbumResponseModel extends ApiResponse {

    public String img_type;
    public String description;
    public List<UserImageResponseModel> images;


}
