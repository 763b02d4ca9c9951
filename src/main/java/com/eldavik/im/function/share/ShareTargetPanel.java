/*
 * Builds the share-target picker view and reports which destination the user taps. createView()
 * inflates the layout and hides targets that are switched off by configuration keys. bindView()
 * then attaches click handling and, if setSnsTypes() was called first, also hides targets the
 * content itself does not allow. Each click is mapped back to a ShareTarget and forwarded to the
 * listener given to setSelectedListener().
 */
package com.eldavik.im.function.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.function.miniapp.model.SNSTypeModel;
import com.eldavik.im.publics.widget.ViewFactory;

import java.util.EnumMap;

public class ShareTargetPanel implements View.OnClickListener, ViewFactory {

    View rootView;

    View roogooItem;

    View wechatItem;

    View momentItem;

    View weiboItem;
    private SNSTypeModel snsTypes;

    public interface OnTargetSelectedListener {
        void onTargetSelected(ShareTarget target);
    }

    OnTargetSelectedListener selectedListener = null;

    /**
     * Filled in createView(): the Roogoo target is always enabled, and the other three follow
     * boolean configuration keys read through ResourceManager.
     */
    EnumMap<ShareTarget, Boolean> targetEnabled = new EnumMap<>(ShareTarget.class);

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_provider_share_to, null);
        roogooItem = rootView.findViewById(R.id.share_to_roogoo);
        wechatItem = rootView.findViewById(R.id.share_to_wechat);
        momentItem = rootView.findViewById(R.id.share_to_moment);
        weiboItem = rootView.findViewById(R.id.share_to_weibo);
        ResourceManager resourceManager = ResourceManager.getInstance(context);
        targetEnabled.put(ShareTarget.Roogoo, true);
        targetEnabled.put(ShareTarget.Wechat, resourceManager.getBoolean("entrance_config.share.wechat"));
        targetEnabled.put(ShareTarget.Moment, resourceManager.getBoolean("entrance_config.share.friend_circle"));
        targetEnabled.put(ShareTarget.Weibo, resourceManager.getBoolean("entrance_config.share.weibo"));

        // Hides the item view itself, while bindView() later hides the item's parent, so a
        // restriction from either source removes the entry.
        if (!targetEnabled.get(ShareTarget.Roogoo)) {
            roogooItem.setVisibility(View.GONE);
        }
        if (!targetEnabled.get(ShareTarget.Wechat)) {
            wechatItem.setVisibility(View.GONE);
        }
        if (!targetEnabled.get(ShareTarget.Moment)) {
            momentItem.setVisibility(View.GONE);
        }
        if (!targetEnabled.get(ShareTarget.Weibo)) {
            weiboItem.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindView(Object data, Runnable onDataReady) {
        roogooItem.setOnClickListener(this);
        wechatItem.setOnClickListener(this);
        momentItem.setOnClickListener(this);
        weiboItem.setOnClickListener(this);

        // With no SNSTypeModel set, every target enabled by configuration stays visible.
        if (null != snsTypes) {
            if (!snsTypes.to_rugu) {
                ((View)roogooItem.getParent()).setVisibility(View.GONE);
            }
            if (!snsTypes.to_wechat) {
                ((View)wechatItem.getParent()).setVisibility(View.GONE);
            }
            if (!snsTypes.to_wechat_timeline) {
                ((View) momentItem.getParent()).setVisibility(View.GONE);
            }
            if (!snsTypes.to_weibo) {
                ((View)weiboItem.getParent()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes effect only if called before bindView().
     */
    public void setSnsTypes(SNSTypeModel snsTypes) {
        this.snsTypes = snsTypes;
    }

    public void setSelectedListener(OnTargetSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public void onClick(View view) {

        ShareTarget target = null;

        if (view == roogooItem) target = ShareTarget.Roogoo;
        else if (view == wechatItem) target = ShareTarget.Wechat;
        else if (view == momentItem) target = ShareTarget.Moment;
        else if (view == weiboItem) target = ShareTarget.Weibo;

        if (selectedListener != null && target != null) {
            selectedListener.onTargetSelected(target);
        }
    }
}
