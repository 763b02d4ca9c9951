/*
 * Shows a two-tab result dialog. It has a left and a right title, one shared content text and a
 * line view whose triangle marker points under the selected title. Callers set the titles and
 * contents through the setters before show(). show() applies the titles, wires the tab clicks,
 * fills the content for the current index and posts the triangle placement. A tap on a title
 * reaches selectTab through onClick; selectTab swaps the content, enlarges the active title and
 * moves the line under it.
 */
package com.eldavik.im.function.examination.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.publics.widget.LineWithTriangleView;

/**
 * @Description 测试结果窗口
 * 
 */
public class ChartResultDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Underline with a triangle marker; its position is given as a fraction of its measured width.
     */
    private LineWithTriangleView lineView;

    private String leftTitle;
    private String rightTitle;
    private String leftContent;
    private String rightContent;
    /**
     * Index of the active tab: 0 for left, anything else for right. It survives between shows, so
     * show() restores the last tab chosen.
     */
    private int selectedIndex = 0;

    public ChartResultDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ktes_popup_dialog, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lineView = (LineWithTriangleView) view.findViewById(R.id.line);
        // Only the close button is wired here; the two titles get their listener in show().
        view.findViewById(R.id.closebtn).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.lefttitle:
            selectTab(0);
            break;
        case R.id.righttitle:
            selectTab(1);
            break;
        case R.id.closebtn:
            dismiss();
            break;

        default:
            break;
        }
    }

    /**
     * Besides the text and size changes that show() also makes, this re-anchors the line with a
     * RelativeLayout BELOW rule to the chosen title. The title for the chosen side must be
     * non-null, because it is measured.
     */
    public void selectTab(int index) {
        selectedIndex = index;
        TextView lefttv = (TextView) findViewById(R.id.lefttitle);
        TextView righttv = (TextView) findViewById(R.id.righttitle);
        TextView contentTV = (TextView) findViewById(R.id.content_view);
        // 更新tab状态
        if (selectedIndex == 0) {
            contentTV.setText(leftContent);
            lefttv.setTextSize(16);
            righttv.setTextSize(14);
        } else {
            contentTV.setText(rightContent);
            lefttv.setTextSize(14);
            righttv.setTextSize(16);
        }
        // Titles are measured at 16dp, the size of the active tab, so the marker centres on the
        // enlarged title.
        Paint p = new Paint();
        p.setTextSize(DisplayUtils.dpToPx(getContext(), 16f));
        int width = lineView.getMeasuredWidth();
        // lineView图示位置变化
        if (selectedIndex == 0) {
            // Centre of the left title as a fraction of the line width: an 80px title on a 400px
            // line gives 40 / 400 = 0.1.
            float rate = p.measureText(leftTitle) / 2f / width;
            lineView.setTrianglePosition(rate);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.lefttitle);
            lineView.setLayoutParams(params);
        } else {
            // Measured from the right edge: an 80px title on a 400px line gives (400 - 40) / 400 =
            // 0.9.
            float rate = (width - p.measureText(rightTitle) / 2f) / width;
            lineView.setTrianglePosition(rate);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.righttitle);
            lineView.setLayoutParams(params);
        }
    }

    @Override
    public void show() {
        super.show();
        // 更新tab title
        TextView lefttv = (TextView) findViewById(R.id.lefttitle);
        // An empty or unset title leaves the text that the layout already holds.
        if (!TextUtils.isEmpty(leftTitle)) {
            lefttv.setText(leftTitle);
        }
        lefttv.setOnClickListener(this);
        TextView righttv = (TextView) findViewById(R.id.righttitle);
        if (!TextUtils.isEmpty(rightTitle)) {
            righttv.setText(rightTitle);
        }
        righttv.setOnClickListener(this);
        TextView contentTV = (TextView) findViewById(R.id.content_view);
        // 更新tab状态
        if (selectedIndex == 0) {
            contentTV.setText(leftContent);
            lefttv.setTextSize(16);
            righttv.setTextSize(14);
        } else {
            contentTV.setText(rightContent);
            lefttv.setTextSize(14);
            righttv.setTextSize(16);
        }

        // 初始化 lineView
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                Paint p = new Paint();
                p.setTextSize(DisplayUtils.dpToPx(getContext(), 16f));
                int width = lineView.getMeasuredWidth();
                // lineView图示位置变化
                if (selectedIndex == 0) {
                    float rate = p.measureText(leftTitle) / 2f / width;
                    lineView.setTrianglePosition(rate);
                } else {
                    float rate = (width - p.measureText(rightTitle) / 2f) / width;
                    lineView.setTrianglePosition(rate);
                }
            }
        });

    }

    /**
     * Titles must be set before show() to appear, and before any tab is selected because they are
     * measured.
     */
    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    /**
     * Content is applied only when show() runs or a tab is selected.
     */
    public void setLeftContent(String leftContent) {
        this.leftContent = leftContent;
    }

    public void setRightContent(String rightContent) {
        this.rightContent = rightContent;
    }

}
