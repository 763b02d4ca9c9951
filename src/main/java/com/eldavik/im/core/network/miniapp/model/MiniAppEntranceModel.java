/*
 * Describes one mini-app entrance banner and, in onClick, sends a tap to one of three targets
 * chosen by webpage_url. A value starting with http opens in the in-app web view. Any other
 * non-empty value is handled as a deep link. An empty or null value launches the mini app given by
 * miniapp_id and title through the mini-app manager.
 */
package com.eldavik.im.core.network.miniapp.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.core.network.common.NoProguardObject;
import com.eldavik.im.core.startup.process.MainProcessInit;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.compat.WebViewActivity;

public class MiniAppEntranceModel implements NoProguardObject {
    public int id;

    public String title;

    public String position;

    public int miniapp_id;
    public String webpage_url;

    public String digest;

    public String banner_url;

    public String banner_key;

    public boolean banner_exist;

    public boolean hidable;

    public boolean enabled;

    public long created_at;

    public long updated_at;

    public long begin_effective_at;

    public long end_effective_at;

    public void onClick(Context context) {
        if (!TextUtils.isEmpty(webpage_url)) {
            // 如果是外链，则打开外链，否则识别Deep Link，打开App内页
            if (webpage_url != null && webpage_url.startsWith("http")) {
                // 打开外站URL
                Intent intent = new Intent(context, WebViewActivity.class);
                // Passes the address to the web view under the content_url extra key.
                intent.putExtra("content_url", webpage_url);
                context.startActivity(intent);

            } else {
                RedirectManager.getInstance().open(new DeepLink(webpage_url));
            }
        } else {
            // 如果跳小程序，则尝试跳转小程序
            MiniAppManager manager = (MiniAppManager) MainProcessInit.class.cast(RooGooApplication.getInstance2().getStartup()).getManager(3);
            manager.launchMiniApp(context, miniapp_id, title, null);
        }
    }
}
