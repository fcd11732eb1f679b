/*
 * Supplies the courier service types to a spinner-style ArrayAdapter. Both the collapsed view and
 * the drop-down rows show each entry's serviceName in the resource layout passed to the
 * constructor. getPositionById turns a service type id into a list index, so callers can preselect
 * an entry.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.CouriersServiceTypeCost;
import com.fenlelio.ngemart.shop.R;

import java.util.List;

public class CourierServiceTypeAdapter extends ArrayAdapter<CouriersServiceTypeCost>
{
    /**
     * The same list is also given to the superclass; getCount and the row views read this field.
     */
    private List<CouriersServiceTypeCost> serviceTypeList;

    private LayoutInflater inflater;
    /**
     * This is the row layout inflated for both the collapsed and the drop-down views. It must
     * contain tv_service_type.
     */
    private int resource;

    public CourierServiceTypeAdapter(
            @NonNull Context context,
            int resource, @NonNull List<CouriersServiceTypeCost> serviceTypeList)
    {
        super(context, resource, serviceTypeList);

        this.serviceTypeList = serviceTypeList;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        this.resource = resource;
    }

    @Override
    public int getCount()
    {
        return serviceTypeList.size();
    }

    @Override
    @NonNull
    public View getView(int position,
                        @Nullable View convertView,
                        @NonNull ViewGroup parent)
    {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent)
    {
        return createItemView(position, convertView, parent);
    }

    /**
     * Matching ignores case, so "REG" finds an entry whose id is "reg". Entries with a null id are
     * skipped, and -1 means no match. The argument itself must not be null, since it is
     * lower-cased for each entry that has an id.
     */
    public int getPositionById(String serviceTypeId)
    {
        for (CouriersServiceTypeCost serviceType : serviceTypeList)
        {
            if (serviceType.serviceTypeId != null && serviceType.serviceTypeId.toLowerCase().equals(serviceTypeId.toLowerCase()))
            {
                return serviceTypeList.indexOf(serviceType);
            }
        }

        return -1;
    }


    /**
     * A new view is inflated on every call, and convertView is not reused.
     */
    private View createItemView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent)
    {
        // Bentuk viewnya di-inflate, ditemukan berdasarkan Id-nya
        View view = inflater.inflate(resource, parent, false);

        TextView txt_service_type =
                (TextView) view.findViewById(R.id.tv_service_type);

        txt_service_type.setText(serviceTypeList.get(position).serviceName);

        return view;
    }
}
