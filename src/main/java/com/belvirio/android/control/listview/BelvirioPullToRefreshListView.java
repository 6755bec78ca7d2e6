/*
 * Turns touch events into a pull-to-refresh gesture, and turns the end of a scroll into redraw
 * callbacks for each row, both sent to one listener. onTouchEvent records the finger's y in
 * pullStartY once the list is at its top. On release it compares the distance travelled with a dp
 * threshold before calling onRefresh. Every event still goes on to ListView, so normal scrolling
 * keeps working. The list registers itself as its own scroll listener in init, and
 * onScrollStateChanged maps the visible children back to data positions by skipping header rows.
 */
package com.belvirio.android.control.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list view that calls onRefresh() when it is pulled down past its top and released,
 * and redraws its visible rows through onDrawView() when scrolling comes to rest.
 */
public class BelvirioPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    public static interface OnBelvirioListViewListener {
        void onDrawView(View view, int position);
        void onRefresh();
    }

    /** How far (in dp) the list must be pulled down to refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private OnBelvirioListViewListener onBelvirioListViewListener;
    /**
     * Y where the current pull began, or -1 while no pull is tracked; the checks below treat any
     * negative value as not tracking.
     */
    private float pullStartY = -1;

    public BelvirioPullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public BelvirioPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BelvirioPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** Called from the constructors: subclass fields are not set yet. */
    protected void init(Context context) {
        setOnScrollListener(this);
    }

    public void setOnBelvirioListViewListener(OnBelvirioListViewListener onBelvirioListViewListener) {
        this.onBelvirioListViewListener = onBelvirioListViewListener;
    }

    /**
     * True when adapter position 0 (which may be a header) is shown and its top is not above the
     * top padding, so the list cannot scroll further up; a list with no children counts as at the
     * top.
     */
    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began mid-list starts the pull only once the list reaches its top,
                // so the distance is measured from that point and not from the finger-down.
                if (pullStartY < 0 && isAtTop()) {
                    pullStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is in pixels, 60 dp times the density: for example 60 × 2.0 = 120
                // px on a 2x screen, so a 200 px drag from the start point refreshes there.
                boolean pulled = pullStartY >= 0 && isAtTop()
                        && ev.getY() - pullStartY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                // Reset before the callback, so each gesture triggers at most one refresh and the
                // next touch starts fresh.
                pullStartY = -1;
                if (pulled && onBelvirioListViewListener != null) {
                    onBelvirioListViewListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        // Passed on in every case, so the pull never consumes the gesture and the list still
        // scrolls and selects rows.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Redraws only once scrolling has stopped; without an adapter there are no positions to
        // map.
        if (scrollState != SCROLL_STATE_IDLE || onBelvirioListViewListener == null || getAdapter() == null) {
            return;
        }
        // Child 0 is at adapter position getFirstVisiblePosition(), and subtracting the headers
        // gives the data index. For example, first visible 0 with one header gives -1 for the
        // header child, which the range check skips; dataCount leaves out the footers the same
        // way.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int dataCount = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= 0 && position < dataCount) {
                onBelvirioListViewListener.onDrawView(getChildAt(i), position);
            }
        }
    }
}
