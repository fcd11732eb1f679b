/*
 * Lists push notifications in a RecyclerView, each card showing the formatted server time, the
 * message and a marker that depends on status. NotificationHolder finds the card's views and
 * forwards taps on the card to ItemClickCallback with the adapter position. setListData refills
 * the same backing list the adapter was built with.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.PushNotificationData;
import com.fenlelio.ngemart.shop.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.NotificationHolder> {
    private List<PushNotificationData> pushNotificationDataList;
    private LayoutInflater inflater;
    /**
     * Set through setItemClickCallback; it must be set before the first tap, because onClick calls
     * it without a null check.
     */
    private NotificationRecyclerAdapter.ItemClickCallback itemClickCallback;

    public NotificationRecyclerAdapter(List<PushNotificationData> list, Context context) {
        pushNotificationDataList = list;
        inflater = LayoutInflater.from(context);
    }

    public interface ItemClickCallback {
        void onItemClick(int p);
    }

    public void setItemClickCallback(final NotificationRecyclerAdapter.ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView notif_time;
        private TextView notif_msg;
        private ImageView notif_icon;
        private View container;

        public NotificationHolder(View itemView) {
            super(itemView);

            notif_time = (TextView) itemView.findViewById(R.id.txt_notif_time);
            notif_msg = (TextView) itemView.findViewById(R.id.txt_notif_msg);
            notif_icon = (ImageView) itemView.findViewById(R.id.ic_new_notif);
            container = itemView.findViewById(R.id.notification_cv);
            // If the layout lacks the card view, container is null, and the exception is caught
            // and logged, so the card has no tap handler.
            try {
                container.setOnClickListener(this);
            } catch (Exception e) {
                Log.i(getClass().toString(), e.getMessage());
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the item is being removed or a
            // layout is pending; such taps are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            itemClickCallback.onItemClick(getAdapterPosition());
        }

    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_notification, parent, false);
        NotificationHolder viewHolder = new NotificationHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        final PushNotificationData current = pushNotificationDataList.get(position);
        // Built on each bind; the pattern gives the abbreviated day name, the day, the abbreviated
        // month, a four-digit year and 12-hour time with an AM/PM marker, in the default locale.
        SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy hh:mm a");
        holder.notif_time.setText(df.format(current.serverDate));
        holder.notif_msg.setText(current.message);
        // Status "1" hides the new marker but keeps its space (INVISIBLE); any other value shows
        // it, and a null status throws.
        if (current.status.equals("1")) {
            holder.notif_icon.setVisibility(View.INVISIBLE);
        } else {
            holder.notif_icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {

        return pushNotificationDataList.size();
    }

    /**
     * Refills the same list object, so passing that list itself empties it before addAll; nothing
     * here notifies the adapter, so the caller must.
     */
    public void setListData(List<PushNotificationData> newDataList) {
        pushNotificationDataList.clear();
        pushNotificationDataList.addAll(newDataList);
    }
}
