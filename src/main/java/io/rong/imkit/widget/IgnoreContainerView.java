/*
 * A vertical LinearLayout whose first child is a TextView used as a button and whose second child
 * is a ListView; scrolling this container by the button's height reveals or tucks the button above
 * the list. Touches on the list drive that scroll: when the list sits at its top, dragging down
 * reveals the button and dragging up hides it. When each touch ends, a delayed AnimHandler message
 * starts a hide that moves the scroll toward the button height in 20 ms ticks. The list's layout
 * height is switched between the full measured height and that height minus the button. Setup runs
 * once, on the first layout, when child heights are known.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class IgnoreContainerView extends LinearLayout {

    private final String TAG = "IgnoreContainerView";
    /**
     * Absolute upward drag distance from mDownPos, reset on every ACTION_DOWN.
     */
    private float mPushDistance = 0;// 向上手滑动的距离
    /**
     * Set only when a pull passes the button height plus offset, to the part beyond the button;
     * ACTION_UP snaps back only when it is positive.
     */
    private float mPullDistance = 0;// 向下滑动的距离
    private final int STATE_INIT = 0x01;// 初始化状态
    private final int STATE_ON_SCROLL_STOP = 0x02;// 停止状态
    private final int STATE_ON_SCROLLING = 0x03;// 滑动状态
    private final int STATE_ON_SCROLL_PULL = 0x04;// 渐渐转变为 下拉状态
    private final int STATE_ON_SCROLL_PUSH = 0x05;// 渐渐转变为 上推状态
    private final int ANIM_SHOW = 0x1001;// 展示按钮动画
    private final int ANIM_HIDE = 0x1002;// 收回按钮动画
    private final int ANIM_UPDATE = 0x1003 ; //收回按钮动画 过程中的更新动画
    private final int DAILY_TIME = 3000; // 若已展示按钮, DAILY_TIME内没有再操作, 则收回按钮
    private AnimHandler mAnimhandler;
    private int mBtnHeight;
    private float mDownPos;
    /**
     * Starts at 0x00 until initView sets STATE_INIT; hide steps in AnimHandler run only in
     * STATE_INIT or STATE_ON_SCROLL_STOP, so an active drag halts them.
     */
    private int mCurrentState = 0x00;
    /**
     * Height from the last measure pass, used by requestListLayout as the list's full height.
     */
    private int parentViewHeight;
    /**
     * Gates all drag handling; true only while the list's first row is flush at its top and the
     * button is not hidden.
     */
    private boolean canScroll;
    private boolean isHeadHiden;
    /**
     * Makes initView run on the first layout only; setInitVar also reads it to know whether
     * mIgnoreBtn exists yet.
     */
    private boolean isOnce = true;
    /**
     * Extra pixels added to the button height, both for drag thresholds and for the hide step
     * size.
     */
    private int offset = 10;
    private View mIgnoreBtn;
    private OnIgnoreClickListener mListener;
    private View mList;
    private boolean isBtnAble;

    public void setOnIgnoreClickListener(OnIgnoreClickListener listener) {
        this.mListener = listener;
    }

    public IgnoreContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IgnoreContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreContainerView(Context context) {
        super(context);
    }

    /**
     * Needs at least two children; with fewer it only logs, leaving mIgnoreBtn and mList null.
     */
    private void initView() {
        canScroll = false;
        isHeadHiden = false;
        mCurrentState = STATE_INIT;// init

        mAnimhandler = new AnimHandler();

        if (getChildCount() < 2) {
            Log.e(TAG, "error count!");
        } else {
            mIgnoreBtn = getChildAt(0);
            mIgnoreBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.OnIgnoreClick();
                    }
                    ((TextView) mIgnoreBtn).setTextColor(Color.parseColor("#6C7B8A"));
                }
            });
            // Valid here because initView runs from onLayout after super.onLayout, so the child
            // already has its height.
            mBtnHeight = mIgnoreBtn.getHeight();
            // Applies any flag stored earlier by setInitVar before the first layout.
            setAvalible(isBtnAble);

            mList = getChildAt(1);

            // Drag handling is attached only when the second child is a ListView, which the cast
            // in ACTION_MOVE relies on.
            if (mList instanceof ListView) {
                ((ListView) mList).setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (view.getChildAt(0) != null && firstVisibleItem == 0 && view.getChildAt(0).getTop() == 0 && !isHeadHiden) {
                            Log.e(TAG, "canScroll is true!");
                            canScroll = true;
                        } else
                            canScroll = false;
                    }
                });

                mList.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent ev) {

                        switch (ev.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            // A new touch cancels pending hide steps and the delayed hide so the
                            // button stays while the finger is down.
                            mAnimhandler.removeMessages(ANIM_UPDATE);
                            mAnimhandler.removeMessages(ANIM_HIDE);
                            mDownPos = ev.getRawY();
                            mPushDistance = .0f;
                            mList.setClickable(true);
                            mList.setLongClickable(true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            mList.setLongClickable(true);
                            mList.setClickable(true);

                            // 结束后判断按钮是否已隐藏, 未隐藏则延时收回
                            isHeadHiden = isHiden();
                            mAnimhandler.removeMessages(ANIM_HIDE);
                            if(!isHeadHiden)
                            	mAnimhandler.sendMessageDelayed(mAnimhandler.obtainMessage(ANIM_HIDE), DAILY_TIME);

                            // A pull that went past the button snaps back to scroll 0, leaving the
                            // button fully shown, and consumes the event; otherwise false lets the
                            // list handle the release, such as a click.
                            if (mCurrentState == STATE_ON_SCROLL_PULL && mPullDistance > 0) {
                                scrollTo(0, 0);
                                mCurrentState = STATE_ON_SCROLL_STOP;
                                return true;
                            } else {
                                mCurrentState = STATE_INIT;
                                return false;
                            }

                        case MotionEvent.ACTION_MOVE:
                            float moveY = ev.getRawY();
                            // Positive means the finger moved down since mDownPos.
                            float moveDistance = moveY - mDownPos;
                            mAnimhandler.removeMessages(ANIM_UPDATE);

                            if (canScroll) {

                                if (moveDistance > 0) {// pull down
                                    mList.setClickable(false);
                                    mList.setLongClickable(false);
                                    // On the first move of a drag the anchor moves to the current
                                    // position, so that move yields a pull of 0 and later moves
                                    // are measured from here.
                                    setDownPos(ev);
                                    float pullDistance = moveY - mDownPos;
                                    mCurrentState = STATE_ON_SCROLL_PULL;

                                    // With mBtnHeight 100 and offset 10, a pull of 130 sets
                                    // mPullDistance to 30 and shrinks the list to parentViewHeight
                                    // minus 100.
                                    if (pullDistance >= (mBtnHeight + offset)) {// 全部显示
                                        mPullDistance = pullDistance - mBtnHeight;
                                        isHeadHiden = false;
                                        requestListLayout();
                                    }
                                    // A negative scrollY moves the content down, opening space
                                    // above the button.
                                    scrollTo(0, -(int) pullDistance);

                                    return true;
                                } else {// push up
                                    mCurrentState = STATE_ON_SCROLL_PUSH;
                                    mPushDistance = Math.abs(moveDistance);

                                    // A push under the button height plus offset follows the
                                    // finger, for example 40 px scrolls by 40 and consumes the
                                    // event; beyond that, if past the button height, the scroll
                                    // pins at mBtnHeight, the head counts as hidden and the list
                                    // grows to full height.
                                    if (Math.abs(moveDistance) < (mBtnHeight + offset)) {// 显示按钮
                                        scrollTo(0, (int) mPushDistance);
                                        mList.setClickable(false);
                                        mList.setLongClickable(false);
                                        return true;
                                    } else if (mPushDistance > mBtnHeight) {// 隐藏按钮
                                        scrollTo(0, mBtnHeight);
                                        isHeadHiden = true;
                                        requestListLayout();
                                    }

                                    mCurrentState = STATE_ON_SCROLL_STOP;
                                    mList.setLongClickable(true);
                                    mList.setClickable(true);

                                    return false;
                                }

                            } else if (((ListView) mList).getChildAt(0) != null && ((ListView) mList).getChildAt(0).getTop() == 0 && moveDistance > 50) {
                                canScroll = true;
                            }

                            break;
                        }

                        return false;
                    }
                });
            }
        }
    }

    /**
     * 将按钮文字恢复为可用状态的颜色
     */
    public void enableIgnoreBtn() {
        ((TextView) mIgnoreBtn).setTextColor(Color.parseColor("#4791FF"));
    }

    /**
     * Re-anchors only when no pull or push is already in progress, so a drag keeps one origin.
     */
    private void setDownPos(MotionEvent ev) {
        if (mCurrentState != STATE_ON_SCROLL_PUSH && canScroll && mCurrentState != STATE_ON_SCROLL_PULL) {
            mDownPos = ev.getRawY();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isOnce) {
            isOnce = false;
            initView();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        parentViewHeight = MeasureSpec.getSize(heightMeasureSpec);

        Log.wtf(TAG, "parentViewHeight:" + parentViewHeight);
    }

    /**
     * The list gets the full parent height when the button is hidden, or the parent height minus
     * the button otherwise, so it fills the space below the button.
     */
    private void requestListLayout() {
        LayoutParams params;
        if (isHeadHiden) {
            params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, parentViewHeight);
        } else {
            params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, parentViewHeight - mBtnHeight);
        }
        mList.setLayoutParams(params);
    }

    /**
     * 判断按钮的状态, 是否隐藏
     * 
     * @return 是否隐藏 true : 已隐藏 ; false : 还未隐藏
     */
    public boolean isHiden() {

        // Hidden means a positive scroll of at least the button height.
        int curScrollY = getScrollY();
        if (curScrollY > 0 && Math.abs(curScrollY) >= mBtnHeight)
            return true;
        else
            return false;
    }

    /**
     * 按循序获得准备消失的高度, 最终滑动一个按钮的高度消失
     * 
     * @param scrollY
     *            提供要消失的高度尺寸
     */
    public void hideIgnoreBtn(int scrollY) {

        // Each call scrolls to scrollY and posts the next step 20 ms later, adding (mBtnHeight +
        // offset) / 20; with 100 and 10 the step is 5, so from 0 it takes 20 ticks to reach 100,
        // then pins the scroll, marks the head hidden and resizes the list. From a pulled-down
        // scroll such as -30, the next distance is -25, and AnimHandler then shows the button at 0
        // and stops.
        if (isHeadHiden || scrollY >= mBtnHeight) { // 隐藏
            canScroll = false;
            scrollTo(0, mBtnHeight);
            isHeadHiden = true;
            requestListLayout();

        } else {
            scrollTo(0, scrollY);
            Message mMsg = mAnimhandler.obtainMessage(ANIM_UPDATE);
            Bundle bundle = new Bundle();
            // Read back under the same key by AnimHandler's ANIM_UPDATE case.
            bundle.putInt("distance", (mBtnHeight + offset) / 20 + scrollY);
            mMsg.setData(bundle);
            mAnimhandler.sendMessageDelayed(mMsg, 20);
        }

    }

    /**
     * 显示按钮
     */
    public void showIgnoreBtn() {
        // Only scrolls; isHeadHiden and the list height stay as they are.
        scrollTo(0, 0);
    }

    public void forcehideBtn() {
        // Only scrolls; unlike hideIgnoreBtn it does not set isHeadHiden or resize the list.
        scrollTo(0, mBtnHeight);
    }

    /**
     * 设置是否可用的变量, 并判断当前可见状态的方法,进行相应的处理
     */
    public void setInitVar(boolean flag) {
        // Before the first layout the flag is only stored, and initView applies it.
        isBtnAble = flag;
        if (!isOnce)
            setAvalible(isBtnAble);
    }

    /**
     * 设置IngoreBTN是否可用
     */
    public void setAvalible(boolean flag) {
        // Needs initView to have set mIgnoreBtn, which must be a TextView.
        mIgnoreBtn.setClickable(flag);
        if (flag)
            ((TextView) mIgnoreBtn).setTextColor(Color.parseColor("#4791FF"));
        else
            ((TextView) mIgnoreBtn).setTextColor(Color.parseColor("#6C7B8A"));
    }

    /**
     * Created in initView with no Looper argument, so it handles messages on the thread that ran
     * layout.
     */
    public class AnimHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case ANIM_SHOW:
                showIgnoreBtn();
                break;
            case ANIM_UPDATE:
                // Steps continue only while no drag is in progress; a touch resets the state when
                // it ends.
                if (mCurrentState == STATE_ON_SCROLL_STOP || mCurrentState == STATE_INIT) {
                    int height = msg.getData().getInt("distance");
                    if (height > 0) {
                        hideIgnoreBtn(height);
                    } else {
                        showIgnoreBtn();
                    }
                }
                break;

            case ANIM_HIDE:
                // Starts the stepped hide from the current scroll position.
                hideIgnoreBtn(getScrollY());
                break;
            default:
                break;
            }

        }

    }

    /**
     * Called from the button's click handler before its text turns grey.
     */
    public interface OnIgnoreClickListener {
        void OnIgnoreClick();
    }

}
