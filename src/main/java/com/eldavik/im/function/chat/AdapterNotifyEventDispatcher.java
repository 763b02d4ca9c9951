/*
 * Coalesces adapter refresh requests on the main thread. scheduleNotify posts one delayed message
 * only when none is pending; consumeEvent, run when that message fires or when called directly,
 * refreshes the adapter and drops any pending message.
 */
package com.eldavik.im.function.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.eldavik.im.base.log.Logger;

class AdapterNotifyEventDispatcher {

    private final Handler handler;
    private final ChatListAdapter adapter;

    @MainThread
    AdapterNotifyEventDispatcher(@NonNull ChatListAdapter adapter) {
        this.adapter = adapter;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                consumeEvent();
            }
        };
    }

    void scheduleNotify() {
        // The delay counts from the first request in a burst, not the last. For example, calls at
        // 0, 200 and 400 ms give a single refresh at 500 ms.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    void consumeEvent() {
        Logger.info("AdapterNotifyEventDispatcher", "consumeEvent");
        adapter.notifyDataSetChanged();
        handler.removeMessages(1);
    }
}
