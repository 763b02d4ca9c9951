/*
 * Copies the given activities into a new list and inserts up to three banners, chosen by a
 * BannerFlags, at positions that depend on whether there are more than ten activities and on which
 * banners were already inserted.
 */
package com.eldavik.im.function.datingactivitiy;

import android.support.annotation.NonNull;

import com.eldavik.im.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActivityBannerStrategy {

    private final List<DatingActivityBanner> activities;
    private final BannerFlags flags;

    public ActivityBannerStrategy(List<DatingActivityBanner> activities, @NonNull BannerFlags flags) {
        this.flags = flags;
        this.activities = activities;
    }

    /**
     * A null or empty activity list yields an empty list with no banners, even when flags are set.
     */
    public List<DatingActivityBanner> buildBannerList() {
        int originalSize = 0;
        if (activities != null) {
            originalSize = activities.size();
        }
        int bannerCount = 0;
        List<DatingActivityBanner> bannerList = new ArrayList<>();
        if (originalSize > 0) {
            bannerList.addAll(activities);
            int lastTopIndex = 0;
            if (flags.isShowTop()) {
                bannerList.add(0, DatingActivityBanner.getActivityBanner());
                bannerCount++;
                lastTopIndex = 1;
            }
            if (flags.isShowMiddle()) {
                DatingActivityBanner activityBanner = DatingActivityBanner.getFilterBanner();
                bannerCount++;
                if (originalSize > 10) {
                    // lastTopIndex shifts the slot by one when the top banner holds index 0, so
                    // the filter banner always lands after the tenth activity.
                    bannerList.add(lastTopIndex + 10, activityBanner);
                } else {
                    // bannerCount already includes this banner here, so the index equals the
                    // current list size and the banner is appended.
                    bannerList.add(originalSize + bannerCount - 1, activityBanner);
                }
            }
            if (flags.isShowBottom()) {
                DatingActivityBanner activityBanner = DatingActivityBanner.getNewQuestionBanner();
                bannerCount++;
                if (originalSize > 10) {
                    // With all three flags this is index 7: [top, a0..a5, this banner], so it
                    // follows the sixth activity.
                    bannerList.add(bannerCount - 1 + 5, activityBanner);
                } else if (!flags.isShowTop()) {
                    bannerList.add(0, activityBanner);
                } else if (!flags.isShowMiddle()) {
                    bannerList.add(originalSize + bannerCount - 1, activityBanner);
                } else {
                    // With four activities and all flags the list is [top, a0..a3, filter], and 4
                    // + 3 - 2 = 5 puts this banner just before the trailing filter banner.
                    bannerList.add(originalSize + bannerCount - 2, activityBanner);
                }
            }
            Logger.info("ActivityBannerDisplayStrategy", "activityCount = " + originalSize + ", bannerCount = " + bannerCount);
        }
        return bannerList;
    }
}
