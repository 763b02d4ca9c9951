package com.eldavik.im.function.recommend;

import android.view.View;
import android.view.ViewGroup;

/**
 * Description 本方法中,每个步骤视图在容器中都只会加入一次,所以可以看需要改变视图中相应的文字颜色等信息
 * <p>
 */
public interface GuideStepAdapter {
    /**
     * 返回本步骤需要显示的视图,有可能是一行文字信息,也有可能是指示图等其他需要额外加入的视图
     *
     * @param step   步骤数,从1开始
     * @param parent 父容器引用
     * @return 返回null表示本步骤不需要显示提示信息
     */
    View getStepView(int step, ViewGroup parent);

    /**
     * 返回总共需要显示的步骤次数
     *
     * @return 返回总共需要显示的步骤次数
     */
    int getCount();
}
