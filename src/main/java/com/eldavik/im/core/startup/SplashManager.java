/*
 * Decides whether the splash advertisement may be shown, keeping the current ad and its daily
 * display count in preferences so they survive restarts. The single instance loads the ad from
 * ResourceManager when it is created and again whenever the full or JSON config changes. The inner
 * store saves the ad and resets its counters when it differs from the stored one. The ad's image
 * is prefetched through ImageLoader, and the ad is marked loaded only after that load completes.
 * shouldShowSplash then allows a display only for a ready, loaded ad still under its per-day
 * limit, and it counts each display it allows.
 */
package com.eldavik.im.core.startup;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ObjectUtils;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.PreferenceHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashManager {

    private final SplashAdStore store;

    /**
     * Created eagerly when the class loads, so the listener registration and the first load happen
     * on first use of SplashManager.
     */
    private static final SplashManager INSTANCE = new SplashManager();

    private SplashManager() {
        store = new SplashAdStore();
        ResourceManager.getInstance(RooGooApplication.getInstance()).addListener(new ResourceManager.ConfigListener() {
            @Override
            public void onConfigChanged(TagType tagType) {
                if (tagType != TagType.ALL && tagType != TagType.TAG_TYPE_JSON) return;
                loadAdvertisement();
            }
        });
        loadAdvertisement();
    }

    public String getImageUrl() {
        return store.getImageUrl();
    }

    public String getPageUrl() {
        return store.getPageUrl();
    }

    public int getId() {
        return store.getId();
    }

    public String getName() {
        return store.getName();
    }

    private void loadAdvertisement() {
        final Advertisement advertisement = ResourceManager.getInstance(RooGooApplication.getInstance()).getSplashAd();
        Log.i("SplashManager", "loadAdvertisement " + advertisement);
        store.updateAdvertisement(advertisement);

        // Skips the prefetch when there is no usable ad or its image is already loaded;
        // updateAdvertisement clears the loaded flag on any change, so a changed, ready ad is
        // fetched again.
        if (!store.isAdReady() || store.isAdLoaded()) return;
        ImageLoader.getInstance().loadImage(advertisement.getImgUrl(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.info("SplashManager", "onLoadingComplete : " + advertisement);
                // The stored ad may have been replaced while the image was downloading; only the
                // ad this load was started for is marked loaded, so an older image can't unlock a
                // newer ad.
                if (advertisement.equals(store.advertisement)) {
                    store.markAdLoaded();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Not a pure query: a true result also counts as one display for today.
     */
    public boolean shouldShowSplash() {
        return store.tryDisplay();
    }

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    private static class SplashAdStore {

        private Advertisement advertisement;

        private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

        SplashAdStore() {
            String ads = PreferenceHelper.getDefault().getString("splash_ad", "");
            advertisement = Advertisement.parseForm(ads);
        }

        public void updateAdvertisement(Advertisement newAd) {
            // An unchanged ad keeps its counters; a different ad is saved and starts fresh, with a
            // zero count dated today and the loaded flag cleared.
            if (ObjectUtils.isEqual(newAd, advertisement)) return;
            advertisement = newAd;
            PreferenceHelper.getDefault().putString("splash_ad", Advertisement.toJson(newAd));
            PreferenceHelper.getDefault().putString("splash_ad_displayed_date", getTodayDate());
            PreferenceHelper.getDefault().putInt("splash_ad_displayed_cont", 0);
            PreferenceHelper.getDefault().putBoolean("splash_ad_loaded", false);
        }

        public boolean isAdReady() {
            return advertisement != null && advertisement.isEnabled() && !TextUtils.isEmpty(getImageUrl());
        }

        public boolean isAdLoaded() {
            return PreferenceHelper.getDefault().getBoolean("splash_ad_loaded", false);
        }

        public void markAdLoaded() {
            PreferenceHelper.getDefault().putBoolean("splash_ad_loaded", true);
        }

        /**
         * Rolls the counter over at a new day: if the stored date isn't today, the date is set to
         * today and the count to zero before reading. For example, 3 displays stored for yesterday
         * read as 0 today.
         */
        private int getDisplayCount() {
            String todayDate = getTodayDate();
            String lastDisplayDate = PreferenceHelper.getDefault().getString("splash_ad_displayed_date", "");
            if (!todayDate.equals(lastDisplayDate)) {
                PreferenceHelper.getDefault().putString("splash_ad_displayed_date", todayDate);
                PreferenceHelper.getDefault().putInt("splash_ad_displayed_cont", 0);
            }

            return PreferenceHelper.getDefault().getInt("splash_ad_displayed_cont", 0);
        }

        public boolean tryDisplay() {
            boolean canDisplay = canDisplay();
            if (canDisplay) {
                int oldCount = PreferenceHelper.getDefault().getInt("splash_ad_displayed_cont", 0);
                // Writing the date together with the incremented count keeps the count tied to
                // today.
                PreferenceHelper.getDefault().putString("splash_ad_displayed_date", getTodayDate());
                PreferenceHelper.getDefault().putInt("splash_ad_displayed_cont", oldCount + 1);

                Logger.info("SplashManager", "display : " + (oldCount + 1));
            }
            return canDisplay;
        }

        private boolean canDisplay() {
            // isAdReady comes first, so advertisement is known to be non-null before
            // getCountPerDay runs. With count_per_day 3, displays 0, 1 and 2 pass and the fourth
            // is refused; a count of 0 or less never displays.
            return isAdReady() && isAdLoaded() && advertisement.getCountPerDay() > getDisplayCount();
        }


        public String getImageUrl() {
            return advertisement != null ? advertisement.getImgUrl() : "";
        }

        public String getPageUrl() {
            return advertisement != null ? advertisement.getPageUrl() : "";
        }

        private String getTodayDate() {
            // Day key in yyyy-MM-dd form from the device clock, compared as a plain string.
            return DATE_FORMAT.format(new Date(System.currentTimeMillis()));
        }

        public int getId() {
            return advertisement != null ? advertisement.getId() : 0;
        }

        public String getName() {
            return advertisement != null && advertisement.getName() != null ? advertisement.getName() : "";
        }
    }
}
