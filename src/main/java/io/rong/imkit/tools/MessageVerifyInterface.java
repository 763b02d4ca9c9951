/*
 * Declares a check run before a message is sent; it receives a Context and a Runnable to continue
 * with.
 */
package io.rong.imkit.tools;

import android.content.Context;

/**
 * 发送信息前检测回调
 */
public interface MessageVerifyInterface {
    void onVerify(Context mContext, Runnable onNextRun);
}
