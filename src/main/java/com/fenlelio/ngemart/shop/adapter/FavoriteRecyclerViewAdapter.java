/*
 * Binds a list of Data items to cards whose root view is an NgemartCardView, using a layout
 * resource supplied by the caller. Each holder hands its item to the card. A card click is
 * forwarded, with the holder's current adapter position, to the listener set through
 * SetFavoriteRecyclerView, which has to be set before any card is clicked.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelio.ngemart.libgen.Data;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.List;

public class FavoriteRecyclerViewAdapter<T extends Data> extends RecyclerView.Adapter<FavoriteRecyclerViewAdapter<T>.FavoriteHolder> {

    private List<T> itemList;
    private int layoutResource;

    public FavoriteRecyclerViewAdapter(int layoutResource, List<T> itemList) {
        this.layoutResource = layoutResource;
        this.itemList = itemList;
    }

    @Override
    public FavoriteRecyclerViewAdapter<T>.FavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResource, parent, false);

        return new FavoriteHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoriteRecyclerViewAdapter<T>.FavoriteHolder holder, int position) {
        //make sure data type in favorite's and shop card view(NgemartCardView) is same
        T data = itemList.get(position);
        holder.setData(data);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the item's hashCode widened to long, so equal items give equal ids.
        return itemList.get(position).hashCode();
    }

    private NgemartCardView.CardListener<T> recyclerClickListener;
    public void SetFavoriteRecyclerView(NgemartCardView.CardListener recyclerListener) {
        recyclerClickListener = recyclerListener;
    }

    class FavoriteHolder extends RecyclerView.ViewHolder {


        NgemartCardView<T> shopCardView;

        FavoriteHolder(View itemView) {
            super(itemView);
            // The root view of layoutResource must be an NgemartCardView, or this cast throws
            // ClassCastException when the holder is created.
            shopCardView = (NgemartCardView<T>) itemView;
            shopCardView.setCardListener(new NgemartCardView.CardListener() {
                @Override
                public void onCardClick(int position, View view, Object o) {
                    // Reads getAdapterPosition at click time rather than the bound position, so
                    // the index reported stays current after items move.
                    recyclerClickListener.onCardClick(getAdapterPosition(), view, (T) o);
                }
            });
        }

        public void setData(T data) {
            shopCardView.setData(data);
        }
    }
}
