/*
 * A GridView that, when its height is wrap_content, measures tall enough to hold all its rows,
 * where a plain GridView reports only a limited height; any other height is measured as usual.
 */
package com.eldavik.im.function.examination.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class WrapContentSupportGridView extends GridView{

    public WrapContentSupportGridView(Context context){
        super(context);
    }

    public WrapContentSupportGridView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public WrapContentSupportGridView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        // An AT_MOST spec with a very large size lets GridView measure every row and report their
        // total height. The shift by 2 keeps the size inside MeasureSpec's 30-bit size field,
        // because the top two bits hold the mode.
        if(this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 测量支持包裹内容。
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        }

        // For heights other than wrap_content the original spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
