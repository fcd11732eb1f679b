/*
 * Backs an autocomplete field with product search results. The list shown, idDataList, is the very
 * list passed to the constructor, and the filter replaces its contents with the result of a
 * keyword lookup through ProductIdListManager. On the first filtering a copy of the starting list
 * is saved in oriIdDataList, and from then on add and remove change that copy instead of the shown
 * list. getCount, getItem and getView read idDataList directly rather than ArrayAdapter's own
 * storage.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.ProductIdListManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData;
import com.fenlelio.ngemart.shop.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<ProductIdListData> implements Filterable {
    private List<ProductIdListData> idDataList;
    private List<ProductIdListData> oriIdDataList;
    private Context context;
    private int resourse;

    public SearchHistoryAdapter(Context context, int resource, List<ProductIdListData> idDataList) {
        super(context, resource, idDataList);
        this.context = context;
        this.resourse = resource;
        this.idDataList = idDataList;
    }

    @Override
    public void add(ProductIdListData object) {
        // Once a filter has run, added items go only to the saved copy and do not appear in the
        // dropdown; no notify call is made here.
        if (oriIdDataList != null) {
            this.oriIdDataList.add(object);
        } else {
            this.idDataList.add(object);
        }
    }

    @Override
    public void remove(ProductIdListData object) {
        if (oriIdDataList != null) {
            this.oriIdDataList.remove(object);
        } else {
            this.idDataList.remove(object);
        }
    }

    @Override
    public int getCount() {
        return idDataList.size();
    }

    @Override
    public ProductIdListData getItem(int position) {
        return idDataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, ignoring convertView. The layout must contain
            // tvSuggestionProduct, and any failure is only printed before whatever convertView
            // holds is returned.
            convertView = inflater.inflate(resourse, parent, false);

            //Handle TextView and display string from your list
            String data = getItem(position).name;
            TextView product_name = (TextView)convertView.findViewById(R.id.tvSuggestionProduct);
            product_name.setText(data);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a suggestion puts the product name, not the object's string form, into
                // the text field.
                return ((ProductIdListData)resultValue).name;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on a background thread, so the lookup and the copy below
                // happen off the UI thread.
                List<ProductIdListData> idData = new ArrayList<>();
                FilterResults filterResults = new FilterResults();

                try {
                    if (oriIdDataList == null) {
                        // The copy is taken once, so it keeps the list as it stood before the
                        // first filtering.
                        oriIdDataList = new ArrayList<>(idDataList); // keep a copy of the original data
                    }

                    // The keyword needs more than three characters: "milk" runs a lookup, while
                    // "tea" or a null constraint yields an empty result.
                    if (constraint != null && constraint.length() > 3) {
                        ProductIdListManager manager = new ProductIdListManager(context);

                        idData = manager.GetProductIdDataByKeyWord(constraint.toString());
                    }

                    filterResults.values = idData;
                    filterResults.count = idData.size();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                // After an exception the results keep null values and a count of 0, which
                // publishResults treats as no matches.
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread; clearing this list also empties the list
                // the caller passed in, since it is the same object.
                idDataList.clear();

                if (results.values != null && results.count > 0) {
                    for (ProductIdListData object : (List<ProductIdListData>) results.values) {
                        idDataList.add(object);
                    }
                }

                if (results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    // With no matches, observers are told the data is invalid rather than changed.
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
