/*
 * Describes one page of the task board, which exposes its view and reloads its content when asked.
 */
package com.eldavik.im.function.cp;

import android.view.View;

/**
 * 任务板页面中的一页（任务列表或通知列表）。
 */
public interface CpTaskPanel {
    View getPanelView();

    void refresh();
}
