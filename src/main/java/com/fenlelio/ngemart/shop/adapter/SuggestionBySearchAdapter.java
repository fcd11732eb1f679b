/*
 * Holds only an inner RecyclerView view holder that passes its row view to the superclass.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SuggestionBySearchAdapter {

    class SuggestionBySearchHolder extends RecyclerView.ViewHolder {
        public SuggestionBySearchHolder(View view) {
            super(view);
        }

    }
}
