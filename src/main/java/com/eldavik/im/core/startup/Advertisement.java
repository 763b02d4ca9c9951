/*
 * Holds one splash advertisement as decoded from JSON: Gson fills the public snake_case fields
 * directly, and the static helpers turn an instance into a JSON string and back so it can be kept
 * as a single stored string. Equality and hashing use only the image URL, page URL, daily count
 * and enabled flag.
 */
package com.eldavik.im.core.startup;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.eldavik.im.base.util.ObjectUtils;
import com.eldavik.im.core.network.common.NoProguardObject;

public class Advertisement implements NoProguardObject {

    public String img_url;
    public String page_url;
    public int count_per_day;
    public boolean enabled;
    public int id;
    public String name;

    public String getImgUrl() {
        return img_url;
    }

    public String getPageUrl() {
        return page_url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCountPerDay() {
        return count_per_day;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashCodeOf(img_url, page_url, count_per_day, enabled);
    }

    /**
     * id and name are left out, so two ads that differ only there count as the same ad; hashCode
     * uses the same four fields, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Advertisement)) return false;

        Advertisement otherAd = (Advertisement) o;
        return ObjectUtils.isEqual(img_url, otherAd.img_url) &&
                ObjectUtils.isEqual(page_url, otherAd.page_url) &&
                ObjectUtils.isEqual(count_per_day, otherAd.count_per_day) &&
                ObjectUtils.isEqual(enabled, otherAd.enabled);
    }

    @Override
    public String toString() {
        return "Advertisement : " +
                "img_url = " + img_url +
                ", page_url = " + page_url +
                ", count_per_day = " + count_per_day +
                ", enabled = " + enabled;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public static String toJson(Advertisement ad) {
        // A null ad becomes the empty string, which parseForm maps back to null.
        if (ad == null) return "";
        return new Gson().toJson(ad);
    }

    public static Advertisement parseForm(String json) {
        if (TextUtils.isEmpty(json)) return null;
        return new Gson().fromJson(json, Advertisement.class);
    }
}
