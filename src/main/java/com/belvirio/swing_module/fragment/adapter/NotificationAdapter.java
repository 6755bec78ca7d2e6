/*
 * Turns a list of NotificationModel items into list rows that show each item's content and
 * registration date, with a grey background for unread items and white for read ones. The list is
 * held by reference and can be replaced through setItemList, after which the caller must call
 * notifyDataSetChanged. The constructor fetches the ImageLoader singleton and initializes it with
 * a default configuration when an activity is given.
 */
package com.belvirio.swing_module.fragment.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvirio.swing_module.R;
import com.belvirio.swing_module.system.model.NotificationModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 메세지(알림) 목록 ListView Adapter 클래스.
 */
public class NotificationAdapter extends BaseAdapter {

    /**
     * 해당 Adapter를 지닌 Activity.
     */
    private Activity activity;

    /**
     * 알림 리스트.
     */
    private List<NotificationModel> itemList;

    /**
     * {@link ImageLoader}.
     */
    private ImageLoader imageLoader;

    /**
     * Constructor.
     *
     * @param activity 해당 Adapter를 지닌 Activity.
     * @param itemList 알림 리스트.
     */
    public NotificationAdapter(Activity activity, List<NotificationModel> itemList) {

        // The list is kept by reference, not copied, so items appended to it by the caller show up
        // after notifyDataSetChanged.
        this.activity = activity;
        this.itemList = itemList;

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .build();

        imageLoader = ImageLoader.getInstance();

        if( activity != null ){

            // Initialization is skipped for a null activity, because the default configuration is
            // built from that context.
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

        }

    }

    /**
     * 메세지(알림) 리스트를 지정하는 메소드.
     * @param itemList 메세지(알림) 리스트.
     */
    public void setItemList(List<NotificationModel> itemList) {
        this.itemList = itemList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return itemList.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // This fresh holder is filled only when a new row is inflated; for a recycled row it is
        // replaced by the holder stored in the view's tag.
        ViewHolder holder = new ViewHolder();

        if (v == null) {

            LayoutInflater vi = LayoutInflater.from(activity);
            v = vi.inflate(R.layout.notification_listview_row, null);

            holder.contentTextView = ( TextView ) v.findViewById(R.id.notification_adapter_content_textview);
            holder.dateTextView = ( TextView ) v.findViewById(R.id.notification_adapter_date_textview);

            v.setTag(holder);

        }

        holder = ( ViewHolder ) v.getTag();

        NotificationModel item = itemList.get(position);

        // Both branches set a color, so a recycled row never keeps the background of the item it
        // showed before.
        if( ! item.isRead() ){

            v.setBackgroundColor(Color.parseColor("#ededed"));

        } else {

            v.setBackgroundColor(Color.WHITE);

        }

        holder.contentTextView.setText(item.getContent());
        holder.dateTextView.setText(item.getRegistrationDateTime());

        return v;

    }

    /**
     * UI 캐쉬를 관리해주는 ViewHolder 클래스.
     */
    private class ViewHolder {

        /**
         * 알림 내용 TextView.
         */
        TextView contentTextView;

        /**
         * 알림 등록일시 TextView.
         */
        TextView dateTextView;

    }

}
