/*
 * Horizontal range picker drawn on a canvas: two thumbs on a track mark a span, stored as ratios
 * 0..1 of the usable width (view width minus sidePadding on each side). On touch down a thumb is
 * picked, on move it follows the finger with clamping so left never passes right, and on up or
 * cancel it is released; each move reports both ratios to the SelectChangedListener. Ratios start
 * at -1, and the first onDraw replaces them with 0 and 1. setParentView lets the bar keep a
 * scrolling parent from taking over the drag.
 */
package com.eldavik.im.function.me.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.core.util.DisplayUtils;

/**
 * 条状滑动选择控件
 */

public class SelectBar  extends View implements View.OnTouchListener{

  /**
   * -1 means unset. A ratio maps to x = sidePadding + ratio * (width - 2 * sidePadding); e.g.
   * width 540, padding 48 gives ratio 0.5 at x 270.
   */
  protected float leftRatio = -1, rightRatio = -1;

  protected float sidePadding;
  protected float thumbRadius;
  protected float ringWidth;

  private Paint thumbPaint, shadowPaint;
  protected Paint linePaint;

  private int viewHeight, viewWidth;

  /**
   * Set on ACTION_DOWN when the touch lands on a thumb, cleared on ACTION_UP or ACTION_CANCEL; a
   * pressed thumb is drawn larger.
   */
  protected boolean leftPressed = false, rightPressed = false;

  private ViewGroup parentView;
  private SelectChangedListener selectChangedListener;

  public void setOnSelectChangedListener(SelectChangedListener l) {
    selectChangedListener = l;
  }


  public SelectBar(Context context) {
    this(context, null);
  }

  public SelectBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SelectBar(Context context, AttributeSet attr, int def) {
    super(context, attr, def);
    init();
  }

  private void init() {
    // Radius 15dp, padding 16dp and ring 1dp are converted to pixels for the screen density.
    thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
    sidePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

    thumbPaint = new Paint();
    thumbPaint.setAntiAlias(true);
    thumbPaint.setDither(true);

    getContext().getResources().getDimension(R.dimen.dp_1_in_xhdpi);
    thumbPaint.setColor(Color.parseColor("#FFFFFF"));
    // Turn off hardware acceleration.
    setLayerType(View.LAYER_TYPE_SOFTWARE, thumbPaint);

    shadowPaint = new Paint();
    shadowPaint.setColor(0xFF4791FF);
    shadowPaint.setAntiAlias(true);
    shadowPaint.setDither(true);

    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setDither(true);
    linePaint.setColor(getResources().getColor(R.color.main_color));

    setOnTouchListener(this);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Size is cached here and reused by onTouch, so before the first draw viewWidth and viewHeight
    // are 0.
    viewHeight = getHeight();
    viewWidth = getWidth();

    // Ratios never set by the setters default to the full range 0..1 on the first draw.
    if (leftRatio == -1) {
      leftRatio = 0;
    }
    if (rightRatio == -1) {
      rightRatio = 1;
    }

    drawTrack(canvas);
    drawSelectedRange(canvas);
    drawLeftThumb(canvas);
    drawRightThumb(canvas);
  }

  protected void drawTrack(Canvas canvas){
    // linePaint is shared with drawSelectedRange, so width and colour are reset on every call: a
    // 5dp grey track with round end caps of half the stroke width.
    linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 5f));
    linePaint.setColor(0xFFECECEC);
    canvas.drawLine(sidePadding, viewHeight/ 2, viewWidth - sidePadding, viewHeight / 2, linePaint);

    //CAP
    canvas.drawCircle(sidePadding, getHeight() / 2, linePaint.getStrokeWidth() / 2, linePaint);
    canvas.drawCircle(viewWidth - sidePadding, getHeight() / 2, linePaint.getStrokeWidth() / 2, linePaint);
  }

  protected void drawSelectedRange(Canvas canvas){
    // The selected span is drawn 8dp thick over the 5dp track, between the two thumb centres.
    linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 8f));
    linePaint.setColor(getResources().getColor(R.color.main_color));
    canvas.drawLine(sidePadding + leftRatio * (getWidth() - sidePadding * 2), viewHeight / 2, sidePadding + rightRatio * (getWidth() - sidePadding * 2), viewHeight / 2, linePaint);
  }

  private void drawLeftThumb(Canvas canvas) {
    // Unpressed, the white inner circle has radius 15dp - 1dp = 14dp and the blue circle under it
    // 15dp, leaving a 1dp ring; pressed, they grow to 15dp and 16dp.
    float minus = 0;
    if(leftPressed){
      minus = sidePadding - ringWidth;
    }else{
      minus = thumbRadius - ringWidth;
    }

    canvas.drawCircle(sidePadding + leftRatio * (getWidth() - sidePadding * 2), viewHeight / 2, minus + ringWidth, shadowPaint);
    canvas.drawCircle(sidePadding + leftRatio * (getWidth() - sidePadding * 2), viewHeight / 2, minus, thumbPaint);
  }

  /**
   * Same sizing as drawLeftThumb, centred at the right ratio.
   */
  private void drawRightThumb(Canvas canvas) {
    float minus = 0;
    if(rightPressed){
      minus = sidePadding - ringWidth;
    }else{
      minus = thumbRadius - ringWidth;
    }

    canvas.drawCircle(sidePadding + rightRatio * (getWidth() - sidePadding * 2), viewHeight / 2, minus + ringWidth, shadowPaint);
    canvas.drawCircle(sidePadding + rightRatio * (getWidth() - sidePadding * 2), viewHeight / 2, minus, thumbPaint);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Stops the parent from intercepting the rest of this gesture, so a drag on the bar does
        // not scroll the parent.
        if (parentView != null) {
          parentView.requestDisallowInterceptTouchEvent(true);
        }
        float x = event.getX();
        float y = event.getY();
        // Hit box is 2 * thumbRadius wide around the thumb centre and spans the full view height.
        RectF rectF1 = new RectF(sidePadding + leftRatio * (getWidth() - sidePadding * 2) - thumbRadius, 0
          , sidePadding + leftRatio * (getWidth() - sidePadding * 2) + thumbRadius, viewHeight);
        if (rectF1.contains(x, y)) {
          leftPressed = true;
        }

        RectF rectF2 = new RectF(sidePadding + rightRatio * (getWidth() - sidePadding * 2) - thumbRadius, 0
          , sidePadding + rightRatio * (getWidth() - sidePadding * 2) + thumbRadius, viewHeight);
        if (rectF2.contains(x, y)) {
          rightPressed = true;
        }

        // When the thumbs overlap, both boxes can hold the touch. A touch in the left half keeps
        // the right thumb and one in the right half keeps the left, so with both at ratio 0 the
        // right thumb is the one that can be dragged out.
        if (leftPressed && rightPressed) {
          if (x < viewWidth / 2) {
            leftPressed = false;
          } else {
            rightPressed = false;
          }
        }

        invalidate();
        // Reports whether a thumb was hit, so a miss leaves the down event unconsumed.
        return leftPressed || rightPressed;
      case MotionEvent.ACTION_UP:
        if (parentView != null) {
          parentView.requestDisallowInterceptTouchEvent(false);
        }
        rightPressed = false;
        leftPressed = false;
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        if (leftPressed) {
          // Uses x over the full view width; e.g. x 270 in a 540px view gives 0.5, then clamped to
          // 0..rightRatio.
          leftRatio = event.getX() * 1f / getWidth();

          if (leftRatio > rightRatio) {
            leftRatio = rightRatio;
          }
          if (leftRatio < 0) {
            leftRatio = 0;
          }
        }

        if (rightPressed) {
          // Clamped to leftRatio..1, so the right thumb cannot cross the left.
          rightRatio = event.getX() * 1f / getWidth();
          if (rightRatio < leftRatio) {
            rightRatio = leftRatio;
          }
          if (rightRatio > 1) {
            rightRatio = 1;
          }
        }

        // Fires on every move event, even when no thumb is pressed and the ratios did not change.
        if(selectChangedListener != null){
          selectChangedListener.onSelectChanged(leftRatio, rightRatio);
        }

        invalidate();
        break;
      case MotionEvent.ACTION_CANCEL:
        if (parentView != null) {
          parentView.requestDisallowInterceptTouchEvent(false);
        }
        rightPressed = false;
        leftPressed = false;
        invalidate();
        break;
      default:
        break;
    }

    return true;
  }

  public interface SelectChangedListener{
    void onSelectChanged(float left, float right);
  }

  public void setParentView(ViewGroup view){
    parentView = view;
  }

  /**
   * Stores the ratio as given, redraws and notifies the listener with both ratios; a value set
   * before the first draw survives because onDraw only replaces -1.
   */
  public void setleftPoint(float ratio){
    leftRatio = ratio;

    invalidate();

    //通知
    if(selectChangedListener != null){
      selectChangedListener.onSelectChanged(leftRatio, rightRatio);
    }
  }

  /**
   * Right-thumb counterpart of setleftPoint.
   */
  public void setRightPoint(float ratio){
    rightRatio = ratio;
    invalidate();

    //通知
    if(selectChangedListener != null){
      selectChangedListener.onSelectChanged(leftRatio, rightRatio);
    }
  }

  /**
   * Usable track length in pixels from the last drawn width; before the first draw it is -2 *
   * sidePadding.
   */
  public float getPointMaxValue(){
    return viewWidth - ( 2 * sidePadding);
  }

}
