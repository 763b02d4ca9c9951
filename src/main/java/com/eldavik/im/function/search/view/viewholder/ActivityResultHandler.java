/*
 * Lets a criteria holder receive an activity result and report whether it handled it.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.content.Intent;

/**
 * 如果criteria需要进行某些Activity跳转，需要实现这个接口来处理返回值
 *
 */
public interface ActivityResultHandler {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
