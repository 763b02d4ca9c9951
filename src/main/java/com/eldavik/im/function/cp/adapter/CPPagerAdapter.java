/*
 * Supplies a ViewPager with two panels, a task board and a notification panel, both created once
 * in the constructor and reused afterwards. instantiateItem attaches a panel's existing view to
 * the container and returns the panel itself as the page key. isViewFromObject matches that key
 * back to its view, and destroyItem detaches the view again, so a panel's view can move in and out
 * of the container without being rebuilt. getItemPosition reports a known panel's current index.
 */
package com.eldavik.im.function.cp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.cp.CPNotificationViewHolder;
import com.eldavik.im.function.cp.CPTaskBoardViewHolder;
import com.eldavik.im.function.cp.CpTaskPanel;

import java.util.ArrayList;
import java.util.List;

public class CPPagerAdapter extends PagerAdapter
{
	/**
	 * Position in this list is the page index used by every method below.
	 */
	List<CpTaskPanel> holders = new ArrayList<>();

        public CPPagerAdapter(BaseActivity baseActivity, String discoveryId, int range, boolean isVit)
        {
                holders.add(new CPTaskBoardViewHolder(baseActivity, discoveryId, range, isVit));
                holders.add(new CPNotificationViewHolder(baseActivity, discoveryId));
        }

        @Override
        public int getItemPosition(Object object)
        {
        	for(int i = 0; i < holders.size(); i++){
        		if (holders.get(i) == object){
        			return i;}
        	}
            // Objects not held in the list fall back to PagerAdapter's default,
            // POSITION_UNCHANGED.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount()
        {
                return holders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
                // The instanceof test already rejects null, so a key matches only when it is a
                // panel whose own view is the given view.
                return object != null && object instanceof CpTaskPanel ? ((CpTaskPanel) object).getPanelView() == view : false;
        }
        
        public CpTaskPanel getHolder(int position) {
        	// Out-of-range positions, negative or past the end, yield null instead of throwing.
        	return position >= 0 && holders.size() > position ? holders.get(position) : null;
        }

	public CpTaskPanel addHolderView(ViewGroup container, int position)
	{
		// add to view hierarchy so it displays
		container.addView(holders.get(position).getPanelView());

		return holders.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		return addHolderView(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		if (object instanceof CpTaskPanel)
		{
			// The view is looked up by position in the list, not taken from the passed key.
			container.removeView(holders.get(position).getPanelView());
		}
	}
}
