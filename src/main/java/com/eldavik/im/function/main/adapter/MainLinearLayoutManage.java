/*
 * Adds nothing to LinearLayoutManager; it only passes the context to the default constructor.
 */
package com.eldavik.im.function.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 主页面列表使用的 LinearLayoutManager。
 */
public class MainLinearLayoutManage extends LinearLayoutManager {

    public MainLinearLayoutManage(Context context) {
        super(context);
    }
}
