/*
 * Avatar entry that round-trips through JSON with Gson. fromString builds an instance from a JSON
 * string. toString writes every non-static, non-transient field back out, including any fields
 * declared in ApiResponse.
 */
package com.eldavik.im.core.component.security.user.model;

import com.google.gson.Gson;
import com.eldavik.im.core.api.model.ApiResponse;

import java.io.Serializable;

public class AvatarModel extends ApiResponse implements Serializable {
    private static final long serialVersionUID = -4001793236985286636L;

    public long avatar_id;
    public String url;

    public static AvatarModel fromString(String jsonStr){
        return new Gson().fromJson(jsonStr, AvatarModel.class);
    }

    public AvatarModel(){

    }

    /**
     * Copies image_id and img_url straight into avatar_id and url, with no checks.
     */
    public AvatarModel(long image_id, String img_url){
        this.avatar_id = image_id;
        this.url = img_url;
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public String getUrl() {
        return url;
    }
}
