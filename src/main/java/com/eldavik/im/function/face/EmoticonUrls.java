package com.eldavik.im.function.face;

import com.eldavik.im.core.api.model.MyEmoticonsModel;

/**
 * Builds download addresses for emoticons under a single base path.
 */
public class EmoticonUrls {

    private static String getBaseUrl() {
        return "http://imgcdn.example/uploads/emoticons/";
    }

    public static String getEmoticonUrl(MyEmoticonsModel.Emoticon emoticon) {
        // E.g. id 42 with t 0 gives base + "42"; with t 1 it gives base + "thumb_42".
        String baseUrl = getBaseUrl();
        // type 0 points at the image itself, any other type at its thumbnail
        return emoticon.t == 0 ? baseUrl + emoticon.id : baseUrl + "thumb_" + emoticon.id;
    }
}
