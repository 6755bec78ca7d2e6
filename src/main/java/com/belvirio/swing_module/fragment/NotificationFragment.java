/*
 * Shows the user's notifications in a list inside a SlidingDrawer that opens as soon as the view
 * exists; closing the drawer pops this fragment off the back stack. The first load asks
 * NotificationClient for offset 0 and replaces the list, and the "more" footer button asks for the
 * next batch using the current item count as the offset and appends it. The fragment and its
 * NotificationAdapter share the same notificationList reference. Tapping a row reports it as read,
 * opens its link or message, and on server success marks the row read and asks a SwingMainActivity
 * host to refresh its unread count.
 */
package com.belvirio.swing_module.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.activity.main.MainActivity;
import com.belvirio.swing_module.activity.main.MainCkActivity;
import com.belvirio.swing_module.activity.main.SwingMainActivity;
import com.belvirio.swing_module.activity.message.MessageActivity;
import com.belvirio.swing_module.fragment.adapter.NotificationAdapter;
import com.belvirio.swing_module.system.model.NotificationModel;
import com.belvirio.swing_module.system.network.CommonClientResponseHandler;
import com.belvirio.swing_module.system.network.NotificationClient;
import com.belvirio.swing_module.system.network.NotificationClientResponseHandler;
import com.belvirio.swing_module.system.resource.SwingVariable;
import com.belvirio.swing_module.system.utils.SwingAndroidUtils;

import java.util.List;

/**
 * 메세지(알림)목록 Fragment 클래스.
 */
public class NotificationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SlidingDrawer.OnDrawerCloseListener{

    /**
     * 리스트뷰 Adapter.
     */
    private NotificationAdapter adapter;

    /**
     * SlidingDrawer 핸들러 ImageButton.
     */
    private ImageButton handlerButton;

    /**
     * ListView 더보기 View.
     */
    private View listViewMoreView;

    /**
     * 알림 리스트.
     */
    private List<NotificationModel> notificationList;

    /**
     * 글목록 ListView.
     */
    private ListView notificationListView;

    /**
     * 메세지(알림)목록 Fragment의 핸들러 역할을 하는
     * SlidingDrawer.
     */
    private SlidingDrawer notificationSlidingDrawer;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.notification_layout, container, false);

        // Fields are bound here, before onViewCreated uses the drawer and before any network
        // callback touches the list view.
        setLayoutItems(view);

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){

        super.onViewCreated(view, savedInstanceState);

        // The drawer starts open; closing it later is what removes the fragment, through
        // onDrawerClosed.
        notificationSlidingDrawer.open();

        // Static page index shared through NotificationClient, reset to 1 so a reopened fragment
        // does not continue from an earlier session's paging state.
        NotificationClient.notificationPageIdx = 1;

        getNotificationList();

    }

    /**
     * View 클릭 이벤트를 처리하는 메소드.
     * @param view View 객체.
     */
    public void onClick(View view){

        int viewId = view.getId();

        if(viewId == R.id.listview_more_button){
            // The offset is the number of items already loaded; with 20 rows shown, the request
            // starts at 20.
            getNotificationPagingList(notificationList.size());
        }

    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){

        NotificationModel item = notificationList.get(position);

        // The read-status request runs asynchronously, so navigation below does not wait for it;
        // the row turns read only when its callback succeeds.
        updateNotificationStatOperation(item.getNotifyId(), position);
        String boardTypeString = item.getNotifyObjectType();
        String linkUrl = item.getNotifyLinkUrl();
        String message = item.getContent();

        // Only MESSAGE items that carry a link open a web page; every other type, or a MESSAGE
        // without a link, shows its content text in MessageActivity.
        if(boardTypeString.equals("MESSAGE")){

            if(linkUrl != null){

                // Inside SwingMainActivity the URL loads in the existing web view, and
                // animateClose ends in onDrawerClosed, which pops this fragment.
                if (getActivity() instanceof SwingMainActivity) {

                    ((SwingMainActivity) getActivity()).loadUrl(linkUrl);
                    notificationSlidingDrawer.animateClose();

                } else {

                    Intent webBrowserIntent;

                    // SwingVariable.IS_CKWEBVIEW decides which web activity class receives the
                    // "url" extra.
                    if( SwingVariable.IS_CKWEBVIEW ) {
                        webBrowserIntent = new Intent(getActivity(), MainCkActivity.class);
                    } else {
                        webBrowserIntent = new Intent(getActivity(), MainActivity.class);
                    }

                    webBrowserIntent.putExtra("url", linkUrl);
                    startActivity(webBrowserIntent);
                }

            } else {

                Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
                messageIntent.putExtra("message", message);
                startActivity(messageIntent);

            }

        } else {

            Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
            messageIntent.putExtra("message", message);
            startActivity(messageIntent);

        }

    }

    /**
     * {@inheritDoc}
     */
    public void onDrawerClosed(){

        // Popping the back stack here ties the fragment's lifetime to the drawer: any close, by
        // the user or by animateClose, removes it.
        getActivity().getSupportFragmentManager().popBackStack();

    }

    /**
     * Layout 요소들을 초기화 하는 메소드.
     * @param view View 객체.
     */
    private void setLayoutItems(View view){

        notificationSlidingDrawer = ( SlidingDrawer ) view.findViewById( R.id.notification_sliding_drawer );

        handlerButton = ( ImageButton ) view.findViewById( R.id.notification_sliding_drawer_handler_button );
        handlerButton.setOnClickListener(this);

        notificationSlidingDrawer.setOnDrawerCloseListener(this);

        notificationListView = ( ListView ) view.findViewById( R.id.notification_listview );
        notificationListView.setOnItemClickListener(this);

        // The footer is inflated once and kept, so later pages can add or remove the same view; it
        // is not attached until a full batch arrives.
        listViewMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_more_footer_layout, null);

        Button listViewMoreButton = ( Button ) listViewMoreView.findViewById( R.id.listview_more_button );
        listViewMoreButton.setOnClickListener(this);

    }

    /**
     * 메세지 리스트를 얻어오는 메소드.
     */
    private void getNotificationList(){

        // Offset 0 requests the first batch; the response replaces whatever list was shown before.
        NotificationClient.getNotificationListOperation(0, getActivity(), new NotificationClientResponseHandler() {

            public void onSuccess(int statusCode, List<?> resultList) {

                @SuppressWarnings("unchecked")
                List<NotificationModel> resultModelList = (List<NotificationModel>) resultList;

                // Fewer than 10 items is read as the last page, so 7 results drop the footer while
                // 10 results keep or add it.
                if( resultModelList.size() < 10 ){

                    notificationListView.removeFooterView(listViewMoreView);

                } else {

                    // Checking the footer count keeps the same footer view from being added twice
                    // on repeated full loads.
                    if (notificationListView.getFooterViewsCount() == 0) {
                        notificationListView.addFooterView(listViewMoreView);
                    }

                }

                // The first response creates the adapter; later reloads only swap the list
                // reference and redraw.
                if( adapter == null ){

                    notificationList = resultModelList;
                    setListViewAdapter();

                } else {

                    notificationList = resultModelList;
                    adapter.setItemList(notificationList);
                    adapter.notifyDataSetChanged();

                }

            }

        });

    }

    /**
     * 글목록 페이지별 요청을 수행하는 메소드.
     * @param  index Pagination 정보를 나타내는 인덱스 변수.
     */
    private void getNotificationPagingList(int index){

        NotificationClient.getNotificationListOperation(index, getActivity(), new NotificationClientResponseHandler() {

            public void onSuccess(int statusCode, List<?> resultList) {

                @SuppressWarnings("unchecked")
                List<NotificationModel> resultModelList = (List<NotificationModel>) resultList;

                // An empty batch means nothing is left, so the footer is removed and a notice is
                // shown.
                if( resultModelList.size() == 0){

                    // getResources and the dialog need the fragment attached; a response that
                    // arrives after detach skips the dialog but still removes the footer.
                    if( isAdded() ){
                        SwingAndroidUtils.showSwingDialog(getResources().getString(R.string.exist_not_more_content), getActivity());
                    }
                    notificationListView.removeFooterView(listViewMoreView);

                } else {

                    if( resultModelList.size() < 10 ){

                        notificationListView.removeFooterView(listViewMoreView);

                    } else {

                        if( notificationListView.getFooterViewsCount() == 0 ){

                            notificationListView.addFooterView(listViewMoreView);

                        }

                    }

                    if( adapter == null ){

                        notificationList = resultModelList;
                        setListViewAdapter();

                    } else {

                        // New items are appended to the list the adapter already holds, so the
                        // rows keep their order, e.g. 20 existing plus 10 new gives 30 rows.
                        notificationList.addAll(resultModelList);
                        adapter.setItemList(notificationList);
                        adapter.notifyDataSetChanged();

                    }

                }

            }

        });

    }

    /**
     * 리스트뷰 Adapter 지정 메소드.
     */
    private void setListViewAdapter(){

        // If the response arrives after the fragment detaches, no adapter is created and the list
        // stays without one.
        if( isAdded() ){

            adapter = new NotificationAdapter(getActivity(), notificationList);
            notificationListView.setAdapter(adapter);

            // A cache color hint of 0 is transparent, so the row backgrounds set by the adapter
            // are not covered while scrolling.
            notificationListView.setCacheColorHint(0);
            notificationListView.setDivider(getResources().getDrawable(R.drawable.bg_list_line));
            notificationListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // The item click listener is registered again here; it was already set in
            // setLayoutItems.
            notificationListView.setOnItemClickListener(this);

        }

    }

    /**
     * 알림 상태를 업데이트 하는 메소드.
     * @param notifyId Notification ID.
     * @param position 목록에서의 알림 위치.
     */
    private void updateNotificationStatOperation(String notifyId, final int position){

        NotificationClient.updateNotificationStatOperation(notifyId, getActivity(), new CommonClientResponseHandler(){

            /**
             * {@inheritDoc}
             */
            public void onSuccess(){

                super.onSuccess();
                // position is the index captured at tap time and is looked up in notificationList
                // as it stands when the server answers.
                notificationList.get(position).setRead(true);
                adapter.notifyDataSetChanged();
                // Refreshing the count after the read flag is set keeps the host's unread badge in
                // step with the list.
                getNotificationCount();

            }

        });

    }

    /**
     * 미확인 알림 갯수를 요청하는 메소드.
     */
    private void getNotificationCount(){

        // Only a SwingMainActivity host keeps an unread count; under any other activity this does
        // nothing.
        SwingMainActivity mainActivity = getActivity() instanceof SwingMainActivity ? ( SwingMainActivity ) getActivity() : null;
        if(  mainActivity != null ){ mainActivity.getNotificationCount(); }

    }

}
