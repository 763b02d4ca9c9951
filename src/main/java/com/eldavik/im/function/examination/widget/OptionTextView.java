/*
 * A TextView that draws an option marker inside its own left padding: a vertical connector line
 * and a circle, both centred at x = paddingLeft / 2, with the circle at half the view's height.
 * setLineMode chooses which part of the line is drawn, and setCircleMode chooses a small or large
 * hollow ring. When the view is selected, a filled ring in the main colour with a tick bitmap is
 * drawn instead. All sizes are converted from dp once in initView.
 */
package com.eldavik.im.function.examination.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.eldavik.im.R;

public class OptionTextView extends TextView {
    private RectF tickRect;
    private Bitmap tickBitmap;

    public OptionTextView(Context context) {
        super(context);
        initView(context);
    }

    public OptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Fields are declared after the constructors but have no initialisers, so the values set in
     * initView are kept.
     */
    private Context context;
    private Paint linePaint;
    private Paint circlePaint;
    private int circlePos;
    private int linePos;

    private int radius;
    private int smallRadius;
    private int selectedRadius;

    private int selectedColor;
    private int unselectedColor;
    private int strokeWidth;

    private void initView(Context context) {
        this.context = context;
        Resources r = getResources();
        linePaint = new Paint();
        linePaint.setColor(r.getColor(R.color.question_option_line_color));
        circlePaint = new Paint();
        unselectedColor = 0xffffffff;
        selectedColor = r.getColor(R.color.main_color);
        // At density 3 this is 6 px; the same 2 dp sets line thickness and ring thickness.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());
        linePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);
        circlePaint.setAntiAlias(true);
        circlePaint.setFilterBitmap(true);
        // radius and selectedRadius are both 10 dp, which is 30 px at density 3; smallRadius is 5
        // dp, which is 15 px.
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        smallRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
        selectedRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        // Defaults: small ring and a full-height line.
        setCircleMode(0);
        setLineMode(1);

        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        tickBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.question_option_select_tick);
        tickRect = new RectF(0, 0, 0, 0);
    }

    /**
     * 设置小圆圈的显示模式
     *
     * @param mode 0-小圆圈 其他-大圆圈
     */
    public void setCircleMode(int mode) {
        this.circlePos = mode;
    }

    /**
     * 设置线条的显示状态
     *
     * @param mode 0:下半,2:上半,其他:全部
     */
    public void setLineMode(int mode) {
        this.linePos = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With left padding 0 the marker's centre lies on the view's left edge.
        if (linePos == 0) {
            canvas.drawLine(getPaddingLeft() / 2, getHeight() / 2, getPaddingLeft() / 2, getHeight(), linePaint);
        } else if (linePos == 2) {
            canvas.drawLine(getPaddingLeft() / 2, 0, getPaddingLeft() / 2, getHeight() / 2, linePaint);
        } else {
            canvas.drawLine(getPaddingLeft() / 2, 0, getPaddingLeft() / 2, getHeight(), linePaint);
        }

        if (isSelected()) {
            circlePaint.setColor(selectedColor);
            // The tick is inset by two stroke widths. At density 3 this gives 30 − 12 = 18 px, so
            // the tick fills a 36 px square centred in the circle.
            int tickPadding = selectedRadius - strokeWidth *2;
            canvas.drawCircle(getPaddingLeft() / 2, getHeight() / 2, selectedRadius, circlePaint);
            tickRect.set(getPaddingLeft() / 2 - tickPadding, getHeight() / 2 - tickPadding, getPaddingLeft() / 2 + tickPadding, getHeight() / 2 + tickPadding);
            canvas.drawBitmap(tickBitmap.copy(Bitmap.Config.ARGB_8888, true), null, tickRect, circlePaint);
        } else {
            circlePaint.setColor(unselectedColor);
            if (circlePos == 0) {
                // Each hollow ring is drawn as two filled circles: one in the line colour, then a
                // white circle one stroke width smaller on top, which leaves a ring strokeWidth
                // thick.
                canvas.drawCircle(getPaddingLeft() / 2, getHeight() / 2, smallRadius, linePaint);
                canvas.drawCircle(getPaddingLeft() / 2, getHeight() / 2, smallRadius - strokeWidth, circlePaint);
            } else {
                canvas.drawCircle(getPaddingLeft() / 2, getHeight() / 2, radius, linePaint);
                canvas.drawCircle(getPaddingLeft() / 2, getHeight() / 2, radius - strokeWidth, circlePaint);
            }
        }
    }
}
