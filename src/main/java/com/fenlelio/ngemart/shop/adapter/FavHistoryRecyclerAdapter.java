/*
 * Shows past orders as cards. Each card has a date, an order id label and a star showing whether
 * the order is marked favorite. Rows are inflated from R.layout.card_history_fav and filled in
 * onBindViewHolder from the list passed to the constructor. Taps on the star area and on the rest
 * of the card go to two separate callback methods, each with the row's adapter position. The
 * callback is set through setItemClickCallback and must be set before any row is tapped, since
 * onClick calls it directly.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.shop.R;

import java.util.List;

public class FavHistoryRecyclerAdapter extends RecyclerView.Adapter<FavHistoryRecyclerAdapter.HistoryHolder> {

    private List<OrderHistoryData> orderHistoryDataList;
    private LayoutInflater inflater;
    private ItemClickCallback itemClickCallback;

    /**
     * Receives the adapter position of a tapped row: onItemIconClick for the star area and
     * onItemClick for the card container.
     */
    public interface ItemClickCallback {
        void onItemClick(int p);
        void onItemIconClick(int p);
    }

    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public FavHistoryRecyclerAdapter(List<OrderHistoryData> orderHistoryDataList, Context context){
        this.orderHistoryDataList = orderHistoryDataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FavHistoryRecyclerAdapter.HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_history_fav, parent, false);
        HistoryHolder holder = new HistoryHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(FavHistoryRecyclerAdapter.HistoryHolder holder, int position) {
        OrderHistoryData orderHistoryInfo = orderHistoryDataList.get(position);

        holder.history_date.setText(orderHistoryInfo.getOrderTimeInString());
        // The id line is the localized history_id string followed directly by the order id, with
        // no separator added here.
        holder.history_id.setText(holder.itemView.getContext().getString(R.string.history_id) + orderHistoryInfo.id);

        // Only the exact string "1" counts as favorite; any other value shows the unselected star.
        if (orderHistoryInfo.favoriteStatus.equals("1")) {
            holder.history_fav_icon.setImageResource(R.drawable.ic_fav);
        } else {
            holder.history_fav_icon.setImageResource(R.drawable.ic_star_unselected);
        }
    }

    @Override
    public int getItemCount() {
        return orderHistoryDataList.size();
    }

    /**
     * Replaces the contents of the list held since construction instead of swapping the reference,
     * so the caller's original list changes too; this method does not redraw the rows itself.
     */
    public void setListData(List<OrderHistoryData> employees){
        orderHistoryDataList.clear();
        orderHistoryDataList.addAll(employees);
    }

    class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView history_fav_icon;
        private TextView history_id;
        private TextView history_date;
        private View container;
        private View icon_container;

        public HistoryHolder(View itemView) {
            super(itemView);

            history_date = (TextView) itemView.findViewById(R.id.tvHistoryDate);
            history_id = (TextView) itemView.findViewById(R.id.txt_history_id);
            history_fav_icon = (ImageView) itemView.findViewById(R.id.ic_favorite);
            container = itemView.findViewById(R.id.history_fav_cv);
            icon_container = itemView.findViewById(R.id.icon_container);

            // The icon area and the card container share this holder as their listener, and
            // onClick tells them apart by view id.
            icon_container.setOnClickListener(this);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Any view other than the icon container, that is the card container, counts as a card
            // click.
            if (view.getId() == R.id.icon_container)
            {
                itemClickCallback.onItemIconClick(getAdapterPosition());
            }
            else
            {
                itemClickCallback.onItemClick(getAdapterPosition());
            }
        }
    }
}
