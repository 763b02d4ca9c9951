/*
 * Public-field data holder for one piece of shareable content, including the SNSTypeModel that the
 * share panel reads to hide disallowed targets.
 */
package com.eldavik.im.function.share;

import com.eldavik.im.core.network.common.NoProguardObject;
import com.eldavik.im.function.miniapp.model.SNSTypeModel;

public class ShareInfo implements NoProguardObject {

    public String title;

    public String desc;

    public String rugu_url;

    public String img;

    public String identifier;

    public String url;

    public SNSTypeModel types;
}
