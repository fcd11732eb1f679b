package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.manager.interfaces.data.Couriers;
import com.fenlelio.ngemart.shop.R;

import java.util.List;

/**
 * Spinner adapter over a list of Couriers. The closed spinner and its dropdown rows are both built
 * from the same row layout, which holds the courier image and name.
 */
public class CourierSpinnerAdapter extends ArrayAdapter<Couriers> {
    private List<Couriers> couriersList;
    private LayoutInflater inflater;
    private Context context;
    private int resource;

    public CourierSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<Couriers> couriersList) {
        super(context, resource, couriersList);
        this.couriersList = couriersList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resource = resource;
        this.context = context;
    }

    @Override
    public int getCount() {
        return couriersList.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // This goes through the dropdown builder so that the selected item also shows the courier
        // image, not just the name.
        return createDropDownItemView(position,convertView,parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {
        return createDropDownItemView(position, convertView, parent);
    }

    /**
     * Matches courierId ignoring case and returns the index of the first match, or -1 if there is
     * none. id must not be null.
     */
    public int getPositionById(String id) {
        for (Couriers couriers : couriersList) {
            if (couriers.courierId != null && couriers.courierId.toLowerCase().equals(id.toLowerCase()))
            {
                int index = couriersList.indexOf(couriers);
                return index;
            }
        }
        return -1;
    }

    private View createItemView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        try {
            View view = inflater.inflate(resource, parent, false);
            ImageView iv_courier_image = (ImageView) view.findViewById(R.id.iv_courier_image);
            TextView tv_couriers = (TextView) view.findViewById(R.id.tv_couriers); //initialize text view and get its reference
            tv_couriers.setText(couriersList.get(position).courierName); //get data along with position
            return view;
        }
        catch (Exception ex)
        {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    private View createDropDownItemView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = inflater.inflate(resource, parent, false);
        try {
            ImageView iv_courier_image = (ImageView) view.findViewById(R.id.iv_courier_image);
            // The image is set only when courierId is non-empty and there is an image. Otherwise the
            // ImageView keeps whatever visibility the layout gives it.
            if (couriersList.get(position).courierId != null && !couriersList.get(position).courierId.equals("")
                    && couriersList.get(position).image != null)
            {
                iv_courier_image.setImageBitmap(GetBitmap(couriersList.get(position).image));
                iv_courier_image.setVisibility(View.VISIBLE);
            }
            TextView tv_couriers = (TextView) view.findViewById(R.id.tv_couriers); //initialize text view and get its reference
            tv_couriers.setText(couriersList.get(position).courierName); //get data along with position
            return view;
        }
        catch (Exception ex)
        {
            // Any failure while building the row shows its message as a toast, and the row is
            // returned as far as it was built.
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            return view;
        }
    }

    /**
     * Mengambil dan mengkonversi data bitmap menjadi byte, selanjutnya mengkonversi byte menjadi data bitmap
     * @param base64Image Strings
     * @throws Exception
     * @return Bitmap
     */
    private Bitmap GetBitmap(String base64Image) throws Exception {
        byte[] byteImage;
        Bitmap b;
        // An empty string falls back to the no_image drawable. The caller never passes null.
        if (base64Image.isEmpty()) {
            BitmapDrawable icon = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.no_image);
            b = icon.getBitmap();
        } else {
            byteImage = ConvertString64ToBytes(base64Image);
            b = ConvertByteToBitmap(byteImage);
        }
        return b;
    }

    private Bitmap ConvertByteToBitmap(byte[] decodedString) throws Exception {
        Bitmap decodedByte;
        try {
            // Bytes that are not a valid image give a null Bitmap rather than an exception. Any
            // other exception is passed up unchanged.
            decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            throw e;
        }
        return decodedByte;
    }

    private byte[] ConvertString64ToBytes(String base64Image) throws Exception {
        byte[] decodedString;
        try {
            // Base64.DEFAULT tolerates line breaks in the input. Malformed input throws
            // IllegalArgumentException up to the caller.
            decodedString = Base64.decode(base64Image, Base64.DEFAULT);
        } catch (Exception e) {
            throw e;
        }
        return decodedString;
    }
}
