/*
 * Settings row drawn by hand: a title at the left, a value text laid out by a StaticLayout from
 * about valueOffset onward, and an optional arrow bitmap at the right. Text, hint, colours, arrow
 * and value visibility, offset and alignment come from XML attributes. setText replaces an empty
 * value with the hint (emptyText), and any value equal to the hint is painted in emptyTextColor
 * and read back by getText as empty. The first child view, if any, is measured and placed in the
 * value area. Setters update paints and bounds, then request layout and redraw.
 */
package com.eldavik.im.function.me.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.R;

public class SettingInfoItemView extends ViewGroup {

    @ColorInt
    private int titleColor;

    @ColorInt
    private int textColor;

    @ColorInt
    private int emptyTextColor;


    private String title;
    private String text;
    private String emptyText;

    private Bitmap arrowBitmap;

    private Paint titlePaint;
    private Paint valuePaint;
    private Paint arrowPaint;

    /**
     * Rebuilt on each onMeasure from the current text; onDraw needs measure to have run first.
     */
    private StaticLayout valueLayout;

    private Rect titleBounds = new Rect();
    private Rect valueBounds = new Rect();
    private Rect arrowBounds = new Rect();

    private Layout.Alignment alignment;

    private int valueOffset; // dimension to padding the value.
    private int viewHeight, viewWidth;

    /**
     * Nothing in the class assigns it, so it stays true and a value equal to the hint is still
     * drawn, in emptyTextColor.
     */
    private boolean showEmptyValue = true;

    //打开、关闭箭
    private boolean arrowShown;
    //打开、关闭值
    private boolean valueShown;


    public SettingInfoItemView(Context context) {
        this(context, null);
    }


    public SettingInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @SuppressWarnings("deprecation")
    public SettingInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Missing string attributes become "", so later length() and equals calls do not meet null
        // from XML.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingInfoItemView);
        title = a.getString(R.styleable.SettingInfoItemView_viewTitle);
        title = title == null ? "" : title;
        text = a.getString(R.styleable.SettingInfoItemView_android_text);
        text = text == null ? "" : text;
        emptyText = a.getString(R.styleable.SettingInfoItemView_android_hint);
        emptyText = emptyText == null ? "" : emptyText;

        titleColor = a.getColor(R.styleable.SettingInfoItemView_viewTitleColor, getResources().getColor(R.color.info_text_age_color));
        textColor = a.getColor(R.styleable.SettingInfoItemView_android_textColor, getResources().getColor(R.color.main_wording));

        emptyTextColor = a.getColor(R.styleable.SettingInfoItemView_android_textColorHint, getResources().getColor(R.color.assistant_color_2));

        arrowShown = a.getBoolean(R.styleable.SettingInfoItemView_arrowShown, true);
        valueShown = a.getBoolean(R.styleable.SettingInfoItemView_showValue, true);

        // Defaults to 80dp in pixels when the attribute is absent.
        valueOffset = a.getDimensionPixelSize(R.styleable.SettingInfoItemView_valueOffset, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));

        // Maps android:gravity to the value layout's alignment; combined flags such as
        // right|center_vertical match no case and fall back to ALIGN_NORMAL.
        int verticalGravity = a.getInt(R.styleable.SettingInfoItemView_android_gravity, 0);
        switch (verticalGravity) {
            case Gravity.LEFT:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case Gravity.START:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case Gravity.CENTER:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case Gravity.CENTER_HORIZONTAL:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case Gravity.RIGHT:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case Gravity.END:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_NORMAL;
        }

        a.recycle();
        initPaints();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is placed, spanning x = valueOffset to width - valueOffset / 2
        // below the top padding; e.g. width 1080, offset 240 gives 240..960. Other children are
        // not laid out.
        if (getChildCount() > 0) {
            int totalHeight = getMeasuredHeight();

            View child = getChildAt(0);
            child.layout(valueOffset, getPaddingTop(), getMeasuredWidth() - valueOffset / 2, getPaddingTop() + child.getMeasuredHeight());
        }
    }

    private void initPaints() {

        // A ViewGroup with no background skips its own drawing, so a transparent one is set to
        // make onDraw run.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        // The arrow drawable must be a BitmapDrawable; any other type makes this cast throw
        // ClassCastException.
        arrowBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.rc_right_arrow)).getBitmap();
        // Title and value both use 14sp text.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setDither(true);
        titlePaint.setTextSize(textSize);
        titlePaint.setColor(titleColor);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setDither(true);
        valuePaint.setTextSize(textSize);
        // The initial colour follows the same rule as setText: a value equal to the hint uses
        // emptyTextColor.
        if (text == null || text.equals(emptyText)) {
            valuePaint.setColor(emptyTextColor);
        } else {
            valuePaint.setColor(textColor);
        }

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setDither(true);

        // Measured once here; titleBounds height feeds onMeasure, and setHint and setText refresh
        // these bounds.
        titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
        valuePaint.getTextBounds(text, 0, text.length(), valueBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int vw = MeasureSpec.getSize(widthMeasureSpec);
        int vwm = MeasureSpec.getMode(widthMeasureSpec);

        int vh = MeasureSpec.getSize(heightMeasureSpec);
        int vhm = MeasureSpec.getMode(heightMeasureSpec);

        int myHeight = 0;

        if (valueShown) {
            // Value width is the view width minus 1.5 * valueOffset, e.g. 1080 - 360 = 720px with
            // a 240px offset; when the value is hidden the layout is built from an empty string.
            valueLayout = new StaticLayout(text, new TextPaint(valuePaint), vw - valueOffset * 3 / 2, alignment, 1f, 0, false);
        } else {
            valueLayout = new StaticLayout("", new TextPaint(valuePaint), vw - valueOffset * 3 / 2, alignment, 1f, 0, false);
        }

        float paddedValueHeight = valueLayout.getHeight() + getPaddingBottom() + getPaddingTop();
        float paddedTitleHeight = titleBounds.height() + getPaddingBottom() + getPaddingTop();

        // Height is the taller of the padded value layout and the padded title bounds; e.g. a 60px
        // two-line value with 20px padding on each side gives 100.
        myHeight = (int) Math.max(paddedValueHeight, paddedTitleHeight);

        if (getChildCount() > 0) {
            View child = getChildAt(0);

            int childHeight;

            // The child gets the value-area width with this view's width mode, and the parent's
            // height spec unchanged.
            measureChild(child, MeasureSpec.makeMeasureSpec(vw - valueOffset * 3 / 2, vwm), heightMeasureSpec);
            childHeight = child.getMeasuredHeight();

            float paddedChildHeight = childHeight + getPaddingBottom() + getPaddingTop();
            myHeight = (int) Math.max(myHeight, paddedChildHeight);
        }

        // Width always takes the spec size whatever its mode; the height spec is used only when it
        // is EXACTLY.
        setMeasuredDimension(vw, vhm == MeasureSpec.EXACTLY ? vh : myHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        int arrowH = arrowBitmap.getHeight();
        int arrowW = arrowBitmap.getWidth();

        // Arrow sits against the right padding, vertically centred on its own bitmap size.
        arrowBounds.set(viewWidth - arrowW - getPaddingRight(), viewHeight / 2 - arrowH / 2, viewWidth - getPaddingRight(), viewHeight / 2 + arrowH / 2);

        drawTitle(canvas);

        // Drawn unless hidden; a value equal to the hint is drawn only while showEmptyValue is
        // true.
        if (valueShown) {
            if (text == null || text.equals(emptyText)) {
                if (showEmptyValue) {
                    drawValue(canvas);
                }
            } else {
                drawValue(canvas);
            }
        }

        if (arrowShown) {
            drawArrow(canvas);
        }
    }

    private void drawTitle(Canvas canvas) {
        Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their average from the centre
        // puts the text's visual middle there; e.g. ascent -26, descent 7 gives centre + 9.5.
        float baseLineX = fontMetrics.ascent;
        float baseLineY = fontMetrics.descent;

        int fontY = (int) ((canvas.getHeight() / 2) - (baseLineX + baseLineY) / 2);
        canvas.drawText(title, getPaddingLeft(), fontY, titlePaint);
    }

    private void drawValue(Canvas canvas) {
        canvas.save();
        int Left = getPaddingLeft();
        // The value starts at valueOffset plus left padding, moved left by the arrow width while
        // the arrow is shown, and below the top padding.
        canvas.translate(valueOffset + Left - (arrowShown && arrowBitmap != null ? arrowBitmap.getWidth() : 0), getPaddingTop());

        valueLayout.draw(canvas);
        canvas.restore();
    }

    private void drawArrow(Canvas canvas) {
        canvas.drawBitmap(arrowBitmap, null, arrowBounds, arrowPaint);
    }

    /**
     * Replaces the title and re-measures its bounds; emptyText is left unchanged, and a null
     * argument throws at length().
     */
    public void setHint(String text){
        this.title = text;
        titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
        requestLayout();
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        // An empty value becomes the hint, so it is then painted in emptyTextColor and getText
        // returns "". A null argument throws at isEmpty().
        this.text = this.text.isEmpty() ? emptyText : this.text;
        if (this.text == null || this.text.equals(emptyText)) {
            valuePaint.setColor(emptyTextColor);
        } else {
            valuePaint.setColor(textColor);
        }

        valuePaint.getTextBounds(this.text, 0, this.text.length(), valueBounds);

        requestLayout();
        invalidate();
    }

    /**
     * Hides the hint from callers: a value equal to emptyText reads as "".
     */
    public String getText(){
        if(text == null || text.equals(emptyText)){
            return "";
        }else{
            return text;
        }
    }


    public void setIsArrowShow(boolean isShow) {
        this.arrowShown = isShow;
        requestLayout();
        invalidate();
    }

    /**
     * The paint takes the new colour only while a real value is shown; a hint keeps
     * emptyTextColor, and a later setText picks up the new textColor.
     */
    public void setTextColor(@ColorInt int color){
        textColor = color;
        if (text != null && !text.equals(emptyText)) {
            valuePaint.setColor(textColor);
        }

        requestLayout();
        invalidate();
    }

}
