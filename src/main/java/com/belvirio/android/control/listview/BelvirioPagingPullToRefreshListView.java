/*
 * Adds end-of-list paging to the pull-to-refresh list view. During init it inflates a footer row
 * and attaches it to the list. Each scroll event checks whether the last item is visible. If it
 * is, the current total has not been reported yet and the listener is not locked, the total is
 * stored in lastOffset and passed to onMoreData. The paging listener is also bridged to the
 * superclass listener, so row drawing and pull refresh reach the same object.
 */
package com.belvirio.android.control.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.belvirio.R;

public class BelvirioPagingPullToRefreshListView extends
		BelvirioPullToRefreshListView {
	/**
	 * Callbacks for the paging view. isListViewLock is polled before each load, so a listener can
	 * block overlapping requests. onMoreData receives the item total at the moment the end was
	 * reached.
	 */
	public static interface OnBelvirioPagingListViewListener {
		void onStartPagingListView();
		void onMoreData(int lastOffset);
		void onView(View view, int position);
		void onRefresh();
		boolean isListViewLock();
	}
	
	/**
	 * Instantiates a new paging pull-to-refresh list view.
	 * 
	 * @param context
	 *            the context
	 */
	public BelvirioPagingPullToRefreshListView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Instantiates a new paging pull-to-refresh list view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public BelvirioPagingPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Instantiates a new paging pull-to-refresh list view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public BelvirioPagingPullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	
	/**
	 * @return the lastOffset
	 */
	public int getLastOffset() {
		return lastOffset;
	}
	
	
	/**
	 * @param lastOffset the lastOffset to set
	 */
	public void setLastOffset(int lastOffset) {
		// Setting this back to 0 re-arms paging. onScroll fires only while lastOffset is below
		// totalItemCount, so after a refresh resets it, the next time the end of the list is
		// reached a load is triggered again.
		this.lastOffset = lastOffset;
	}

	private OnBelvirioPagingListViewListener onBelvirioPagingListViewListener;
	private View footerView;
	/**
	 * Item total last passed to onMoreData. onScroll compares it with totalItemCount, so one total
	 * triggers at most one load.
	 */
	private int lastOffset = 0;
	private Context context;
	
	@Override
	protected void init(Context context) {
		super.init(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against this view with attachToRoot false, so layout params come from the list,
		// then attached as a footer. The field keeps the instance so the no-argument remove and
		// add methods toggle the same view.
		footerView = inflater.inflate(
				R.layout.belvirio_paging_listview_footer, this, false);
		addFooterView(footerView);
	}
	
	public void removeFooterView(){
		removeFooterView(footerView);
	}
	
	public void addFooterView(){
		addFooterView(footerView);
	}
	
	public void setOnBelvirioPagingListViewListener(
			OnBelvirioPagingListViewListener onBelvirioPagingListViewListener) {
		this.onBelvirioPagingListViewListener = onBelvirioPagingListViewListener;

		// Only a non-null listener is bridged to the superclass. With null, just the field is
		// cleared, which stops onScroll from paging.
		if (onBelvirioPagingListViewListener != null) {
			// Forwards the superclass row-draw and refresh callbacks to the paging listener. The
			// listener is read through the field at call time, so a later replacement is seen.
			super.setOnBelvirioListViewListener(new OnBelvirioListViewListener() {
			
			@Override
			public void onDrawView(View view, int position) {
				BelvirioPagingPullToRefreshListView.this.onBelvirioPagingListViewListener.onView(view, position);
			}

			@Override
			public void onRefresh() {
				BelvirioPagingPullToRefreshListView.this.onBelvirioPagingListViewListener.onRefresh();
			}
		 });
		}
	}
	
	@Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {

        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        // Example: firstVisibleItem 15, visibleItemCount 6 and totalItemCount 21 give 21 >= 21, so
        // the end is reached. With lastOffset still 0, that total has not been reported yet.
        final boolean isEndOfListReached = firstVisibleItem + visibleItemCount >= totalItemCount;
        final boolean isEndOfListAlreadyReported = lastOffset >= totalItemCount;
        
        if (isEndOfListReached && !isEndOfListAlreadyReported
                && onBelvirioPagingListViewListener != null && !onBelvirioPagingListViewListener.isListViewLock()) {
        	// Stored before onMoreData is called, so scroll events during the load with the same
        	// total see lastOffset >= totalItemCount and do not request again. Once rows are
        	// appended and the total grows, say to 31, the check opens again.
        	lastOffset = totalItemCount;
            if (onBelvirioPagingListViewListener != null) {
            	view.getChildCount();
                
            	onBelvirioPagingListViewListener.onMoreData(lastOffset);
            	Log.e("feed", "last offset : "+String.valueOf(lastOffset)+
            			"total item count : "+String.valueOf(totalItemCount) +
            			"isEndOfListReached : "+String.valueOf(isEndOfListReached)+
            			"isEndOfListReached : "+String.valueOf(isEndOfListAlreadyReported));
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

        super.onScrollStateChanged(view, scrollState);
    }
}
