/*
 * Sends web pages, images and text to WeChat chats, WeChat Moments and Sina Weibo through their
 * SDKs, showing a toast and sending nothing when the target client is missing. One instance holds
 * the WeChat and Weibo API handles, which the constructor creates and registers from app ids read
 * at class load. A share request can carry a transaction tag, built as the caller's shareContent
 * plus a "/target" suffix. reportShareResult later splits such a tag back into its two parts to
 * send a share status event. The image-URL variants load the picture asynchronously, then hand off
 * to the drawable or plain link variants.
 */
package com.eldavik.im.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldavik.im.R;
import com.eldavik.im.core.support.AppMetaData;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.function.share.ShareResult;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Single shared helper. It is rebuilt whenever getInstance is given a different Activity, and
 * calls with a non-Activity context reuse the current instance.
 */
public class ShareHelper {
    /**
     * Read once when the class is initialised, so every instance built later uses these same
     * values.
     */
    private static final String wechatAppId = AppMetaData.getWxAppId();
    private static final String weiboAppKey = AppMetaData.getSinaAppKey();
    /**
     * Replaced by getInstance; the context held by the current instance decides when a rebuild
     * happens.
     */
    private static ShareHelper instance;
    private IWXAPI wxApi;
    /**
     * Used for toasts, for the default thumbnail resource, and as the Activity passed to Weibo
     * requests, so the casts below need it to be an Activity.
     */
    private Context context;

    private AuthInfo authInfo;
    private IWeiboShareAPI weiboApi;
    private SsoHandler ssoHandler;

    /**
     * The context must be an Activity because the SsoHandler line casts it; a plain Context on the
     * first getInstance call fails there with a ClassCastException.
     */
    private ShareHelper(Context context) {
        this.context = context;

        //建立连接到微信客户端
        wxApi = WXAPIFactory.createWXAPI(context, wechatAppId);
        wxApi.registerApp(wechatAppId);

        //建立连接到新浪微博客户端
        authInfo = new AuthInfo(context, weiboAppKey, "http://www.share-app.example/", "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write");
        ssoHandler = new SsoHandler((Activity) this.context, authInfo);

        weiboApi = WeiboShareSDK.createWeiboAPI(context, weiboAppKey);
        // Registers once per helper. The helper is rebuilt for each new Activity, so this runs
        // once per such rebuild.
        weiboApi.registerApp();
    }

    public IWeiboShareAPI getWeiboApi() {
        return weiboApi;
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    public static ShareHelper getInstance(Context context) {
        // Compares by identity: a different Activity object, even of the same class, forces a new
        // instance and a fresh registration with both SDKs.
        if (instance == null || (context instanceof Activity && instance.context != context)) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    /**
     * Shares a link card to a WeChat chat with the app icon as thumbnail; a non-empty shareContent
     * becomes the transaction tag with the suffix "/wechat".
     */
    public void shareWebpageToWeChat(String webpageUrl, String title, String description, String shareContent) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_wx_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The thumbnail here is always the bundled share icon, passed through
        // BitmapUtils.toThumbData with true as its second argument.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_share_icon);
        msg.thumbData= BitmapUtils.toThumbData(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A null or empty shareContent passes through unchanged as the transaction; otherwise
        // "abc" becomes "abc/wechat", the form reportShareResult splits.
        req.transaction = TextUtils.isEmpty(shareContent)? shareContent : shareContent + "/wechat";
        req.message = msg;
        // WXSceneSession targets a chat; the Moments methods use WXSceneTimeline instead.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }
    /**
     * 分享链接到微信好友
     * @param webpageUrl 链接
     * @param title 标题
     * @param description 描述
     *
     */
    public void shareWebpageToWeChat(String webpageUrl, String title, String description) {
        // Passes a null tag, so the request goes out with no transaction.
        shareWebpageToWeChat(webpageUrl,title,description,null);
    }

    /**
     * Works like the plain chat share but uses the drawable's bitmap, shrunk, as the thumbnail; a
     * null drawable or one that is not a BitmapDrawable falls back to the app icon.
     */
    public void shareWebpageWithDrawableToWeChat(String webpageUrl, String title, String description, Drawable content, String shareContent) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_wx_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (content != null && content instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) content).getBitmap();
            // 缩略图的宽高缩放到不超过90像素
            int scale = 1;
            if (bmp.getWidth() > 90 || bmp.getHeight() > 90) {
                scale = (int) Math.ceil(Math.max(bmp.getWidth() / 90.0, bmp.getHeight() / 90.0));
            }
            // Integer division rounds each side down; for example, a width of 91 with scale 2
            // gives 45.
            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / scale, bmp.getHeight() / scale, false);
            msg.thumbData = BitmapUtils.toThumbData(bmp, true);
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_share_icon);
            msg.thumbData = BitmapUtils.toThumbData(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TextUtils.isEmpty(shareContent) ? shareContent : shareContent + "/wechat";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 分享消息体包括标题、描述、网页内容，以及图片。
     */
    public void shareWebpageWithDrawableToWeChat(String webpageUrl, String title, String description, Drawable thumb) {
        shareWebpageWithDrawableToWeChat(webpageUrl, title, description, thumb, null);
    }

    /**
     * Delegates with no transaction tag, so this share leaves nothing for reportShareResult to
     * parse.
     */
    public void shareWebpageWithImageUrlToWeChat(final String webpageUrl, final String title, final String description, String imageUrl) {
        loadImageAndShareToWeChat(webpageUrl,title,description,imageUrl,null);
    }

    /**
     * Returns before anything is shared; the request is sent later, from the ImageLoader callback.
     */
    public void loadImageAndShareToWeChat(final String webpageUrl, final String title, final String description, String imageUrl, final String shareContent) {
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // A failed download still shares the link, with the app icon as thumbnail.
                shareWebpageToWeChat(webpageUrl, title, description,shareContent);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Wraps the loaded bitmap so the drawable overload scales it down to the 90-pixel
                // thumbnail.
                shareWebpageWithDrawableToWeChat(webpageUrl, title, description, new BitmapDrawable(bitmap),shareContent);
            }

            // A cancelled load shares nothing.
            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 分享消息体包括标题、描述、网页内容，以及图片从给定的图片url来下载。
     * @param imageUrl 图片的服务器地址
     */
    public void shareWebpageWithImageUrlToMoments(final String webpageUrl, final String title, final String description, String imageUrl) {
        loadImageAndShareToMoments(webpageUrl,title,description,imageUrl,null);
    }

    /**
     * Moments counterpart of loadImageAndShareToWeChat: it falls back the same way on failure and
     * sends nothing on cancel.
     */
    public void loadImageAndShareToMoments(final String webpageUrl, final String title, final String description, String imageUrl, final String shareContent) {
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                shareWebpageToMoments(webpageUrl, title, description,shareContent);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                shareWebpageWithDrawableToMoments(webpageUrl, title, description, new BitmapDrawable(bitmap),shareContent);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 分享消息体只包括标题、描述、网页内容，不包括图片。
     */
    public void shareWebpageToMoments(String webpageUrl, String title, String description) {
        shareWebpageToMoments(webpageUrl,title,description,null);
    }

    /**
     * Moments version of the plain link share: same icon thumbnail, but it uses the Timeline scene
     * and puts a "/wechat_moments" suffix on the tag.
     */
    public void shareWebpageToMoments(String webpageUrl, String title, String description, String shareContent) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_wx_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_share_icon);
        msg.thumbData = BitmapUtils.toThumbData(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example, "abc" becomes "abc/wechat_moments"; a null or empty value passes through as
        // is.
        req.transaction =  TextUtils.isEmpty(shareContent) ? shareContent : shareContent + "/wechat_moments";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * 分享消息体包括标题、描述、网页内容，以及图片。
     */
    public void shareWebpageWithDrawableToMoments(String webpageUrl, String title, String description, Drawable content, String shareContent) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_wx_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (content != null && content instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) content).getBitmap();
            // 缩略图的宽高缩放到不超过90像素
            int scale = 1;
            if (bmp.getWidth() > 90 || bmp.getHeight() > 90) {
                scale = (int) Math.ceil(Math.max(bmp.getWidth() / 90.0, bmp.getHeight() / 90.0));
            }
            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / scale, bmp.getHeight() / scale, false);
            msg.thumbData = BitmapUtils.toThumbData(bmp, true);
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_share_icon);
            msg.thumbData = BitmapUtils.toThumbData(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction =  TextUtils.isEmpty(shareContent) ? shareContent : shareContent + "/wechat_moments";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    public void shareWebpageWithDrawableToMoments(String webpageUrl, String title, String description, Drawable thumb) {
        shareWebpageWithDrawableToMoments(webpageUrl, title, description, thumb, null);
    }

    /**
     * 分享消息体包括图片。
     */
    public void shareImageToWeChat(Bitmap bitmap, String shareContent) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_wx_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        WXImageObject imageObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TextUtils.isEmpty(shareContent) ? shareContent : shareContent + "/wechat";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    public void shareImageToWeChat(Bitmap bitmap){
        shareImageToWeChat(bitmap,null);
    }

    /**
     * Same image share, posted to Moments with the Timeline scene and a "/wechat_moments" tag
     * suffix.
     */
    public void shareImageToMoments(Bitmap bitmap, String shareContent) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_wx_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        WXImageObject imageObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = TextUtils.isEmpty(shareContent) ? shareContent : shareContent + "/wechat_moments";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    public void shareImageToMoments(Bitmap bitmap){
        shareImageToMoments(bitmap, null);
    }

    /**
     * Shares without a transaction tag.
     */
    public void shareImageToWeibo(Context context, Bitmap bitmap) {
        shareImageToWeibo(context,bitmap,null);
    }

    /**
     * The context argument is used only for the toasts; the request itself goes through the stored
     * Activity.
     */
    public void shareImageToWeibo(Context context, Bitmap bitmap, String shareContent) {
        if (!weiboApi.isWeiboAppInstalled()) {
            Toast.makeText(context, R.string.share_sina_not_installed, Toast.LENGTH_SHORT).show();
            return;
        } else if (!weiboApi.isWeiboAppSupportAPI()) {
            Toast.makeText(context, R.string.share_sina_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = imageObject;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The tag suffix is "/weibo", so "abc" becomes "abc/weibo"; a null or empty value passes
        // through as is.
        request.transaction = TextUtils.isEmpty(shareContent) ? shareContent : shareContent + "/weibo";
        request.message = weiboMessage;
        // The request needs the stored context to be an Activity. It is the context the helper
        // was built with, not the argument.
        weiboApi.sendRequest((Activity) this.context, request);
    }

    public void shareTextToWeibo(Context context, String url, String title, String description) {
        shareTextToWeibo(context, url, title, description, null);
    }

    /**
     * Logs the inputs, then shares a text card whose body is the title and URL joined by one
     * space: title "News" and url "u" give "News u".
     */
    public void shareTextToWeibo(Context context, String url, String title, String description, String shareContent) {
        TaggedLogger.getInstance().debug("SinaShareAuthListener", "shareToSina.url=" + url + ",title=" + title + ",description=" + description);
        if (!weiboApi.isWeiboAppInstalled()) {
            Toast.makeText(context, R.string.share_sina_not_installed, Toast.LENGTH_SHORT).show();
            return;
        } else if (!weiboApi.isWeiboAppSupportAPI()) {
            Toast.makeText(context, R.string.share_sina_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        TextObject textObject = new TextObject();
        // Each call gives the text object a freshly generated GUID as its identifier.
        textObject.identify = Utility.generateGUID();
        textObject.description = description;
        textObject.actionUrl = url;
        textObject.title = title;
        textObject.text = title + " " + url;
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = textObject;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = TextUtils.isEmpty(shareContent) ? shareContent : shareContent + "/weibo";
        request.message = weiboMessage;
        weiboApi.sendRequest((Activity) this.context, request);
    }

    /**
     * Reports only tags that contain a slash, so null, empty or slash-free values send nothing.
     * For "abc/wechat_moments" it sends transaction "abc" and share_type "wechat_moments", with
     * the result's value as status. Only the first two slash-separated parts are used.
     */
    public void reportShareResult(@NonNull ShareResult shareResult, String shareContent) {
        // shareContent 的格式为 "事务/分享类型"
        if (!TextUtils.isEmpty(shareContent) && shareContent.contains("/")) {
            String transaction = shareContent.split("/")[0];
            String shareType = shareContent.split("/")[1];
            ReportManager.getInstance().newBuilder()
                    .setCategory("share")
                    .setAction("share_status_event")
                    .addParam("type", "share")
                    .addParam("transaction", transaction)
                    .addParam("status", shareResult.getValue())
                    .addParam("share_type", shareType)
                    .send();
        }
    }
}
