/*
 * Checks, under Robolectric, that two page indicators pass ViewPager page changes on to a listener
 * set on them, and that clicking a tab turns its pager. Each indicator gets its own three-page
 * pager from newPager. Both share one listener that records selected positions in a single list,
 * so the final assertion sees the circle indicator's change before the tab's.
 */
package com.galtenia.android.graph.pageindicator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageIndicatorTest {

    /**
     * Builds a pager whose adapter has three pages titled "page 0" to "page 2". Each page is a
     * bare View added to the container, and isViewFromObject matches it by identity.
     */
    private static ViewPager newPager(Activity activity) {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "page " + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        return pager;
    }

    @Test
    public void indicatorsForwardPageChangesAndTabsTurnPages() {
        // setup() drives the activity through create, start and resume, so the views built on it
        // have a live context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> selected = new ArrayList<Integer>();
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        };

        ViewPager circlePager = newPager(activity);
        ColorCirclePageIndicator circles = new ColorCirclePageIndicator(activity, null);
        circles.setViewPager(circlePager);
        // The listener is set on the indicator, not on the pager, so the 2 recorded by
        // setCurrentItem below shows that the indicator forwards selections.
        circles.setOnPageChangeListener(listener);
        circlePager.setCurrentItem(2);

        ViewPager tabPager = newPager(activity);
        TabPageIndicator tabs = new TabPageIndicator(activity, null);
        tabs.setViewPager(tabPager);
        tabs.setOnPageChangeListener(listener);
        // Child 1 of the tab indicator is expected to be a TextView holding the second page's
        // title from getPageTitle.
        assertEquals("page 1", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();

        assertEquals(1, tabPager.getCurrentItem());
        // Expected order: 2 from the circle pager's jump to item 2, then 1 from the tab click,
        // with exactly one entry each.
        assertEquals(Arrays.asList(2, 1), selected);
    }
}
