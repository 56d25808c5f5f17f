package com.galtenia.android.graph.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtenia.android.graph.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * A pull-to-refresh ListView. The pull-down loading row is the list's first header, not
 * selectable, so list positions of the data start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context);
        listView.addHeaderView(mHeaderLayout, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list, or a first row whose top is at or below the top padding, counts as being
        // at the start.
        return list.getChildCount() == 0
                || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int last = list.getChildCount() - 1;
        // The end is reached when the last item shows with its bottom inside the bottom padding;
        // an empty list counts too.
        return last < 0 || list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(last).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /**
     * The inner list: an empty view that is in no layout yet takes the list's place in the
     * wrapper, where it shows while the list is hidden.
     */
    private class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context) {
            super(context);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // An empty view that already has a parent stays where it is.
            if (emptyView != null && emptyView.getParent() == null) {
                // Index 1 puts it after the list and before the footer row, and it shares the
                // list's weight.
                PullToRefreshListView.this.addView(emptyView, 1,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            setEmptyViewInternal(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
