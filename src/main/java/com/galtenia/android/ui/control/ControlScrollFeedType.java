/*
 * A horizontally paged strip of favourite sports with four sports per page and an optional row of
 * dots below it. setArrayFavSport supplies the list. The page count is the list size divided by
 * four, rounded up. That count decides whether the dot row is built and how many dots it holds. A
 * page-change listener maps the selected page to its dot and colours only that dot orange. The
 * adapter returns POSITION_NONE for every page, so each data change rebuilds all pages from the
 * current list.
 */
package com.galtenia.android.ui.control;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenia.android.R;
import com.galtenia.android.sdk.pojo.FavSport;

import java.util.ArrayList;

public class ControlScrollFeedType extends RelativeLayout {
    private ControlChildViewPager mViewPager;
    private LinearLayout mLayoutIndicator;
    private ImageView[] mIndicatorItems;
    /**
     * -1 means no gravity has been set; the dot row then defaults to CENTER_HORIZONTAL when it is
     * created.
     */
    private int mIndicatorGravity = -1;
    /**
     * Never reassigned in this class, so a new list always opens on page 0.
     */
    private int mDefaultPosition = 0;

    /**
     * Shared with the adapter, which reads it for both the page count and the page contents.
     */
    private ArrayList<FavSport> mArrayFavSport;
    private AdapterScrollFeedType mAdapterScrollFeedType;

    public ControlScrollFeedType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl();
    }

    public ControlScrollFeedType(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl();
    }

    public ControlScrollFeedType(Context context) {
        super(context);
        initControl();
    }

    /**
     * The pager fills the whole layout; the dot row is added later as a later child aligned to the
     * bottom, so it is drawn over the pager.
     */
    protected void initControl() {
        mAdapterScrollFeedType = new AdapterScrollFeedType();

        mViewPager = new ControlChildViewPager(getContext());
        mViewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        mViewPager.setAdapter(mAdapterScrollFeedType);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (mIndicatorItems != null && mIndicatorItems.length > 1) {
                    // The modulo keeps the index inside the dot array; while pages and dots are
                    // equal in number it returns the position unchanged.
                    int pageIndex = position % mIndicatorItems.length;
                    onPageIndicatorChangedAction(pageIndex);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(mViewPager, lp);
    }

    /**
     * May be called before the dot row exists; the stored value is used when the row is created.
     */
    public void setIndicatorGravity(int indicatorGravity) {
        this.mIndicatorGravity = indicatorGravity;
        if (mLayoutIndicator != null) {
            mLayoutIndicator.setGravity(indicatorGravity);
        }
    }

    public void setArrayFavSport(ArrayList<FavSport> arrayFeedType) {
        // A null list, or the very instance already held, is ignored. Changes made inside the same
        // list therefore do not refresh the pages.
        if (arrayFeedType != null && mArrayFavSport != arrayFeedType) {
            mArrayFavSport = arrayFeedType;

            if (mAdapterScrollFeedType == null) {
                mAdapterScrollFeedType = new AdapterScrollFeedType();
            }
            // Counted after the new list is stored. For example, 9 sports give 3 pages.
            int size = mAdapterScrollFeedType.getCount();

            // The dots are built before the pager is notified, so they already exist when
            // page-selection callbacks arrive.
            initLayoutIndicator(size);
            if (mAdapterScrollFeedType != null) {
                mAdapterScrollFeedType.notifyDataSetChanged();
            }

            // With one page or none there is nothing to move to.
            if (mViewPager != null && size > 1) {
                mViewPager.setCurrentItem(mDefaultPosition);
            }
        }
    }

    /**
     * The row is created only when there are at least two pages, but once it exists every later
     * call runs. At a count of one or zero the dots are removed and the array holds only nulls,
     * and the length check in onPageSelected then skips it.
     */
    public void initLayoutIndicator(int screenCount) {
        if (mLayoutIndicator != null || screenCount > 1) {
            if (mLayoutIndicator == null) {
                mLayoutIndicator = new LinearLayout(getContext());

                if (mIndicatorGravity == -1) {
                    mIndicatorGravity = Gravity.CENTER_HORIZONTAL;
                }
                mLayoutIndicator.setGravity(mIndicatorGravity);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                // A single resource value is used for the bottom, left and right margins.
                lp.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dm_indicator_bottom_margin);
                lp.leftMargin = lp.bottomMargin;
                lp.rightMargin = lp.bottomMargin;
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addView(mLayoutIndicator, lp);
            }

            // An unchanged count keeps the existing dots, along with which one is currently
            // orange.
            if (mIndicatorItems == null || mIndicatorItems.length != screenCount) {
                mLayoutIndicator.removeAllViews();
                mIndicatorItems = new ImageView[screenCount];

                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dm_indicator_padding);
                for (int i = 0; i < screenCount; i++) {
                    if (screenCount > 1) {
                        mIndicatorItems[i] = new ImageView(getContext());
                        mIndicatorItems[i].setPadding(padding, 0, padding, 0);

                        // The first dot starts orange to match the default page 0.
                        if (i == 0) {
                            mIndicatorItems[i].setImageResource(R.drawable.ic_dot_orange);
                        } else {
                            mIndicatorItems[i].setImageResource(R.drawable.ic_dot_gray);
                        }
                        mLayoutIndicator.addView(mIndicatorItems[i]);
                    }
                }
            }
        }
    }

    /*
     * Name:onPageIndicatorChangedAction
     * Parameters:PageIndex 页码
     * Description:ViewPager滚动时控制指示变化
     */
    public void onPageIndicatorChangedAction(int pageIndex) {
        // Every dot is reset to gray before the selected one is coloured, so exactly one dot shows
        // orange.
        if (mIndicatorItems != null && mIndicatorItems[pageIndex] != null) {
            for (int i = 0; i < mIndicatorItems.length; i++) {
                mIndicatorItems[i].setImageResource(R.drawable.ic_dot_gray);
            }

            mIndicatorItems[pageIndex].setImageResource(R.drawable.ic_dot_orange);
        }
    }

    // 每页显示4个运动类型
    protected class AdapterScrollFeedType extends PagerAdapter {
        public AdapterScrollFeedType() {
        }

        @Override
        public int getCount() {
            // Rounds up: 0 sports give 0 pages, 4 give 1, 5 give 2. A null list also gives 0, so
            // the pager never asks for a page.
            int count = 0;

            if (mArrayFavSport == null) {
                count = 0;
            } else {
                count = mArrayFavSport.size();
                if (count % 4 == 0) {
                    count = count / 4;
                } else {
                    count = (count / 4) + 1;
                }
            }

            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object that instantiateItem returns is the page view itself, so it is matched by
            // equality.
            return view.equals(object);
        }

        /**
         * Every page is rebuilt on notifyDataSetChanged, so a new list of sports replaces the pages
         * already built.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Page p shows sports p*4 to p*4+3 in slots 1 to 4. A slot past the end of the list keeps
         * the visibility set in the layout. For example, page 2 of 9 sports fills only slot 1,
         * with sport 8.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            int vposition = 0;
            // The page is inflated without a parent and added to the pager by hand just before it
            // is returned.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_scroll_feed_type, null);

            if (view != null) {
                ControlCircleImageView iconImage;
                TextView iconText;
                vposition = (position * 4) + 0;
                // Each slot is filled only when its index lies inside the list; the same check
                // repeats for slots 2 to 4.
                if (vposition < mArrayFavSport.size()) {
                    iconImage = (ControlCircleImageView) view.findViewById(R.id.id_icon_1_item_scroll_feed_type);
                    iconText = (TextView) view.findViewById(R.id.id_text_1_item_scroll_feed_type);

                    FavSport favSport = mArrayFavSport.get(vposition);

                    iconImage.load(favSport.getIcon());
                    iconText.setText(favSport.getName());

                    iconImage.setVisibility(View.VISIBLE);
                    iconText.setVisibility(View.VISIBLE);
                }

                vposition = (position * 4) + 1;
                if (vposition < mArrayFavSport.size()) {
                    iconImage = (ControlCircleImageView) view.findViewById(R.id.id_icon_2_item_scroll_feed_type);
                    iconText = (TextView) view.findViewById(R.id.id_text_2_item_scroll_feed_type);

                    FavSport favSport = mArrayFavSport.get(vposition);

                    iconImage.load(favSport.getIcon());
                    iconText.setText(favSport.getName());

                    iconImage.setVisibility(View.VISIBLE);
                    iconText.setVisibility(View.VISIBLE);
                }

                vposition = (position * 4) + 2;
                if (vposition < mArrayFavSport.size()) {
                    iconImage = (ControlCircleImageView) view.findViewById(R.id.id_icon_3_item_scroll_feed_type);
                    iconText = (TextView) view.findViewById(R.id.id_text_3_item_scroll_feed_type);

                    FavSport favSport = mArrayFavSport.get(vposition);

                    iconImage.load(favSport.getIcon());
                    iconText.setText(favSport.getName());

                    iconImage.setVisibility(View.VISIBLE);
                    iconText.setVisibility(View.VISIBLE);
                }

                vposition = (position * 4) + 3;
                if (vposition < mArrayFavSport.size()) {
                    iconImage = (ControlCircleImageView) view.findViewById(R.id.id_icon_4_item_scroll_feed_type);
                    iconText = (TextView) view.findViewById(R.id.id_text_4_item_scroll_feed_type);

                    FavSport favSport = mArrayFavSport.get(vposition);

                    iconImage.load(favSport.getIcon());
                    iconText.setText(favSport.getName());

                    iconImage.setVisibility(View.VISIBLE);
                    iconText.setVisibility(View.VISIBLE);
                }
            }
            ((ViewPager) container).addView(view, 0);

            return view;
        }

        /**
         * Removes the page view that instantiateItem added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Only passes the call on to PagerAdapter.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }
}
