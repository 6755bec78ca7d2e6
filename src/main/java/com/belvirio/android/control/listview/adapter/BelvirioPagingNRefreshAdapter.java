package com.belvirio.android.control.listview.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvirio.android.control.adapter.CommonAsyncTask;
import com.belvirio.android.control.listview.BelvirioPagingPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class BelvirioPagingNRefreshAdapter.
 *
 * @param <ModelType> the generic type
 */
public class BelvirioPagingNRefreshAdapter<ModelType> extends BaseAdapter
implements BelvirioPagingPullToRefreshListView.OnBelvirioPagingListViewListener {

   /** The m inflater. */
   private LayoutInflater mInflater;
   
   private BelvirioPagingPullToRefreshListView refreshListView;
   
   /** The list data. */
   private List<ModelType> dataList;
   
   
   /** The event. */
   private IBelvirioPagingNRefreshAdapterEvent event;



   /**
    * Sets the event.
    *
    * @param event the new event
    */
   public void setEvent(IBelvirioPagingNRefreshAdapterEvent event) {
       this.event = event;
   }

   /**
    * Sets the list.
    *
    * @param dataList the new list
    */
   public void setList(List dataList) {
       this.dataList = dataList;
   }
   
   /** The progress dialog. */
   private ProgressDialog progressDialog;
   
   private Context context;
   
   /**
    * True while a page load runs. The list view reads it through isListViewLock, so only one
    * onMoreData load is in progress at a time.
    */
   private boolean mLockListView = false;
   
   
   /**
    * Leaves every field null, including the list that getCount reads.
    */
   public BelvirioPagingNRefreshAdapter(){
	   
   }
   
   public BelvirioPagingNRefreshAdapter(Context context, BelvirioPagingPullToRefreshListView refreshListView){
	   this.context = context;
	   this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   // Starts empty, so getCount is 0 until the first load finishes.
	   dataList = new ArrayList<ModelType>();
	   this.refreshListView = refreshListView;
   }
   
   /**
    * Instantiates a new paging and refresh adapter.
    *
    * @param context the context
    * @param dataList the list data
    * @param refreshListView the list view to page and refresh
    */
   public BelvirioPagingNRefreshAdapter(Context context, List<ModelType> dataList, BelvirioPagingPullToRefreshListView refreshListView) {
       this.context = context;
       this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // The caller's list is used as is. Refresh clears it and paging appends to it, so the
       // caller sees those changes.
       this.dataList = dataList;
       this.refreshListView = refreshListView;
   }

@Override
public boolean isListViewLock() {
	return mLockListView;
}
   

   /*
    * (non-Javadoc)
    * 
    * @see android.widget.Adapter#getCount()
    */
   @Override
   public int getCount() {
       return dataList.size();
   }

   /*
    * (non-Javadoc)
    * 
    * @see android.widget.Adapter#getItem(int)
    */
   @Override
   public Object getItem(int i) {
       return dataList.get(i);
   }

   /*
    * (non-Javadoc)
    * 
    * @see android.widget.Adapter#getItemId(int)
    */
   @Override
   public long getItemId(int i) {
       // The row id is simply the position.
       return i;
   }

   /*
    * (non-Javadoc)
    * 
    * @see android.widget.Adapter#getView(int, android.view.View,
    * android.view.ViewGroup)
    */
   @Override
   public View getView(int i, View view, ViewGroup viewGroup) {
	   return event.getListViewIdleRowView(mInflater, dataList, i, view, viewGroup);
   }
   
   @Override
   public void onMoreData(int lastOffSet){
	   // Set before the task starts and cleared only in doFinishTask.
	   mLockListView = true;
	   CommonAsyncTask<List<ModelType>>  asyncTask = new CommonAsyncTask<List<ModelType>>();
	   asyncTask.setAsynTaskEvent(new CommonAsyncTask.ICommonAsynTaskEvent<List<ModelType>>(){
		
		@Override
		public List<ModelType> doGetData() {
			// Reads the offset from the list view rather than the parameter. Both hold the same
			// value, because onScroll stores lastOffset before calling. With no event the result
			// is null, which counts as the end of the data.
			return (event==null) ? null : event.feedData(refreshListView.getLastOffset());
		}
		
		/* (non-Javadoc)
		 * @see com.belvirio.android.control.adapter.CommonAsyncTask.ICommonAsynTaskEvent#doFinishTask(java.lang.Object)
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void doFinishTask(List<ModelType> result) {
			// An empty page is the end of the data. Removing the footer also drops totalItemCount
			// by one, so lastOffset stays at or above the total and no further page is asked for
			// until a refresh. Example: lastOffset 21, total falls to 20.
			if(result==null || result.size()<=0){
				refreshListView.removeFooterView();
			}else{
				dataList.addAll(result);
				notifyDataSetChanged();
			}
			
			event.doAfterTask();
			// Unlocked only after doAfterTask has run.
			mLockListView = false;
		}
	   });
	   
	   asyncTask.execute((Object[])null);
   }
   


@Override
public void onView(View view, int position) {
	// The returned view is discarded, and no parent is passed.
	event.getListViewIdleRowView(mInflater, dataList, position, view, null);
}

@Override
public void onRefresh(){
	// Brings back the footer in case an earlier empty page removed it.
	if(refreshListView.getFooterViewsCount() <1)
    	refreshListView.addFooterView();
	
	CommonAsyncTask<List<ModelType>>  asyncTask = new CommonAsyncTask<List<ModelType>>();
	asyncTask.setAsynTaskEvent(new CommonAsyncTask.ICommonAsynTaskEvent<List<ModelType>>(){
	 
	 @Override
	 public List<ModelType> doGetData() {
		 return event.refreshData();
	 }
	 
	 /* (non-Javadoc)
	  * @see com.belvirio.android.control.adapter.CommonAsyncTask.ICommonAsynTaskEvent#doFinishTask(java.lang.Object)
	  */
	 @Override
	 public void doFinishTask(List<ModelType> result) {
		 dataList.clear();
		 if(result!=null) dataList.addAll(result);
		 
		 event.doAfterTask();
		 // Re-attaching the adapter and listener rebuilds the list from the new rows and sends
		 // paging callbacks back to this adapter.
		 refreshListView.setAdapter(BelvirioPagingNRefreshAdapter.this);
		 refreshListView.setOnBelvirioPagingListViewListener(BelvirioPagingNRefreshAdapter.this);
	 }
	});

	asyncTask.execute((Object[])null);
	// Runs as soon as the task starts, not when it finishes, so paging is turned back on before
	// the new rows arrive.
	refreshListView.setLastOffset(0);
}

@Override
public void onStartPagingListView() {
	// Same as onRefresh, except the footer is not re-added.
	CommonAsyncTask<List<ModelType>>  asyncTask = new CommonAsyncTask<List<ModelType>>();
	asyncTask.setAsynTaskEvent(new CommonAsyncTask.ICommonAsynTaskEvent<List<ModelType>>(){
	 
	 @Override
	 public List<ModelType> doGetData() {
		 return event.refreshData();
	 }
	 
	 /* (non-Javadoc)
	  * @see com.belvirio.android.control.adapter.CommonAsyncTask.ICommonAsynTaskEvent#doFinishTask(java.lang.Object)
	  */
	 @Override
	 public void doFinishTask(List<ModelType> result) {
		 dataList.clear();
		 if(result!=null) dataList.addAll(result);
		 
		 event.doAfterTask();
		 refreshListView.setAdapter(BelvirioPagingNRefreshAdapter.this);
		 refreshListView.setOnBelvirioPagingListViewListener(BelvirioPagingNRefreshAdapter.this);
	 }
	});

	asyncTask.execute((Object[])null);
	refreshListView.setLastOffset(0);
}


   /**
    * Callbacks that supply row views and page data to the adapter.
    */
   public static interface IBelvirioPagingNRefreshAdapterEvent<ModelType> {

       /**
        * Gets the list view row view.
        *
        * @param mInflater the m inflater
        * @param dataList the list data
        * @param i the i
        * @param view the view
        * @param viewGroup the view group
        * @return the list view row view
        */
       public View getListViewIdleRowView(
    		   LayoutInflater mInflater, List<ModelType> dataList, int i, View view,
               ViewGroup viewGroup);
       /**
        * offset is the row count, footer included, at which the page was requested. An empty or
        * null result ends paging.
        */
       public List<ModelType> feedData(int offset);
       public List<ModelType> refreshData();
       /**
        * Called after every load, from the task's finishing callback.
        */
       public void doAfterTask();
   }
}
