/*
 * Adds the id of the uploaded voice to the common reply fields; it is 0 until filled.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

/**
 * Reply to a voice-introduction upload: the id the profile refers to the voice by.
 */
public class VoiceIntroductionModel extends CommonResponseModel {
    public long id;
}
