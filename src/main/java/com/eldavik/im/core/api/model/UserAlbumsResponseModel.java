/*
 * Response listing a user's albums under user_images.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

public class UserAlbumsResponseModel extends ApiResponse {

    public List<UserAlbumResponseModel> user_images;
}
