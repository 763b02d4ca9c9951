/*
 * Builds an image grid adapter from a post's image URLs. createImageBrowser derives a thumbnail
 * URL for each usable original, and createBrowserFromUrls wraps both lists in an ImageGridAdapter.
 */
package com.eldavik.im.function.today;

import android.content.Context;
import android.text.TextUtils;

import com.eldavik.im.base.widget.ItemSource;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.publics.widget.ImageGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserFactory {

    public static ItemSource createImageBrowser(Context context, DailyContentViewPointDetailModel model) {

        List<String> thumbUrls = new ArrayList<>();
        List<String> originUrls = new ArrayList<>();

        int imageCount = model.images != null ? model.images.size() : 0;
        // Several images get a square 200x200 fill thumbnail and a single image gets a 300-high
        // resize. For example, a post with two URLs gives both of them the m_fill suffix.
        String thumbSuffix = imageCount > 1 ? "?x-oss-process=image/resize,m_fill,h_200,w_200" : "?x-oss-process=image/resize,h_300";
        if (imageCount > 0) {
            for (String imageUrl : model.images) {
                // Null or empty entries are skipped in both lists, so thumbUrls and originUrls
                // stay the same length and index-aligned.
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (!imageUrl.startsWith("file://")) {
                        thumbUrls.add(imageUrl + thumbSuffix);
                    } else {
                        thumbUrls.add(imageUrl);
                    }
                    originUrls.add(imageUrl);
                }
            }
        }

        return createBrowserFromUrls(context, thumbUrls, originUrls);
    }

    public static ItemSource createBrowserFromUrls(Context context, List<String> thumbUrls, List<String> originUrls) {
        return new ImageGridAdapter(context, thumbUrls, originUrls);
    }
}
