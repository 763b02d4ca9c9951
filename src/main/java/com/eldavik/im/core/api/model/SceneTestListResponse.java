/*
 * Lists test packages, each tied to a dating event id, with a key and a completed flag.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class SceneTestListResponse extends ApiResponse {
    public List<SceneTestPackage> packages;

    public static class SceneTestPackage implements NoProguardObject {
        public int dating_event_id;
        public String key;
        public boolean completed;
    }
}
