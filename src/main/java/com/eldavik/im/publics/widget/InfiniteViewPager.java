/*
 * Makes a ViewPager loop endlessly and page itself on a timer. setAdapter hides the caller's
 * adapter behind InfinitePagerAdapter, which reports Integer.MAX_VALUE virtual pages and maps each
 * virtual position to a real one with position % real count. The pager therefore holds a virtual
 * index, while most public setters take a real index. A single Handler runs autoScrollRunnable,
 * which moves one virtual page forward. The page-change listener cancels it while a page is
 * dragged or settling and reposts it once scrolling goes idle; startAutoScroll starts the first
 * tick.
 */
package com.eldavik.im.publics.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.core.component.BaseActivity;

import java.lang.reflect.Method;

/**
 * ViewPager whose adapter is always wrapped in InfinitePagerAdapter and which advances one page
 * every scrollInterval ms, going forward from the last wrapped page on to the first again.
 */
public class InfiniteViewPager extends ViewPager {


    /**
     * Bound to the looper of the thread that builds the view and shared by the runnable, the page
     * listener and startAutoScroll. Each post of autoScrollRunnable is preceded by a
     * removeCallbacks for it, so at most one tick is pending.
     */
    private Handler handler;
    /**
     * Delay in ms between ticks, 3000 by default, changed through setScrollInternal and read at
     * each post.
     */
    private long scrollInterval;
    Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any duplicate pending copy before doing this tick.
            handler.removeCallbacks(this);
            // With 0 or 1 page the count is 0 or 1, so nothing moves, but the tick still
            // reschedules itself below.
            if (getAdapter().getCount() > 1) {
                try {
                    // Calls ViewPager's private setCurrentItemInternal through reflection to
                    // smooth scroll with the always flag false and velocity 1. The next index is
                    // the virtual one plus 1, e.g. 22 -> 23; the % only matters at
                    // Integer.MAX_VALUE - 1, where it wraps to 0.
                    Method setCurrentItemInternalMethod = ViewPager.class.getDeclaredMethod("setCurrentItemInternal", int.class, boolean.class, boolean.class, int.class);
                    setCurrentItemInternalMethod.setAccessible(true);
                    setCurrentItemInternalMethod.invoke(InfiniteViewPager.this, (getCurrentItem() + 1) % getAdapter().getCount(), true, false, 1);
                } catch (Exception e) {
                    // If the reflective call fails, it falls back to the public smooth
                    // setCurrentItem, which this class passes through its real-page mapping.
                    e.printStackTrace();
                    setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
                }
            }
            // Requires the context to be a BaseActivity. Once that activity is stopped or
            // destroyed the loop stops rescheduling, and only startAutoScroll or an idle scroll
            // state starts it again.
            if (!((BaseActivity) getContext()).isStopped() && !((BaseActivity) getContext()).isDestroyed()) {
                handler.postDelayed(this, scrollInterval);
            }
        }
    };

    public InfiniteViewPager(Context context) {
        super(context);
        init();
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scrollInterval = 3000;
        handler = new Handler();
        // Ties the timer to the user: selecting a page, dragging or settling cancels the pending
        // tick. Only reaching idle with more than one page posts a fresh full interval, so the
        // pager never advances mid-gesture.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("InfiniteViewPager", "onPageSelected() called with: position = [" + position + "]");
                handler.removeCallbacks(autoScrollRunnable);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (getAdapter().getCount() > 1) {
                        Log.d("InfiniteViewPager", "onPageScrollStateChanged() called with: state = [" + "SCROLL_STATE_IDLE" + "]");
                        handler.removeCallbacks(autoScrollRunnable);
                        handler.postDelayed(autoScrollRunnable, scrollInterval);
                    }
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    Log.d("InfiniteViewPager", "onPageScrollStateChanged() called with: state = [" + "SCROLL_STATE_DRAGGING" + "]");
                    handler.removeCallbacks(autoScrollRunnable);
                } else {
                    Log.d("InfiniteViewPager", "onPageScrollStateChanged() called with: state = [" + "SCROLL_STATE_SETTLING" + "]");
                    handler.removeCallbacks(autoScrollRunnable);
                }
            }
        });
    }

    /**
     * Restarts the countdown from a full interval. Needed once after the adapter is set, because
     * the listener only posts on an idle state change.
     */
    public void startAutoScroll() {
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, scrollInterval);
    }

    /**
     * Takes effect from the next post; a tick already pending keeps its old delay.
     */
    public void setScrollInternal(long scrollInterval) {
        this.scrollInterval = scrollInterval;
    }


    @Override
    public void setCurrentItem(int item) {
        int currentItemFromViewPager = super.getCurrentItem();
        // Treats item as a real page index and lands on it within the current loop. With current
        // 23 and 5 real pages, firstItem is 20, and item 7 gives 20 + 2 = 22. The final % keeps
        // the index under Integer.MAX_VALUE.
        int firstItem = currentItemFromViewPager - currentItemFromViewPager % getAdapter().getWrapped().getCount();
        int targetItem = firstItem + (item % getAdapter().getWrapped().getCount());
        super.setCurrentItem(targetItem % getAdapter().getCount());
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Same real-to-virtual mapping as setCurrentItem(int), with smoothScroll passed through.
        int currentItemFromViewPager = super.getCurrentItem();
        int firstItem = currentItemFromViewPager - currentItemFromViewPager % getAdapter().getWrapped().getCount();
        int targetItem = firstItem + (item % getAdapter().getWrapped().getCount());
        super.setCurrentItem(targetItem % getAdapter().getCount(), smoothScroll);
    }

    /**
     * Skips the mapping: item is used as a raw virtual index.
     */
    public void setCurrentItemAccurate(int item) {
        super.setCurrentItem(item);
    }

    /**
     * Raw virtual index with smoothScroll, skipping the loop mapping.
     */
    public void setCurrentItemDirect(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public int getWrappedAdapterCurrentItem() {
        // Real page on screen, e.g. virtual 22 with 5 real pages gives 2.
        return super.getCurrentItem() % getAdapter().getWrapped().getCount();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Every adapter is wrapped, including null, which the wrapper reports as a count of 0.
        super.setAdapter(new InfinitePagerAdapter(adapter));
    }

    @Override
    public InfinitePagerAdapter getAdapter() {
        // The cast holds because setAdapter always wraps; before any adapter is set, super returns
        // null.
        return (InfinitePagerAdapter) super.getAdapter();
    }

    /**
     * Maps virtual positions onto the wrapped adapter and forwards every other call unchanged, so
     * the wrapped adapter owns the page views, saved state and observers.
     */
    public class InfinitePagerAdapter extends PagerAdapter {

        PagerAdapter wrapped;

        public InfinitePagerAdapter(PagerAdapter wrapped) {
            this.wrapped = wrapped;
        }

        public PagerAdapter getWrapped() {
            return wrapped;
        }

        @Override
        public int getCount() {
            // Reports a practically unbounded count of virtual pages when there are several
            // wrapped pages, 1 for a single page, or 0 when there is no wrapped adapter.
            if (wrapped != null && wrapped.getCount() > 1) {
                return Integer.MAX_VALUE;
            } else if (wrapped != null && wrapped.getCount() == 1) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return wrapped.isViewFromObject(arg0, arg1);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            wrapped.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An empty wrapped adapter gets the raw position, which avoids % 0. Otherwise virtual
            // 22 with 5 pages instantiates real page 2.
            if (wrapped.getCount() == 0) {
                return wrapped.instantiateItem(container, position);
            }
            return wrapped.instantiateItem(container, position % wrapped.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Mapped the same way as instantiateItem, so the real position that was created is the
            // one destroyed.
            if (wrapped.getCount() == 0) {
                wrapped.destroyItem(container, position, object);
            } else {
                wrapped.destroyItem(container, position % wrapped.getCount(), object);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (wrapped.getCount() == 0) {
                wrapped.setPrimaryItem(container, position, object);
            } else {
                wrapped.setPrimaryItem(container, position % wrapped.getCount(), object);
            }

        }

        @Override
        public void finishUpdate(ViewGroup container) {
            wrapped.finishUpdate(container);
        }

        @Override
        @Deprecated
        public void startUpdate(View container) {
            wrapped.startUpdate(container);
        }

        @Override
        @Deprecated
        public Object instantiateItem(View container, int position) {
            if (wrapped.getCount() == 0) {
                return wrapped.instantiateItem(container, position);
            }
            return wrapped.instantiateItem(container, position % wrapped.getCount());
        }

        @Override
        @Deprecated
        public void destroyItem(View container, int position, Object object) {
            if (wrapped.getCount() == 0) {
                wrapped.destroyItem(container, position, object);
            } else {
                wrapped.destroyItem(container, position % wrapped.getCount(), object);
            }
        }

        @Override
        @Deprecated
        public void setPrimaryItem(View container, int position, Object object) {
            if (wrapped.getCount() == 0) {
                wrapped.setPrimaryItem(container, position, object);
            } else {
                wrapped.setPrimaryItem(container, position % wrapped.getCount(), object);
            }
        }

        @Override
        @Deprecated
        public void finishUpdate(View container) {
            wrapped.finishUpdate(container);
        }

        @Override
        public Parcelable saveState() {
            return wrapped.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            wrapped.restoreState(state, loader);
        }

        @Override
        public int getItemPosition(Object object) {
            return wrapped.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            wrapped.notifyDataSetChanged();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight onto the wrapped adapter, so its own notifyDataSetChanged
            // reaches the ViewPager without passing through this wrapper.
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (wrapped.getCount() == 0) {
                return wrapped.getPageTitle(position);
            } else {
                return wrapped.getPageTitle(position % wrapped.getCount());
            }
        }

        @Override
        public float getPageWidth(int position) {
            if (wrapped.getCount() == 0) {
                return wrapped.getPageWidth(position);
            } else {
                return wrapped.getPageWidth(position % wrapped.getCount());
            }
        }

    }
}
