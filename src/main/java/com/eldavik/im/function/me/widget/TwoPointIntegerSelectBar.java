/*
 * Integer range picker built on SelectBar: it registers itself as the bar's change listener, turns
 * the two ratios into integers between minValue and maxValue, and passes them with the thumbs' x
 * positions to a SelectedRangeListener. setRange must be called before setLeftValue and
 * setRightValue, which convert an integer back into a ratio.
 */
package com.eldavik.im.function.me.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 两个点选取整数值的方法
 */

public class TwoPointIntegerSelectBar extends SelectBar implements SelectBar.SelectChangedListener {

  private int leftValue, rightValue;
  private int minValue, maxValue;
  private SelectedRangeListener rangeListener;

  public TwoPointIntegerSelectBar(Context context) {
    super(context);
    init();
  }

  public TwoPointIntegerSelectBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TwoPointIntegerSelectBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setOnSelectChangedListener(this);
  }

  /**
   * 设置选择范围时使用
   * @param minValue
   * @param maxValue
   */
  public void setRange(int minValue, int maxValue) {
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  public int getMaxValue() {
    return maxValue;
  }

  public int getMinValue() {
    return minValue;
  }

  public int getLeftValue() {
    return leftValue;
  }

  public int getRightValue() {
    return rightValue;
  }

  /**
   * 设置左边滚动条位置的时候用
   * 之前进行过自定义范围，所以设置精确值的时候多做一下转换处理
   * @param value
   */
  public void setLeftValue(int value) {
    // Ratio = (value - min) / (max - min) in float; e.g. range 18..60 and value 39 give 0.5. Equal
    // min and max divide by zero and give NaN or infinity.
    setleftPoint(1f*(value - TwoPointIntegerSelectBar.this.getMinValue())/ (TwoPointIntegerSelectBar.this.getMaxValue() - TwoPointIntegerSelectBar.this.getMinValue()));
  }

  /**
   * 设置右边滚动条位置的时候用
   * 之前进行过自定义范围，所以设置精确值的时候多做一下转换处理
   * @param value
   */
  public void setRightValue(int value) {
    // Same conversion as setLeftValue, for the right thumb.
    setRightPoint(1f*(value - TwoPointIntegerSelectBar.this.getMinValue())/ (TwoPointIntegerSelectBar.this.getMaxValue() - TwoPointIntegerSelectBar.this.getMinValue()));
  }

  /**
   * 滑动的时候
   * @param left
   * @param right
   */
  @Override
  public void onSelectChanged(float left, float right) {

    // Ratio back to an integer, rounded; e.g. 0.5 in 18..60 gives 18 + 21 = 39.
    int leftInt = Math.round((getMaxValue() - getMinValue()) * left + getMinValue());
    int rightInt = Math.round((getMaxValue() - getMinValue()) * right + getMinValue());

    if (leftValue != leftInt || rightInt != rightValue) {
      leftValue = leftInt;
      rightValue = rightInt;
    }

    // The same padded-track formula SelectBar draws with, so text placed at these x values follows
    // the thumb centres.
    float leftX = sidePadding + left * (getWidth() - sidePadding * 2);
    float rightX = sidePadding + right * (getWidth() - sidePadding * 2);

    // Called on every change from SelectBar, including the setters, with the latest integers.
    if (rangeListener != null) {
      rangeListener.onSelectedRangeChanged(leftValue, rightValue, leftX, rightX);
    }
  }

  public void setOnSelectedRangeChangedListener(SelectedRangeListener l) {
    rangeListener = l;
  }

  public interface SelectedRangeListener{
    /**
     * 滚动条对应文字移动范围的监听器
     * @param left 滚动条左边的位置
     * @param right 滚动条右边的位置
     * @param leftX 滚动条左边位置的X坐标
     * @param rightX 滚动条右边位置的X坐标
     */
    void onSelectedRangeChanged(int left, int right, float leftX, float rightX);
  }
}
