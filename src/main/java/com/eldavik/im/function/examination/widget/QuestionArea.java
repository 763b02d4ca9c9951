package com.eldavik.im.function.examination.widget;

import android.view.View;

import com.eldavik.im.publics.widget.ViewFactory;

/**
 * 问题选项区域的控件.
 *
 * 目前分为横向区域和纵向区域两种实现.
 */
public interface QuestionArea extends ViewFactory {

    /**
     * Called once per option on each click: with false for every other option and then with true
     * for the clicked one.
     */
    interface OptionSelectListener {
        void onOptionSelected(View view, boolean isSelected, long optionId);
    }

    /**
     * 绑定问题数据, 执行必要的视图初始化.
     *
     * @param data 问题数据, 由子类决定类型
     * @param layoutPrepared 确定布局完成后的回调
     */
    void bindView(Object data, Runnable layoutPrepared);


    /**
     * 设置选项可点击
     */
    void setAnswerClickable(boolean clickable);

    /**
     * 选择一个选项
     * @param optionId 选项id
     */
    void selectOption(long optionId);

    void setOptionSelectListener(OptionSelectListener optionSelectListener);

}
