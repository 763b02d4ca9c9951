/*
 * Draws an edit field as a row of rounded boxes, one per code character, in place of the normal
 * text. onMeasure fixes the height from the width, and onDraw sizes the text from that same width.
 * drawBoxes then fills each box, writes typed characters into their boxes and outlines the box
 * that takes the next character.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.eldavik.im.R;

public class VerifyCodeEditText extends AppCompatEditText {
    /**
     * Both the measure and the draw arithmetic read this count, so changing it keeps the boxes
     * square.
     */
    private int codeLength = 6;
    private Paint paint = new Paint();
    RectF boxRect;
    Rect textBounds;
    private int textInset;
    private int measuredWidth;
    private int measuredHeight;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        boxRect = new RectF();
        textBounds = new Rect();
        textInset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width splits into 3×codeLength−1 units, with boxes two units wide and gaps one unit
        // wide, and the height equals one box width. A width of 340 gives 17 units of 20, boxes of
        // 40 and a height of 40 after integer division.
        int height = getMeasuredWidth() * 2 / (codeLength * 3 - 1);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measuredWidth = getMeasuredWidth();
        measuredHeight = this.getMeasuredHeight();
        final float unitWidth = (float)measuredWidth / (3 * codeLength -1);
        final float boxWidth = 2 * unitWidth;
        // Text is one box width minus a 10 dp inset tall, so glyphs leave a margin inside their
        // box.
        paint.setTextSize(boxWidth - textInset);
        drawBoxes(canvas, boxWidth, unitWidth);
    }

    private void drawBoxes(Canvas canvas, float boxWidth, float unitWidth ) {
        // Only the first codeLength characters are drawn; any extra text has no box.
        char[] chars = getText().toString().toCharArray();
        int length = chars.length;
        float h = measuredHeight;
        for (int i = 0; i < codeLength; i++) {
            // Box i starts after i boxes and i gaps: with units of 20, boxes start at 0, 60, 120
            // and so on up to 300, and the last ends at 340.
            final float startX = i * unitWidth + i * boxWidth;
            final float endX = startX + boxWidth;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.white_light));
            boxRect.set(startX, 0f, endX, h);
            canvas.drawRoundRect(boxRect, 20, 20, paint);
            if( i < length){
                // 绘制已经输入的字符
                paint.setColor(getResources().getColor(R.color.main_text_color));
                paint.getTextBounds(chars, i, 1, textBounds);
                // Centers the measured glyph bounds horizontally and, because the height equals
                // the box width, vertically as well.
                canvas.drawText(chars, i, 1, startX + (boxWidth - textBounds.width())/2, h - (boxWidth - textBounds.height())/2, paint);
            } else if(i == length){
                //高亮下一个输入的box
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(getResources().getColor(R.color.main_color));
                // The 1-pixel inset keeps the 2-pixel stroke inside the filled box instead of
                // clipped at the view edges.
                boxRect.set(startX + 1, 1, endX - 1, h - 1);
                canvas.drawRoundRect(boxRect, 20, 20, paint);
            }
        }
    }

    private void initPaints() {
        paint.setAntiAlias(true);
        paint.setDither(true);
    }
}
