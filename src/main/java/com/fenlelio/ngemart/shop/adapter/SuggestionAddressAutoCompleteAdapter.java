/*
 * Supplies address suggestions to an auto-complete field and draws each row with a place name
 * above its address. The first filter pass snapshots the full address list, and every later pass
 * reads only that snapshot. performFiltering collects case-insensitive substring matches, and
 * publishResults copies them into the live list that getCount, getItem and getPosition read. Once
 * the snapshot exists, add writes into it, so new entries appear after the next filter run. Each
 * row pairs an address with the public name at the same index in a separate list.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenlelio.ngemart.shop.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAddressAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private Context context;
    private List<String> suggestionAddressList;
    /**
     * Null until the first filtering run, after which it holds the unfiltered addresses that every
     * filter pass searches.
     */
    private List<String> oriSuggestionAddressList;
    private List<String> publicNameList;

    public SuggestionAddressAutoCompleteAdapter(Context context, int resource, List<String> suggestionAddress, List<String> publicNameList) {
        super(context, resource, suggestionAddress);
        this.context = context;
        this.suggestionAddressList = suggestionAddress;
        this.publicNameList = publicNameList;
    }

    @Override
    public void add(@Nullable String object) {
        // After filtering has started, additions go to the snapshot so that publishResults does
        // not wipe them when it clears the live list.
        if (oriSuggestionAddressList != null) {
            oriSuggestionAddressList.add(object);
        } else {
            suggestionAddressList.add(object);
        }
    }

    @Override
    public int getCount() {
        // Counts the live list, which after filtering holds only the current matches.
        return suggestionAddressList.size();
    }

    @Nullable
    @Override
    public String getItem(int position) {
        return suggestionAddressList.get(position);
    }

    @Override
    public int getPosition(@android.support.annotation.Nullable String item) {
        return suggestionAddressList.indexOf(item);
    }

    @NonNull
    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {

        View v = convertView;

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_address_suggestion, parent, false);

            TextView lblPublicPlaceName = v.findViewById(R.id.lbl_public_place_name);
            TextView lblAddressName = v.findViewById(R.id.lbl_address_name);

            // Both lists are read at the same position, so position 2 shows the third public name
            // with the third address.
            String publicName = publicNameList.get(postion);
            String address = getItem(postion);

            lblPublicPlaceName.setText(publicName);
            lblAddressName.setText(address);

        } catch (Exception e) {
            // When building the row fails, the error is logged and a view is still returned: the
            // inflated row if inflation succeeded, otherwise convertView.
            e.printStackTrace();
        }

        return v;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return (String) resultValue;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults fResults) {
                // The live list is refilled in place, so getItem and getCount reflect the new
                // matches straight away.
                suggestionAddressList.clear();
                for (String product : (List<String>) fResults.values) {
                    suggestionAddressList.add(product);
                }
                // An empty result marks the data as invalid rather than changed.
                if (fResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on the filter's worker thread, and because the snapshot is
                // taken only once, later entries reach it only through add.
                if (oriSuggestionAddressList == null)
                    oriSuggestionAddressList = new ArrayList<String>(suggestionAddressList); // saves the original data in oriSuggestionAddressList

                List<String> filteredSuggestion = new ArrayList<String>();
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint yields no matches rather than the full list; the
                // constraint "Main" matches "12 main street" because both sides are lower-cased.
                if (constraint != null) {
                    // We implement here the filter logic
                    for (int i = 0; i < oriSuggestionAddressList.size(); i++) {
                        // Compare item in oriSuggestionAddressList and add matches to filteredSuggestion
                        if (constraint.length() > 0 && oriSuggestionAddressList.get(i).toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredSuggestion.add(oriSuggestionAddressList.get(i));
                        }
                    }
                }
                // publishResults uses count to choose between signalling a change and an
                // invalidation.
                filterResults.values = filteredSuggestion;
                filterResults.count = filteredSuggestion.size();
                return filterResults;
            }
        };
    }
}
