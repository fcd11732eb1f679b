/*
 * Shows one card per return order line: product name, ordered quantity and unit price, delivered
 * and returned quantities, a Base64 product photo and a return checkbox. The checkbox mirrors each
 * item's returnFlag and is enabled only for lines with something delivered. Clicks do not change
 * the data here. They go to the ItemClickCallback with the row's adapter position, so the callback
 * owner updates returnFlag and rebinds.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.ReturnOrderData;
import com.fenlelio.ngemart.shop.R;

import java.text.NumberFormat;
import java.util.List;

public class ReturnOrderRecyclerAdapter extends RecyclerView.Adapter<ReturnOrderRecyclerAdapter.ReturnOrderHolder> {
    private List<ReturnOrderData> returnOrderDataList;
    private LayoutInflater inflater;
    private ItemClickCallback itemClickCallback;

    public ReturnOrderRecyclerAdapter(List<ReturnOrderData> returnOrderDataList, Context context) {
        this.returnOrderDataList = returnOrderDataList;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference; no notify call is made, so the caller must refresh the view.
     */
    public void setListData(List<ReturnOrderData> returnOrderDataList) {
        this.returnOrderDataList = returnOrderDataList;
    }

    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public ReturnOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.card_return_order, parent, false);
        ReturnOrderHolder holder = new ReturnOrderHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ReturnOrderHolder holder, int position) {
        ReturnOrderData current = returnOrderDataList.get(position);
        holder.txt_product_name.setText(current.productName);
        // Grouping follows the default locale, e.g. quantity 3 at 15000 shows "3 x Rp 15,000"
        // where commas group digits.
        holder.txt_order_qty_price.setText(current.productQty + " x Rp " +
                NumberFormat.getNumberInstance().format(current.productPrice));
        // deliveredQty and returnQty are objects read with toString and intValue, so a null value
        // throws during binding.
        holder.txt_delivered_qty.setText(current.deliveredQty.toString());
        holder.txt_return_qty.setText(current.returnQty.toString());

        // Both branches set enabled and checked explicitly because a recycled holder still shows
        // the previous row's state.
        if(current.deliveredQty.intValue() > 0) {
            holder.item_checkbox.setEnabled(true);
            // returnFlag must be non-null; any value other than "Y" leaves the box unchecked.
            if(current.returnFlag.equals("Y")) {
                holder.item_checkbox.setChecked(true);
            }
            else{
                holder.item_checkbox.setChecked(false);
            }

        }
        else {
            holder.item_checkbox.setEnabled(false);
            holder.item_checkbox.setChecked(false);
        }

        // The photo is a Base64 image. When it is null or empty, the image view is left empty.
        holder.img_product_photo.setImageDrawable(null);
        if(current.productPhoto != null) {
            if(!"".equals(current.productPhoto)) {
                byte[] decodedString = Base64.decode(current.productPhoto, Base64.DEFAULT);
                // BitmapFactory returns null for bytes that are not an image, which leaves the
                // view empty; Base64.decode throws on text that is not Base64.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.img_product_photo.setImageBitmap(decodedByte);
            }
        }
    }

    @Override
    public int getItemCount() {
        return returnOrderDataList.size();
    }

    class ReturnOrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txt_product_name;
        private TextView txt_order_qty_price;
        private TextView txt_delivered_qty;
        private TextView txt_return_qty;
        private ImageView img_product_photo;
        private CheckBox item_checkbox;

        public ReturnOrderHolder(View itemView) {
            super(itemView);

            txt_product_name = (TextView) itemView.findViewById(R.id.tvProductName);
            txt_order_qty_price = (TextView) itemView.findViewById(R.id.tvProductPrice);
            txt_delivered_qty = (TextView) itemView.findViewById(R.id.txt_delivered_qty);
            txt_return_qty = (TextView) itemView.findViewById(R.id.txt_return_qty);
            img_product_photo = itemView.findViewById(R.id.imgProductPhoto);
            item_checkbox = itemView.findViewById(R.id.item_radioBtn);

            // Only the checkbox is wired, so tapping elsewhere on the card does nothing.
            item_checkbox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_radioBtn:
                    // The callback must be set before the first click. The position is passed on
                    // as is, including NO_POSITION during layout changes.
                    itemClickCallback.onCheckboxClick(getAdapterPosition());
                    break;
            }
        }
    }

    public interface ItemClickCallback {
        void onCheckboxClick(int p);
    }
}
