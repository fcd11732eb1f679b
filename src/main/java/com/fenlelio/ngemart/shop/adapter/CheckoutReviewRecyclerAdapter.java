/*
 * Builds a list of cart items for checkout review with no click handling. Each row shows the
 * product name, the quantity followed by " x", the price with a fixed "Rp" prefix, and a photo
 * decoded from the item's Base64 image. setListData replaces the backing list without notifying
 * the adapter, so callers must refresh it themselves.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.shop.R;

import java.text.NumberFormat;
import java.util.List;

public class CheckoutReviewRecyclerAdapter extends
        RecyclerView.Adapter<CheckoutReviewRecyclerAdapter.ItemHolder>
{
    private List<CartItemData> cartItemDataList;
    private LayoutInflater inflater;

    public CheckoutReviewRecyclerAdapter(
            List<CartItemData> cartItemDataList,
            Context context
    )
    {
        this.cartItemDataList = cartItemDataList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListData(List<CartItemData> cartItemDataList)
    {
        this.cartItemDataList = cartItemDataList;
    }

    @Override
    public CheckoutReviewRecyclerAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.card_history_detail, parent, false);
        CheckoutReviewRecyclerAdapter.ItemHolder viewHolder = new CheckoutReviewRecyclerAdapter.ItemHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CheckoutReviewRecyclerAdapter.ItemHolder holder, int position)
    {
        CartItemData cartItemData = cartItemDataList.get(position);

        int price = cartItemData.price;
        int qty = cartItemData.qty;

        // The number is formatted in the default locale and commas are then replaced with dots;
        // for example, 7500 as "7,500" becomes "7.500".
        String productPriceText = NumberFormat.getNumberInstance().format(price).replace(",",".");

        holder.txt_product_name.setText(cartItemData.productName);
        // A quantity of 2 shows as "2 x", with the grouping of the default locale.
        holder.txt_product_qty.setText(NumberFormat.getNumberInstance().format(qty) + " x");
        // The "Rp" prefix is hard-coded here, not read from ShopInfo.
        holder.txt_product_price.setText("Rp " + productPriceText + ",-");

        // Only a non-empty image string is decoded. Otherwise the ImageView is cleared.
        if (cartItemData.productImg != null && !"".equals(cartItemData.productImg))
        {
            byte[] imgByte = Base64.decode(cartItemData.productImg, 0);
            Bitmap productBitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);

            holder.img_product_photo.setImageBitmap(productBitmap);
        }
        else
        {
            holder.img_product_photo.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount()
    {
        return cartItemDataList.size();
    }

    /**
     * The four views are looked up once per inflated card, and every bind reuses them.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView img_product_photo;
        private TextView txt_product_name;
        private TextView txt_product_qty;
        private TextView txt_product_price;

        /**
         * The ids are those of the card_history_detail layout that onCreateViewHolder inflates.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            txt_product_name = (TextView) itemView.findViewById(R.id.tvProductName);
            txt_product_price = (TextView) itemView.findViewById(R.id.tvProductPrice);
            img_product_photo = (ImageView) itemView.findViewById(R.id.imgProductPhoto);
            txt_product_qty = (TextView) itemView.findViewById(R.id.tvProductQty);
        }
    }
}
