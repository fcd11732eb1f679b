/*
 * Adapter for an auto-complete field that suggests AreaData entries whose name contains the typed
 * text, ignoring case. dataList holds the rows on display. On the first filtering, oriDataList
 * takes a copy of it, and every later search runs against that copy. publishResults then refills
 * dataList in place with the matches. After that copy exists, add and remove change only the copy,
 * so their effect shows at the next search.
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

import com.fenlelio.ngemart.manager.interfaces.data.AreaData;
import com.fenlelio.ngemart.shop.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteArrayAdapter extends ArrayAdapter<AreaData> implements Filterable  {

    Context context;
    private List<AreaData> dataList;
    /**
     * Null until the first filtering; from then on it is the full list that searches run against.
     */
    private List<AreaData> oriDataList;

    public AutoCompleteArrayAdapter(Context context, int resource, List<AreaData> objects) {
        super(context, resource, objects);
        this.context = context;
        this.dataList = objects;
    }

    @Override
    public void add(AreaData object) {
        // Once the copy exists, new items go into it and appear only in later search results, not
        // in the rows shown now.
        if(oriDataList != null) {
            oriDataList.add(object);
        }else {
            dataList.add(object);
        }
    }

    @Override
    public void remove(AreaData object) {
        if(oriDataList != null){
            oriDataList.remove(object);
        }else {
            dataList.remove(object);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public AreaData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getPosition(AreaData item) {
        return dataList.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        try {
            // A fresh row is inflated on every call; convertView is returned only when inflation
            // fails.
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inf.inflate(R.layout.row_area_search, parent, false);
        } catch (Exception ex) {
            ex.printStackTrace();
            return convertView;
        }

        try {
            // If binding fails, the error is printed and the row is returned without a name.
            AreaData drowsiData = getItem(position);
            String nama = drowsiData.name;
            TextView lblNama = (TextView) rowView.findViewById(R.id.lbl_name);
            lblNama.setText( nama);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // A new Filter is made on each call, but all of them read and write the same oriDataList
        // and dataList.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // keep a copy of the full list so filtering can be repeated
                if(oriDataList == null){
                    oriDataList = new ArrayList<>(dataList);
                }

                List<AreaData> FilteredArrList = new ArrayList<>();
                FilterResults results = new FilterResults();

                // A null or empty constraint matches nothing, so the suggestion list ends up empty
                // rather than full.
                if(constraint != null) {

                    for(int i = 0; i< oriDataList.size(); i++){
                        if(constraint.length() >0 ){
                            // Example: the constraint "AREA" matches the name "North Area",
                            // because both sides are lower-cased before contains is checked.
                            if(oriDataList.get(i).name.toLowerCase().contains(constraint.toString().toLowerCase())){
                                FilteredArrList.add(oriDataList.get(i));
                            }
                        }

                    }

                }

                results.values = FilteredArrList;
                results.count = FilteredArrList.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The displayed list is emptied and refilled in place with the matches from
                    // performFiltering.
                    dataList.clear();

                    for (AreaData data : (List<AreaData>) results.values){
                        dataList.add(data);
                    }

                // With matches, the view is told the data changed; with none, it is told the data
                // is invalid.
                if(results.count > 0){
                    notifyDataSetChanged();
                }else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a suggestion puts the area's name into the text field.
                return ((AreaData)resultValue).name;
            }
        };

        return filter;
    }

    public AreaData getData(int i) {
        // Same result as getItem; reads the currently filtered list.
        return dataList.get(i);
    }
}
