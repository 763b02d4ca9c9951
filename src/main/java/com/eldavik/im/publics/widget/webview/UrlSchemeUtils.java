package com.eldavik.im.publics.widget.webview;

import android.text.TextUtils;

public class UrlSchemeUtils {

    public static boolean isRoogooUrl(String roogooUrl) {
        // Null or empty input yields false, and the prefix match is case-sensitive.
        return !TextUtils.isEmpty(roogooUrl) && roogooUrl.startsWith("eldavik://");
    }

}
