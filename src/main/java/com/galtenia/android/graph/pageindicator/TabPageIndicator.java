/*
 * Builds a horizontal row of equal-width text tabs from the pager's adapter and keeps the selected
 * tab coloured and underlined. notifyDataSetChanged rebuilds every tab and then selects the
 * pager's current item. select is reached from setCurrentItem, onPageSelected and each rebuild; it
 * recolours the tabs and stores the index that dispatchDraw underlines. A tap on a tab only moves
 * the pager, and the pager's onPageSelected callback then updates the selection.
 */
package com.galtenia.android.graph.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page, titled by the adapter's getPageTitle (with its icon when the adapter is an
 * IconPagerAdapter), the current one underlined. A tap on a tab turns the pager to its page; the
 * pager's page-change callbacks are passed on to the listener set on the indicator.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {

    private static final int COLOR_SELECTED = 0xFF3A8EE6;
    private static final int COLOR_NORMAL = 0xFF666666;

    private final Paint mUnderlinePaint = new Paint();
    private final int mUnderlineHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;

    /**
     * A tab's page is its child index. This holds because notifyDataSetChanged clears all children
     * and adds the tabs in page order.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(indexOfChild(view));
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The underline is 3 dp thick, truncated to whole pixels.
        mUnderlineHeight = (int) (3 * getResources().getDisplayMetrics().density);
        mUnderlinePaint.setColor(COLOR_SELECTED);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Replaces any listener already on the pager. Other listeners must be set on the
        // indicator, which forwards to them.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        select(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Old tabs are thrown away on every rebuild, so the final select call has to reapply the
        // colours and the selected state.
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Each tab gets 10 dp of padding above and below its text.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setText(adapter.getPageTitle(i));
            if (adapter instanceof IconPagerAdapter) {
                tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
            }
            tab.setOnClickListener(mTabClickListener);
            // A width of 0 with weight 1 gives each tab an equal share of the row's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(mViewPager.getCurrentItem());
    }

    private void select(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // Sets the view's selected state for any state-based drawables; the text colour is
            // also set directly on the next line.
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt returns null for an index with no tab, for example when the adapter is empty,
        // so no underline is drawn then.
        View tab = getChildAt(mSelectedIndex);
        if (tab != null) {
            // Drawn after the children so that it lies over them. It spans the selected tab's full
            // width along the bottom mUnderlineHeight pixels of the row.
            canvas.drawRect(tab.getLeft(), getHeight() - mUnderlineHeight, tab.getRight(), getHeight(), mUnderlinePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selection follows the pager, including page changes that a tab tap starts.
        select(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
