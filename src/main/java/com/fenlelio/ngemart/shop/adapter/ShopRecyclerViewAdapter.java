/*
 * Generic list adapter that inflates a NgemartCardView layout for each row, passes the item to the
 * card through setData, and forwards card clicks with the adapter position to a CardListener.
 * Binding also drives paging. Every bind reports its position to isLastIndex. A bind 41 rows from
 * the end asks for more data through onLoadMore, and binding the last row calls onLastItem. Once
 * the item count equals maxDataLength, both of those calls are skipped. Subclasses can adjust each
 * new card through onCreteHolder.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelio.ngemart.libgen.Data;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.List;

public class ShopRecyclerViewAdapter<T extends Data>
        extends RecyclerView.Adapter<ShopRecyclerViewAdapter<T>.RecyclerViewHolders> {
    private List<T> itemsList;
    protected Context context;
    protected int resource;
    private NgemartCardView.CardListener<T> recyclerClickListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean disableLoadMore = false;
    public boolean isLoading;
    public boolean isSearching;
    /**
     * Total size the list can reach; when the item count equals it, the paging calls after
     * isLastIndex are skipped.
     */
    public int maxDataLength;


    public ShopRecyclerViewAdapter(Context context, int resource, List<T> itemsList) {
        this.context = context;
        this.itemsList = itemsList;
        this.resource = resource;
    }

    public void setRecyclerListener(NgemartCardView.CardListener
                                            recyclerListener) {
        this.recyclerClickListener = recyclerListener;
    }

    @Override
    public int getItemCount() {
        return this.itemsList.size();
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the layout's root layout parameters are applied.
        NgemartCardView view = (NgemartCardView) LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
        RecyclerViewHolders rcv = new RecyclerViewHolders(view);
        onCreteHolder(view);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position){
        holder.shopCardView.setVerticalScrollbarPosition(position);
        holder.setData(itemsList.get(position));
        // loadMoreListener is called without a null check on every bind, so it must be set before
        // the list is shown.
        loadMoreListener.isLastIndex(position,getItemCount());
        // Example: with maxDataLength 100 and 100 items, binding any row stops here, so neither
        // onLoadMore nor onLastItem fires.
        if (getItemCount() == maxDataLength)
            return;

        // Searching or not, the trigger row is 41 from the end: with 60 items, binding position 19
        // calls onLoadMore(19, 60), while lists of 41 or fewer items never reach it.
        if(!isSearching){
            if (position == getItemCount() - 41 && !disableLoadMore) {
                loadMoreListener.onLoadMore(position, getItemCount());
            }
        } else{
            if (position == getItemCount()  - 41 && !disableLoadMore) {
                loadMoreListener.onLoadMore(position, getItemCount());
            }
        }

        // With 60 items this fires when position 59 is bound.
        if(position == getItemCount() - 1){
            loadMoreListener.onLastItem(position,getItemCount());
        }

    }
    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so equal items share an id.
        return itemsList.get(position).hashCode();
    }

    /**
     * Empty hook called right after each holder is built, with the freshly inflated card.
     */
    protected void onCreteHolder(NgemartCardView view) {
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder {
        NgemartCardView<T> shopCardView;
        public RecyclerViewHolders(View view) {
            super(view);

            shopCardView = (NgemartCardView) view;
            // The card's own position argument is ignored in favour of getAdapterPosition;
            // recyclerClickListener must be set before any click.
            shopCardView.setCardListener(new NgemartCardView.CardListener() {
                @Override
                public void onCardClick(int position, View view, Object object) {
                    recyclerClickListener
                            .onCardClick(getAdapterPosition(), view, (T) object);
                }
            });
        }

        public void setData(T data) {
            shopCardView.setData(data);
        }
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMore){
        this.loadMoreListener = loadMore;
    }

    public interface OnLoadMoreListener{
        void onLoadMore(int position , int currentListSize);
        void onLastItem(int position, int currentListSize);
        /**
         * Called on every bind, with the bound position and the current item count.
         */
        void isLastIndex(int position, int currentListSize);
    }


}
