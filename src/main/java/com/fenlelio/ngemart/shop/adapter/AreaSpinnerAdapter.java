/*
 * Spinner adapter over a list of AreaData that displays area names in plain TextViews. One index
 * is a placeholder: the closed spinner still shows its name, but its drop-down row is collapsed so
 * it can't be picked from the list. Each call creates a new TextView, and convertView is not
 * reused.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.AreaData;

import java.util.List;

public class AreaSpinnerAdapter extends ArrayAdapter<AreaData> {

    private List<AreaData> areaDataList;
    private Context context;
    /**
     * Index whose drop-down row is hidden; a value outside the list, such as -1, hides no row
     * because no position ever equals it.
     */
    private int placeholderItemIndex;

    public AreaSpinnerAdapter(Context context, int textViewResourceId, List<AreaData> areaDataList, int placeholderItemIndex) {
        super(context, textViewResourceId, areaDataList);
        this.context = context;
        this.areaDataList = areaDataList;
        this.placeholderItemIndex = placeholderItemIndex;
    }

    @Override
    public int getCount() {
        // Count comes straight from the list given to the constructor, so changes made to that
        // list show up here.
        return areaDataList.size();
    }

    public AreaData getAreaData(int index) {
        // Like the two accessors below, this throws IndexOutOfBoundsException for an index outside
        // the list.
        return areaDataList.get(index);
    }

    public String getAreaId(int index) {
        return areaDataList.get(index).id;
    }

    public String getAreaName(int index) {
        return areaDataList.get(index).name;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView txtView = null;

        txtView = new TextView(context);
        txtView.setTextColor(Color.parseColor("#ff9332"));
        // The selected item, the placeholder included, is shown by its area name.
        txtView.setText(getAreaName(position));

        txtView.setPadding(0,0,0,0);

        return txtView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView txtView;
        if (position == this.placeholderItemIndex){
            // hide the placeholder entry in the drop-down list
            txtView = new TextView(getContext());
            txtView.setHeight(0);
            txtView.setVisibility(View.GONE);
        }else {
            txtView = new TextView(getContext());
            txtView.setTextColor(Color.parseColor("#a78f64"));

            txtView.setText(getAreaName(position));
            // setPadding takes pixels, so the spacing changes with screen density.
            txtView.setPadding(16,16,16,16);
        }

        return  txtView;
    }
}
