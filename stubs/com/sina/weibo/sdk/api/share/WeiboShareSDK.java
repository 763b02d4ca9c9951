/*
 * Stand-in for the Weibo SDK's share entry (com.sina.weibo.sdk.api.share). Sharing needs the Weibo
 * app on the device: the API reports it installed only when the package is, and hands a share to
 * the app's share screen when it has one; nothing is ever reported as shared.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

public class WeiboShareSDK {

    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context.getApplicationContext() != null ? context.getApplicationContext() : context, appKey);
    }

    private static final class ShareApi implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;

        ShareApi(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        private Intent shareIntent() {
            return new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE);
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            // Support here means only that the share action resolves in the Weibo app. The SDK
            // itself compares the installed app's supported API level instead.
            return isWeiboAppInstalled()
                    && !context.getPackageManager().queryIntentActivities(shareIntent(), 0).isEmpty();
        }

        /** Registration is with the Weibo app, so it only happens where the app is installed. */
        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            if (activity == null || request == null || request.message == null || !isWeiboAppSupportAPI()) {
                return false;
            }
            Intent intent = shareIntent()
                    .putExtra("app_key", appKey)
                    .putExtra("app_package", context.getPackageName())
                    .putExtra("transaction", request.transaction);
            BaseMediaObject media = request.message.mediaObject;
            if (media != null) {
                intent.putExtra("identify", media.identify)
                        .putExtra("title", media.title)
                        .putExtra("description", media.description)
                        .putExtra("action_url", media.actionUrl);
                if (media instanceof TextObject) {
                    intent.putExtra("text", ((TextObject) media).text);
                } else if (media instanceof ImageObject) {
                    intent.putExtra("image_data", ((ImageObject) media).imageData);
                }
            }
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
