/*
 * Shows a swipeable guide of prebuilt pages and closes itself when a page's start button is
 * tapped. onCreate binds the pager and indicator through ButterKnife, then inflates one page per
 * background drawable and gives it the matching icon. It hands the fixed page list to an inline
 * PagerAdapter, which adds and removes those same View objects. The indicator is sized to the page
 * count and follows the selected page through the page-change listener, even though it is hidden.
 */
package com.eldavik.im.function.startup;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.publics.widget.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class WhatsNewActiivty extends BaseActivity {
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.view_indicator)
    IndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whatsnew_ly);

        // Must run after setContentView, because binding looks up view_pager and view_indicator in
        // the inflated layout and the generated binding fails if either one is missing.
        ButterKnife.bind(this);

        // guideBg and guideIcon are parallel arrays read with the same index, so guideIcon needs
        // at least as many entries as guideBg. guideBg's length alone sets the page count and the
        // indicator size.
        int[] guideBg = new int[] { R.drawable.bg_whats_new_guide1 };
        int[] guideIcon = new int[] { R.drawable.ic_whats_new_guide1 };

        String[] titles = getResources().getStringArray(R.array.whats_new_guide_titles);
        String[] descs = getResources().getStringArray(R.array.whats_new_guide_descriptions);

        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < guideBg.length; ++i) {
            View page = null;
            if (i == guideBg.length - 1) {

            }
            // Every page is inflated from the same layout. The pager is passed as parent for
            // layout params but not attached, because the adapter adds the view itself in
            // instantiateItem.
            page = LayoutInflater.from(this).inflate(R.layout.pager_item_whats_new_last_page, viewPager, false);
            page.findViewById(R.id.container_pager_item_whats_new).setBackgroundResource(guideBg[i]);
            ((ImageView) page.findViewById(R.id.ic_whats_new_guide)).setImageResource(guideIcon[i]);
            // The start button is optional in the layout. When it is present, tapping it ends this
            // activity.
            if (page.findViewById(R.id.btn_start_roogoo) != null) {
                page.findViewById(R.id.btn_start_roogoo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            pages.add(page);
        }

        // Pages are created once above and reused. instantiateItem therefore returns the View
        // itself as the page key, isViewFromObject compares by identity, and destroyItem only
        // detaches the view so it can be added again later.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (pages.get(position) != null) {
                    container.removeView(pages.get(position));
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }
        });
        // Puts one item_indicator entry per page and selects the first one, then hides the
        // indicator. The listener below still updates its selection.
        indicatorView.populate(guideBg.length, R.layout.item_indicator);
        indicatorView.setIndicatorSelected(0);
        indicatorView.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.setIndicatorSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
