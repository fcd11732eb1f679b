/*
 * RecyclerView adapter whose rows are CardProductSuggestion cards inflated from the given layout
 * resource. The constructor requires the context to implement CardSuggestionListener and throws
 * otherwise. Each new card gets that context as its listener.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.shop.component.CardProductSuggestion;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.List;

public class CPRecyclerViewAdapter<T extends ProductData> extends ShopRecyclerViewAdapter {

    private CardProductSuggestion.CardSuggestionListener cpRecyclerViewListener;

    public CPRecyclerViewAdapter(Context context, int resource, List dataList) {
        super(context, resource, dataList);

        if (!(context instanceof CardProductSuggestion.CardSuggestionListener)) {
            // Failing here, when the adapter is built, keeps the cast to CardSuggestionListener in
            // onCreteHolder from failing later, when a card is created.
            throw new RuntimeException(context.toString()
                    + " must implement CardSuggestionListener ");
        } else {
            this.context = context;
        }
    }

    public void setCpRecyclerViewListener(CardProductSuggestion.CardSuggestionListener cpRecyclerViewListener) {
        this.cpRecyclerViewListener = cpRecyclerViewListener;
    }

    @Override
    protected void onCreteHolder(NgemartCardView cardView) {
        // The base setup runs first; the suggestion listener is attached after it.
        super.onCreteHolder(cardView);

        ((CardProductSuggestion)cardView).SetCardSuggestionListener((CardProductSuggestion.CardSuggestionListener)context);
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a CardProductSuggestion, or this cast throws
        // ClassCastException.
        CardProductSuggestion view = (CardProductSuggestion) LayoutInflater.
                from(parent.getContext()).inflate(resource, parent, false);

        RecyclerViewHolders rcv = new RecyclerViewHolders(view);
        // The holder wraps the card before the listener is attached; both refer to the same view.
        onCreteHolder(view);

        return rcv;
    }
}
