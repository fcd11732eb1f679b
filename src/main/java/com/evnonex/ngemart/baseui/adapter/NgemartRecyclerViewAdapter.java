/*
 * Card adapter whose click handling goes through one listener field read at click time, so
 * setRecyclerListener works before or after binding. SetContainer chooses which setData overload
 * each bind calls. The inflated layout's root must be an NgemartCardView, because onBindViewHolder
 * casts the item view to that type.
 */
package com.evnonex.ngemart.baseui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.List;

/**
 * Binds a list to cards inflated from one layout whose root is an NgemartCardView. Each card gets
 * its position through setVerticalScrollbarPosition, which it reports back in its clicks.
 */
public class NgemartRecyclerViewAdapter<T> extends RecyclerView.Adapter<NgemartRecyclerViewAdapter.CardViewHolder> {

    private final Context context;
    private final int layoutResId;
    private final List<T> items;
    /**
     * Null until setRecyclerListener is called; clicks are ignored while it is null.
     */
    private NgemartCardView.CardListener<T> listener;
    /** Null unless SetContainer was called; then the cards get it through setData(data, containerName). */
    private String containerName;

    public NgemartRecyclerViewAdapter(Context context, int layoutResId, List<T> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    public void setRecyclerListener(NgemartCardView.CardListener<T> listener) {
        this.listener = listener;
    }

    public void SetContainer(String containerName) {
        this.containerName = containerName;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new CardViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        // A layout whose root is not an NgemartCardView makes this cast throw.
        NgemartCardView<T> card = (NgemartCardView<T>) holder.itemView;
        card.setVerticalScrollbarPosition(position);
        // Each bind installs a fresh wrapper, so a recycled card forwards only to the current
        // listener field.
        card.setCardListener((cardPosition, view, data) -> {
            if (listener != null)
                listener.onCardClick(cardPosition, view, data);
        });
        // With no container name the one-argument setData is used; otherwise the name goes to
        // every card.
        if (containerName == null)
            card.setData(items.get(position));
        else
            card.setData(items.get(position), containerName);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list of zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the item's hashCode, so equal items share an id; ids take effect only when
        // stable ids are enabled.
        return items.get(position).hashCode();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public CardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
