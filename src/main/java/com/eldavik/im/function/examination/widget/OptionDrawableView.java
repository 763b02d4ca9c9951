/*
 * Draws one option marker of a scale: an optional line through the view centre, then either a
 * ringed white circle when the view is not selected or a filled circle with a tick bitmap when it
 * is. Question areas and OptionRowView configure it through setters for line drawing, line
 * orientation, line mode and answer type. onDraw reads that state on each draw and uses View's
 * selected flag to pick the circle style. Sizes are dp values converted to pixels once in init.
 */
package com.eldavik.im.function.examination.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.eldavik.im.R;

public class OptionDrawableView extends View {
    private Paint linePaint;
    /**
     * 1dp in pixels. It sets the thickness of the line and the ring, and it also shrinks the inner
     * white circle and the tick box.
     */
    private int strokeWidth;
    private Paint circlePaint;
    private RectF tickBounds;
    private Bitmap tickBitmap;

    /**
     * Radius of the circle when not selected (10dp); the white fill is strokeWidth smaller, which
     * leaves a ring.
     */
    private int outerRadius;
    private int gap;
    /**
     * Radius of the filled circle drawn when selected, also 10dp.
     */
    private int selectedRadius;
    private int unselectedColor;
    /**
     * Fill for a selected marker of type TYPE_SAME or TYPE_FORCE. It is main_color until
     * setMutedColor replaces it.
     */
    private int highlightColor;


    private Context context;
    private boolean drawLine; //是否画线
    private int circleMode;
    /**
     * One of the LINE_MODE_ constants; it picks which part of the line through the centre is
     * drawn.
     */
    private int lineMode;
    /**
     * VERTICAL or HORIZONTAL; the field defaults to 0, which is VERTICAL.
     */
    private int lineOrientation;

    /**
     * Defaults to TYPE_SAME, so a selected marker uses highlightColor unless another type is set.
     */
    private OptionRowView.AnswerType answerType = OptionRowView.AnswerType.TYPE_SAME;

    public static final int CIRCLE_MODE_NORMAL = 1;
    public static final int CIRCLE_MODE_SMALL = 0;

    /**
     * BELOW and ABOVE draw only between the centre and one edge, for the ends of a scale; NORMAL
     * spans the whole view.
     */
    public static final int LINE_MODE_BELOW = 0;
    public static final int LINE_MODE_NORMAL = 1;
    public static final int LINE_MODE_ABOVE = 2;

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;


    public OptionDrawableView(Context context) {
        super(context);
        init(context);
    }

    public OptionDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all constructors. The line and the default highlight both use main_color, so
     * lines, rings and the default selected fill have the same colour.
     */
    private void init(Context context) {
        this.context = context;
        Resources resources = getResources();
        linePaint = new Paint();
        linePaint.setColor(resources.getColor(R.color.main_color));

        circlePaint = new Paint();

        drawLine = false;
        unselectedColor = Color.WHITE;
        highlightColor = resources.getColor(R.color.main_color);
        strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
                resources.getDisplayMetrics());
        linePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStrokeWidth(strokeWidth);

        linePaint.setAntiAlias(true);
        circlePaint.setAntiAlias(true);
        circlePaint.setFilterBitmap(true);

        outerRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                resources.getDisplayMetrics());
        gap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f,
                resources.getDisplayMetrics());
        selectedRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                resources.getDisplayMetrics());

        // Defaults to a small circle with a full-length line. drawLine stays false, so no line
        // shows until setIsDrawLine(true).
        setCircleMode(CIRCLE_MODE_SMALL);
        setLineMode(LINE_MODE_NORMAL);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        // Decoded once here, then scaled into tickBounds on each selected draw.
        tickBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.question_option_select_tick);
        tickBounds = new RectF(0, 0, 0, 0);
    }

    @Deprecated
    public void setCircleMode(int mode) {
        circleMode = mode;
    }

    public void setLineMode(int mode) {
        lineMode = mode;
    }

    /**
     * Redraws at once because the fill depends on the type. The other setters do not invalidate,
     * so their changes show on the next draw.
     */
    public void setAnswerType(OptionRowView.AnswerType answerType) {
        this.answerType = answerType;
        invalidate();
    }

    public void setLineOrientation(int orientation) {
        lineOrientation = orientation;
    }

    public void setIsDrawLine(boolean isDraw) {
        drawLine = isDraw;
    }

    /**
     * Sets the highlight to the same grey that TYPE_MY uses, so selected TYPE_SAME and TYPE_FORCE
     * markers look muted too.
     */
    public void setMutedColor() {
        highlightColor = Color.parseColor("#ffB7C2CF");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is drawn before the circle so that the circle covers the line's centre.
        // Horizontal BELOW runs from the centre to the right edge and ABOVE from the left edge to
        // the centre. Vertical BELOW runs from the centre to the bottom and ABOVE from the top to
        // the centre.
        if (drawLine) {
            if (lineOrientation == VERTICAL) {
                if (lineMode == LINE_MODE_BELOW) {
                    canvas.drawLine(getWidth() / 2, getHeight() / 2, getWidth() / 2, getHeight(), linePaint);
                } else if (lineMode == LINE_MODE_ABOVE) {
                    canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight() / 2, linePaint);
                } else {
                    canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), linePaint);
                }
            } else {
                if (lineMode == LINE_MODE_BELOW) {
                    canvas.drawLine(getWidth() / 2, getHeight() / 2, getWidth(), getHeight() / 2, linePaint);
                } else if (lineMode == LINE_MODE_ABOVE) {
                    canvas.drawLine(0, getHeight() / 2, getWidth() / 2, getHeight() / 2, linePaint);
                } else {
                    canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, linePaint);
                }
            }
        }
        if (isSelected()) {
            // The fill colour follows the answer type: highlight for SAME/FORCE, grey for MY, blue
            // for HER/HIS.
            if (answerType == OptionRowView.AnswerType.TYPE_SAME || answerType == OptionRowView.AnswerType.TYPE_FORCE) {
                circlePaint.setColor(highlightColor);
            } else if (answerType == OptionRowView.AnswerType.TYPE_MY) {
                circlePaint.setColor(Color.parseColor("#ffB7C2CF"));
            } else if (answerType == OptionRowView.AnswerType.TYPE_HER || answerType == OptionRowView.AnswerType.TYPE_HIS) {
                circlePaint.setColor(Color.parseColor("#ff5E7CA9"));
            }
            // Tick box: at 2px per dp, selectedRadius is 20 and strokeWidth is 2, so realRadius is
            // 16 and the tick fills a square from centre-11 to centre+11.
            int realRadius = selectedRadius - strokeWidth * 2;
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, selectedRadius, circlePaint);
            tickBounds.set(getWidth() / 2 - realRadius + 5, getHeight() / 2 - realRadius + 5, getWidth() / 2 + realRadius - 5, getHeight() / 2 + realRadius - 5);
            canvas.drawBitmap(tickBitmap.copy(Bitmap.Config.ARGB_8888, true), null, tickBounds, circlePaint);
        } else {
            circlePaint.setColor(unselectedColor);
            // A full circle in linePaint, then a white circle strokeWidth smaller on top, leaving
            // a ring. At 2px per dp the radii are 20 and 18.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, linePaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius - strokeWidth, circlePaint);
        }
    }
}
