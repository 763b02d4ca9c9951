/*
 * Hosts an inflated action-bar layout with back, title and function views inside a FrameLayout.
 * The attribute constructors read title visibility and background color before initView applies
 * them, so readAttributes must run first. Callers then attach click listeners and switch the
 * function view's enabled state and visibility.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;

/**
 * actionbar base
 *
 */

public class BaseActionBarView extends FrameLayout {
    private ImageView backView;
    private TextView titleView;
    private TextView funcView;
    private boolean titleVisible;
    private int backgroundColor;

    public BaseActionBarView(Context context) {
        super(context);
        // This constructor skips readAttributes, so titleVisible is set to its default here,
        // and backgroundColor stays 0 so no background is set.
        titleVisible = true;
        initView(context);
    }

    public BaseActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseActionBarView);
        readAttributes(ta);
        initView(context);
    }

    public BaseActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseActionBarView);
        readAttributes(ta);
        initView(context);
    }

    private void readAttributes(TypedArray ta) {
        titleVisible = ta.getBoolean(R.styleable.BaseActionBarView_showBarTitle, true);
        // Defaults to opaque white when the attribute is absent. A resolved value of 0 is taken by
        // initView to mean "leave the background alone".
        backgroundColor = ta.getColor(R.styleable.BaseActionBarView_toolbarColor, 0xffffffff);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout_ attributes are dropped and addView
        // gives it this FrameLayout's default params.
        View rootView = inflater.inflate(R.layout.base_actionbar_ly, null);
        backView = (ImageView) rootView.findViewById(R.id.actionbar_back);
        funcView = (TextView) rootView.findViewById(R.id.actionbar_func);
        titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
        // Reads titleVisible, so it must be set before this runs; every constructor sets it first.
        if(!titleVisible){
            titleView.setVisibility(GONE);
        }

        if(backgroundColor != 0){
            setBackgroundColor(backgroundColor);
        }
        addView(rootView);
    }

    public void setOnBackClickListener(OnClickListener listener){
        // A null listener is ignored rather than clearing an existing one.
        if(listener != null){
            backView.setOnClickListener(listener);
        }
    }

    public void setOnFuncClickListener(OnClickListener listener){
        if(listener != null){
            funcView.setOnClickListener(listener);
        }
    }

    /**
     * Enabled state and text color change together; disableFunc reverses both and uses the muted
     * color.
     */
    public void enableFunc() {
        funcView.setEnabled(true);
        funcView.setTextColor(getContext().getResources().getColor(R.color.main_color));
    }

    public void disableFunc() {
        funcView.setEnabled(false);
        funcView.setTextColor(getContext().getResources().getColor(R.color.assistant_color_1));
    }

    public void hideFunc(){
        funcView.setVisibility(GONE);
    }

    public void showFunc() {
        funcView.setVisibility(VISIBLE);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
}
