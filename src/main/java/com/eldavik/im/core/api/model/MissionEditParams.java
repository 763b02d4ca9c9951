/*
 * Mission fields for editing, all strings, so deadline, featured, sticked and complete_count
 * arrive as text rather than as numbers or flags.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class MissionEditParams implements NoProguardObject{

    public String deadline;

    public String title;

    public String description;

    public String requestion;

    public String sample_url;

    public String illustration_url;

    public String featured;

    public String sticked;

    public String complete_count;
}
