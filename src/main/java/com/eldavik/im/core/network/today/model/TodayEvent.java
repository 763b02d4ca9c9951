/*
 * Event object carrying one TodayEventType key through the EnumParams base class. The nested enum
 * lists the kinds of Today-page changes, and toString prints the key.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.network.common.EnumParams;

public class TodayEvent extends EnumParams<TodayEvent.TodayEventType> {
    public static enum TodayEventType {
        TodayContentUpdated, // 更新主页
        ArticleDataUpdated, // 更新文章列表
        ViewPointDataUpdated, // 更新观点列表
        MessageDataUpdated, // 更新评论列表
        FavoriteDataUpdated, // 收藏，取消收藏文章
        VoteView, // 投票事件
        LikeMessage, //评论点赞事件
        ViewHideStatusChanged // 观点屏蔽或取消屏蔽事件
    }

    /**
     * The type becomes the enum key held by EnumParams and returned by getEnumKey.
     */
    public TodayEvent(TodayEventType type) {
        super(type);
    }

    @Override
    public String toString() {
        return "TodayEvent,type = " + getEnumKey();
    }

    @Override
    public Enum<TodayEventType> getEnumKey() {
        return super.getEnumKey();
    }
}
