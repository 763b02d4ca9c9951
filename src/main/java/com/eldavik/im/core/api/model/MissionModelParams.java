/*
 * A mission's id, its texts, its image URLs and its created and updated times, all kept as
 * strings.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class MissionModelParams implements NoProguardObject{

    public String created_at;

    public String description;

    public String id;

    public String illustration_url;

    public String requestion;

    public String sample_url;

    public String title;

    public String updated_at;
}
