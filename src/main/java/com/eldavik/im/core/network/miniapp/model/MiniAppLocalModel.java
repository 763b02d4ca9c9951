/*
 * Describes a mini app as held locally: id, name, description, version, main entry and required
 * engine API.
 */
package com.eldavik.im.core.network.miniapp.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class MiniAppLocalModel implements NoProguardObject {
    public int miniapp_id;

    public String name;

    /**
     * Starts as true for each new instance.
     */
    public boolean share_enable = true;

    public String description;

    public String version;

    public String main;

    public Engine engines;

    public static class Engine implements NoProguardObject {
        public String api;
    }

}
