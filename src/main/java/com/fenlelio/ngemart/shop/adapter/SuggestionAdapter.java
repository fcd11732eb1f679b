/*
 * Lists search suggestions or search history rows and binds only each item's name. A row tap goes
 * to layoutOnClickListener. On history rows, a remove button goes to rowButtonSearchClickListener.
 * Both receive the adapter position, the SuggestionData item and the clicked view. Whether a
 * holder looks like a suggestion or a history row depends on the type of the list's first item at
 * the time the holder is created, not on the row being bound.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.SuggestionData;
import com.fenlelio.ngemart.shop.R;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder>{
    private Context context;
    private List<SuggestionData> suggestionDataList;
    private rowButtonSearchClickListener buttonSearchClickListener;
    private layoutOnClickListener layoutListener;
    
    public SuggestionAdapter(Context context, List<SuggestionData> suggestionDataList) {
        this.context = context;
        this.suggestionDataList = suggestionDataList;
    }

    @Override
    public SuggestionAdapter.SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_suggestion, parent, false);
        SuggestionHolder holder = new SuggestionHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(SuggestionAdapter.SuggestionHolder holder, int position) {
        SuggestionData current = suggestionDataList.get(position);
        // Only the name is rebound, so a recycled holder keeps the icon and button state it was
        // given when created.
        holder.tvProductName.setText(current.name);
    }

    @Override
    public int getItemCount() {
        return suggestionDataList.size();
    }

    class SuggestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imgBanner;
        TextView tvProductName;
        RelativeLayout relativeLayout;
        ImageButton btnRemoveHistory;
        
        SuggestionHolder(View itemView){
            super(itemView);
            
            imgBanner = itemView.findViewById(R.id.imgBanner);
            tvProductName = itemView.findViewById(R.id.tvSuggestionProduct);
            relativeLayout = itemView.findViewById(R.id.rTvLayout);
            relativeLayout.setOnClickListener(this);
            btnRemoveHistory = itemView.findViewById(R.id.btnRemoveHistory);

            // Reads item 0, so the list must be non-empty with a non-null type when holders are
            // created. Type "S" gives a tinted arrow icon with 10 pixel padding and a hidden
            // remove button; any other type shows and wires the remove button.
            if(suggestionDataList.get(0).type.equals("S")) {
                imgBanner.setImageResource(R.drawable.ic_call_made);
                imgBanner.setColorFilter(ContextCompat.getColor(context, R.color.color_text_title_light));
                imgBanner.setPadding(10,10,10,10);

                btnRemoveHistory.setVisibility(View.GONE);
            }
            else {
                btnRemoveHistory.setVisibility(View.VISIBLE);
                btnRemoveHistory.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (view.getId()){
                case R.id.btnRemoveHistory:
                    // Both listeners must be set before any click. getAdapterPosition returns -1
                    // while the row is being removed, so such clicks are ignored above.
                    buttonSearchClickListener.onRowButtonClick(getAdapterPosition(),suggestionDataList.get(getAdapterPosition()),view);
                    break;

                case R.id.rTvLayout:
                    layoutListener.onLayoutClick(getAdapterPosition(), suggestionDataList.get(getAdapterPosition()),view);
                    break;
            }
        }
    }

    /**
     * The listener is only reached from holders built while the first item's type was not "S",
     * since only those wire the remove button.
     */
    public void SetButtonOnClick(SuggestionAdapter.rowButtonSearchClickListener listener) {
        buttonSearchClickListener = listener;
    }

    public interface rowButtonSearchClickListener{
        /**
         * object is the SuggestionData at that position.
         */
        public void onRowButtonClick(int position, Object object, View view);
    }

    public void SetLayoutOnClick(SuggestionAdapter.layoutOnClickListener listener) {
        layoutListener = listener;
    }

    public interface layoutOnClickListener{
        /**
         * object is the SuggestionData of the tapped row.
         */
        public void onLayoutClick(int position, Object object, View view);
    }
}
