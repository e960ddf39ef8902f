/*
 * Binds notification entries to the rows of a RecyclerView. Each row shows the entry's content
 * text and one of two read-status icons, chosen by its read flag. Taps on the close icon and on
 * the unread icon pass the entry's mnId to clearNotification or markNotificationRead on the
 * hosting NotificationActivity. If the adapter was built with any other Context, those taps do
 * nothing. The list passed in is held by reference, and its size is the row count.
 */
package com.gartalin.devicebee.Notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartalin.devicebee.R;

import java.util.List;

public class NotificationCustomAdapter extends RecyclerView.Adapter<NotificationCustomAdapter.ViewHolder> {

    private List<NotificationListData> notificationListData;
    /**
     * Used only to reach NotificationActivity from the click handlers; rows are inflated from the
     * parent's context instead.
     */
    private Context context;

    public NotificationCustomAdapter(List<NotificationListData> notificationListData, Context context) {
        this.notificationListData = notificationListData;
        this.context = context;
    }

    @NonNull
    @Override
    public NotificationCustomAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params in the row layout are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_recyclerview, parent, false);
        return new NotificationCustomAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationCustomAdapter.ViewHolder holder, final int position) {
        holder.content.setText(notificationListData.get(position).getContent());

        // Only the unread flag "0" shows markasread1. The other icon is hidden, so a recycled row
        // does not keep the icon it was bound with earlier.
        if (notificationListData.get(position).getReadStatus().equals("0")){
            holder.markasread1.setVisibility(View.VISIBLE);
            holder.markasread.setVisibility(View.GONE);
        }else {
            holder.markasread.setVisibility(View.VISIBLE);
            holder.markasread1.setVisibility(View.GONE);
        }

        // The position is the one captured at this bind, and the entry is looked up again from the
        // list when the click happens.
        holder.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof NotificationActivity) {
                    ((NotificationActivity)context).clearNotification(notificationListData.get(position).getMnId());
                }
            }
        });

        // Only markasread1, the icon shown for unread entries, gets a handler; markasread gets
        // none here, so a read row offers no action on its icon.
        holder.markasread1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof NotificationActivity) {
                    ((NotificationActivity)context).markNotificationRead(notificationListData.get(position).getMnId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return notificationListData.size();
    }

    /**
     * Looks up the row's views once per inflated row, so later binds of a recycled row do not
     * search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView markasread, markasread1, closeImage;
        public TextView content, time;
        public CardView cardView;
        public LinearLayout linearlayout, readStatusLayout;

        public ViewHolder(View v){
            super(v);
            content = v.findViewById(R.id.content);
            readStatusLayout = v.findViewById(R.id.readStatusLayout);
            closeImage = v.findViewById(R.id.closeImage);
            markasread = v.findViewById(R.id.markasread);
            markasread1 = v.findViewById(R.id.markasread1);
        }
    }
}
