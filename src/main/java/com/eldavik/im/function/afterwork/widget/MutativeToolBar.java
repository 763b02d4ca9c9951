/*
 * A toolbar built from two stacked bars that share the same close icon, action text and click
 * listeners: a fore bar whose alpha follows a scroll distance, and a back bar whose alpha is never
 * changed here. Every constructor inflates the layout and starts the fore bar fully transparent.
 * Only the attribute constructor also reads the caption, the menu text and the two navigation
 * icons. setAlphaByScroll maps a scroll offset onto 0..1 over maxScroll, and setAlpha and getAlpha
 * are redirected to the fore bar, so the view as a whole never fades.
 */
package com.eldavik.im.function.afterwork.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.util.StatusBarUtils;

/**
 * 自定义ToolBar,前景层的透明度可随滚动距离变化.
 */
public class MutativeToolBar extends FrameLayout {

    private FrameLayout toolBar;
    private LinearLayout foreBar;
    private LinearLayout backBar;
    private ImageView closeFore;
    private ImageView closeBack;
    private TextView manageFore;
    private TextView manageBack;
    private TextView titleView;

    /**
     * The default fade distance is five status bar heights, e.g. a 75px status bar gives 375px.
     */
    private int maxScroll = 5 * StatusBarUtils.getStatusBarHeight();
    /**
     * Devices whose Build.MODEL matches an entry here skip the status bar offset.
     */
    private String[] excludedModels = {"MI 4LTE"};


    public MutativeToolBar(Context context) {
        super(context);
        init();
    }

    public MutativeToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        //获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MutativeToolBar);

        // Missing attributes come back null; the String and Drawable setters ignore null, so the
        // layout's defaults stay in place.
        String title = ta.getString(R.styleable.MutativeToolBar_mtbCaption);
        String rightNavigation = ta.getString(R.styleable.MutativeToolBar_mtbMenuText);
        Drawable leftNavigationForeIcon = ta.getDrawable(R.styleable.MutativeToolBar_mtbNavIcon);
        Drawable leftNavigationBackIcon = ta.getDrawable(R.styleable.MutativeToolBar_mtbNavIconBack);

        setTitle(title);
        setRightNavigationText(rightNavigation);
        setLeftNavigationBackIcon(leftNavigationBackIcon);
        setLeftNavigationForeIcon(leftNavigationForeIcon);
    }

    public MutativeToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflateViews();
        hideInitially();
    }

    private void inflateViews() {
        // Inflated with no parent and added as the only child of this FrameLayout.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_mission_detail_tool_bar, null);
        addView(root);
        toolBar = (FrameLayout) root.findViewById(R.id.tool_bar);
        foreBar = (LinearLayout) root.findViewById(R.id.tool_bar_fore);
        backBar = (LinearLayout) root.findViewById(R.id.tool_bar_back);
        closeFore = (ImageView) root.findViewById(R.id.close_fore);
        closeBack = (ImageView) root.findViewById(R.id.close_back);
        manageFore = (TextView) root.findViewById(R.id.manage_fore);
        manageBack = (TextView) root.findViewById(R.id.manage_back);
        titleView = (TextView) root.findViewById(R.id.title);

        if (shouldOffsetForStatusBar()) {
            // 为状态栏留出空间
            int statusBarheight = StatusBarUtils.getStatusBarHeight(); //获取状态栏的高度
            ViewGroup.LayoutParams layoutParams = toolBar.getLayoutParams();
            // Grows the toolbar by the status bar height and pads both bars by the same amount, so
            // their contents sit below the status bar.
            layoutParams.height += statusBarheight;
            toolBar.setLayoutParams(layoutParams);
            foreBar.setPadding(0, statusBarheight, 0, 0);
            backBar.setPadding(0, statusBarheight, 0, 0);
        }
    }

    private boolean shouldOffsetForStatusBar() {
        for (String model : excludedModels) {
            // An exact, case-sensitive match against the device model string.
            if (model.equals(Build.MODEL)) {
                return false;
            }
        }
        return true;
    }

    private void hideInitially() {
        // Goes through the overridden setAlpha, so only the fore bar turns transparent.
        setAlpha(0f);
    }


    //<editor-fold desc="send-out setters">

    @Override
    public void setAlpha(float alpha) {
        // Replaces the View alpha entirely: the toolbar itself stays opaque and the back bar is
        // untouched.
        foreBar.setAlpha(alpha);
    }

    @Override
    public float getAlpha() {
        return foreBar.getAlpha();
    }

    public void setLeftNavigationForeIcon(int resId) {
        closeFore.setImageResource(resId);
    }

    public void setLeftNavigationBackIcon(int resId) {
        closeBack.setImageResource(resId);
    }

    /**
     * A null drawable is ignored, so an absent attribute keeps the layout's icon.
     */
    public void setLeftNavigationForeIcon(Drawable drawable) {
        if (drawable != null) {
            closeFore.setImageDrawable(drawable);
        }
    }

    public void setLeftNavigationBackIcon(Drawable drawable) {
        if (drawable != null) {
            closeBack.setImageDrawable(drawable);
        }
    }

    public void setRightNavigationText(String text) {
        if (text != null) {
            manageFore.setText(text);
            manageBack.setText(text);
        }
    }

    /**
     * Unlike the String overload this has no null check, and an unknown id makes getString throw
     * Resources.NotFoundException.
     */
    public void setRightNavigationText(int resId) {
        String s = getContext().getResources().getString(resId);
        manageFore.setText(s);
        manageBack.setText(s);
    }

    /**
     * One listener serves both bars, so the action works whichever bar is showing.
     */
    public void setLeftNavigationClick(OnClickListener listener) {
        closeFore.setOnClickListener(listener);
        closeBack.setOnClickListener(listener);
    }

    public void setRightNavigationClick(OnClickListener listener) {
        manageFore.setOnClickListener(listener);
        manageBack.setOnClickListener(listener);
    }

    public void setTitle(String text) {
        if (text != null)
            titleView.setText(text);
    }

    public void setTitle(int resId) {
        String s = getContext().getResources().getString(resId);
        titleView.setText(s);
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to both bars.
     */
    public void setRightNavigationVisible(int visible) {
        manageFore.setVisibility(visible);
        manageBack.setVisibility(visible);
    }

    public void setLeftNavigationVisible(int visible) {
        closeFore.setVisibility(visible);
        closeBack.setVisibility(visible);
    }

    /**
     * @param maxScroll 计算透明度是的最大滚动距离(px)
     */
    public void setMaxScroll(int maxScroll) {
        this.maxScroll = maxScroll;
    }

    /**
     * 根据滚动距离设置透明度.
     *
     * @param scroll 滚动距离
     */
    public void setAlphaByScroll(int scroll) {
        // A linear fade: with maxScroll 300, a scroll of 150 gives alpha 0.5.
        if (scroll >= 0 && scroll <= maxScroll) {
            float alpha = scroll * (1.0f / maxScroll);
            setAlpha(alpha);
        }

        // A negative scroll, such as overscroll, forces full transparency; the getAlpha check
        // skips redundant sets.
        if (scroll <= 0 && getAlpha() != 0f)
            setAlpha(0f);

        // Beyond maxScroll the fore bar is pinned fully opaque.
        if (scroll > maxScroll && getAlpha() != 1f) {
            setAlpha(1f);
        }
    }
    //</editor-fold>
}
