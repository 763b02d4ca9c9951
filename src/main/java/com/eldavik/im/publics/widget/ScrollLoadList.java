/*
 * ListView that asks a listener for more data once scrolling reaches the end of its items. Each
 * constructor installs the same scroll listener. While isLoading is false, that listener sets it
 * and calls onLoadMore, and further loads stay blocked until the caller invokes finishLoad. The
 * footer, touch-intercept and measure overrides only delegate to ListView.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 自定义上拉加载列表
 */
public class ScrollLoadList extends ListView {

    private final String TAG = "ScrollLoadList";

    public interface OnLoadMoreListener{
        void onLoadMore();
    }
    /**
     * While this is null, scrolling never triggers a load.
     */
    public OnLoadMoreListener listener;

    /**
     * Set before onLoadMore is called and cleared only by finishLoad, so one load is in flight at
     * a time.
     */
    boolean isLoading = false;

    public ScrollLoadList(Context context) {
        super(context);
        initScrollListener();
    }
    public ScrollLoadList(Context context, AttributeSet attrs){
        super(context,attrs);

        initScrollListener();
    }

    public ScrollLoadList(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initScrollListener();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        this.listener =listener;
    }

    /**
     * 初始化滚动监听
     */
    private void initScrollListener(){
        // ListView keeps one scroll listener, so a later setOnScrollListener call from outside
        // replaces this one and load-more stops.
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if(listener!=null ){
                    // A load fires when a listener is set while idle and either the list is empty with
                    // rows visible, or the last item is visible in a non-empty list.
                    if(!isLoading && (visibleItemCount>0 && totalItemCount== 0 || firstVisibleItem+visibleItemCount ==totalItemCount && view.getCount()!=0 && view.getCount()>=visibleItemCount)){
                        isLoading=true;
                        listener.onLoadMore();
                    }
                }
            }
        });
    }
    /**
     * Must be called after every load, whether it succeeds or fails, or onLoadMore never fires
     * again.
     */
    public void finishLoad(){
        isLoading=false;
    }
    @Override
    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
    }

    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        // Both branches delegate to ListView unchanged.
        switch (action){
            case MotionEvent.ACTION_DOWN:

                return super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
