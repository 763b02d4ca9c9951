/*
 * Event describing something that happened to one mini app: what kind of change it is, the app's
 * id, a message, a success flag and, for download progress, a progress value.
 */
package com.eldavik.im.core.network.miniapp.model;

public class MiniAppEvent {
    public enum MiniAppEventType {
        /**
         * 小程序已经更新。
         */
        Updated,
        /**
         * 小程序已被删除。
         */
        Deleted,

        /**
         * 表示 API 需要升级。
         */
        NeedUpdateApi,
        /**
         * 签名错误。
         */
        SignatureError,
        /**
         * 下载进度。
         */
        DownloadProgress,
        //小程序已过期
        OutOfDate,
        AlertDownload
    }

    public MiniAppEventType type;
    public int miniappId;
    public String message;
    // 是否成功完成
    public boolean ok;
    // 进度
    public float progress;

    /**
     * This constructor leaves progress at its default of 0.
     */
    public MiniAppEvent(MiniAppEventType type, int miniappId, String message, boolean ok) {
        this.type = type;
        this.miniappId = miniappId;
        this.message = message;
        this.ok = ok;
    }

    /**
     * Only this constructor sets progress, which suits DownloadProgress events.
     */
    public MiniAppEvent(MiniAppEventType type, int miniappId, String message, boolean ok, float progress) {
        this.type = type;
        this.miniappId = miniappId;
        this.message = message;
        this.ok = ok;
        this.progress = progress;
    }
}
