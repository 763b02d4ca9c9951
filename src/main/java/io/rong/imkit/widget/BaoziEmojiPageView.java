/*
 * A layout that inflates a ViewPager and keeps two page adapters, one for each expression type.
 * setExpression swaps which adapter the pager shows. init runs from every constructor, so the
 * pager and both adapters exist before any setter is called. setOnRoogooEmojiClickInterface gives
 * one listener to both adapters.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import io.rong.imkit.R;
import io.rong.imkit.tools.OnRoogooEmojiClickInterface;
import io.rong.imkit.util.TypeExpression;
import io.rong.imkit.widget.adapter.BaoziEmojiPageAdapter;

public class BaoziEmojiPageView extends RelativeLayout {

    private ViewPager mPage;
    private BaoziEmojiPageAdapter mBazoAdapter;
    private BaoziEmojiPageAdapter mTextAdapter;

    /**
     * This is the last type passed to setExpression; it stays null until the first call.
     */
    private TypeExpression expression;

    public TypeExpression getExpression() {
        return expression;
    }

    /**
     * Jumps back to the first page; callers use it after switching adapters.
     */
    public void resetCurPage() {
        if (mPage != null) {
            mPage.setCurrentItem(0);
        }
    }

    /**
     * Any type other than the two handled here is still recorded, but the pager keeps its current
     * adapter.
     */
    public void setExpression(TypeExpression expression) {
        this.expression = expression;
        if (expression == TypeExpression.TYPE_BAOZI) {
            mPage.setAdapter(mBazoAdapter);
            mBazoAdapter.notifyDataSetChanged();
        } else if (expression == TypeExpression.TYPE_TEXT) {
            mPage.setAdapter(mTextAdapter);
            mTextAdapter.notifyDataSetChanged();
        }
    }

    public void setOnRoogooEmojiClickInterface(OnRoogooEmojiClickInterface listener) {
        // Both adapters get the same listener, so taps on either page type reach one handler.
        if (mBazoAdapter != null && mTextAdapter != null) {
            mBazoAdapter.setOnRoogooEmojiClickInterface(listener);
            mTextAdapter.setOnRoogooEmojiClickInterface(listener);
        }
    }

    public BaoziEmojiPageView(Context context) {
        super(context);
        init();
    }

    public BaoziEmojiPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public BaoziEmojiPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated into this view, so the returned root is this layout and the pager
        // is found inside it.
        View rootView = inflater.inflate(R.layout.view_baozi_pager_layout, this);

        mBazoAdapter = new BaoziEmojiPageAdapter(getContext(), TypeExpression.TYPE_BAOZI);
        mTextAdapter = new BaoziEmojiPageAdapter(getContext(), TypeExpression.TYPE_TEXT);
        mPage = (ViewPager) rootView.findViewById(R.id.pager_emoji);
    }

    public ViewPager getPagerView() {
        return mPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
