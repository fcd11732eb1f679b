/*
 * Fills rows for cart items, each showing its name, price with the shop's currency symbol, ordered
 * quantity and a Base64 photo. Alongside the ordered quantity it shows the quantity from
 * StockTransferData for the same product id. The stock part of a row is hidden unless some
 * transfer item matches that product. Any error from reading the currency symbol is reported, and
 * binding then goes on with an empty symbol.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.StockTransferData;
import com.fenlelio.ngemart.manager.interfaces.data.StockTransferItemData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.component.ShopInfo;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.text.NumberFormat;
import java.util.List;

public class ChangeQtyRecyclerAdapter extends RecyclerView.Adapter<ChangeQtyRecyclerAdapter.ItemListHolder>
{
    private List<CartItemData> cartItemDataList;
    /**
     * The transfer items in this object are searched by product id for every bound row.
     */
    private StockTransferData stockTransferData;

    private LayoutInflater inflater;
    private Context context;

    public ChangeQtyRecyclerAdapter(List<CartItemData> cartItemDataList, StockTransferData stockTransferData, Context context)
    {
        this.context = context;
        this.cartItemDataList = cartItemDataList;
        this.stockTransferData = stockTransferData;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListData(List<CartItemData> cartItemDataList)
    {
        this.cartItemDataList = cartItemDataList;
    }

    @Override
    public ChangeQtyRecyclerAdapter.ItemListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.card_invalid_stock_qty, parent, false);
        ChangeQtyRecyclerAdapter.ItemListHolder viewHolder = new ChangeQtyRecyclerAdapter.ItemListHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChangeQtyRecyclerAdapter.ItemListHolder holder, int position)
    {
        CartItemData cartItemData = cartItemDataList.get(position);

        int price = cartItemData.price;
        int qty = cartItemData.qty;

        // The price is formatted in the default locale and then every comma is swapped for a dot;
        // for example, 12500 formatted as "12,500" becomes "12.500".
        String productPriceText = NumberFormat.getNumberInstance().format(price).replace(",",".");

        // The empty default means a ShopInfo failure still prices the row, just with a leading
        // space instead of a symbol.
        String currencySymbol = "";
        try
        {
            ShopInfo shopInfo = new ShopInfo(context);
            currencySymbol = shopInfo.getCurrencySymbol();
        }
        catch (Exception ex)
        {
            if (this.context instanceof NgemartActivity)
                ((NgemartActivity) context).showErrorSnackBar(ex);
            else
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        holder.tvProductName.setText(cartItemData.productName);
        holder.tvProductPrice.setText(currencySymbol + " " + productPriceText + ",-");
        holder.tvOrderQty.setText(NumberFormat.getNumberInstance().format(qty));

        if (cartItemData.productImg != null && !"".equals(cartItemData.productImg))
        {
            byte[] imgByte = Base64.decode(cartItemData.productImg, 0);
            Bitmap productBitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);

            holder.imgProductPhoto.setImageBitmap(productBitmap);
        }
        else
        {
            holder.imgProductPhoto.setImageDrawable(null);
        }

        // The container is hidden first so a recycled row does not keep the previous row's stock.
        // The loop does not break, so with duplicate product ids the last matching item's qty is
        // the one shown.
        holder.stockQtyContainer.setVisibility(View.GONE);
        for (StockTransferItemData stockTransferItem : stockTransferData.items)
        {
            if (stockTransferItem.productId.equals(cartItemData.productId))
            {
                holder.stockQtyContainer.setVisibility(View.VISIBLE);
                holder.tvStockQty.setText(stockTransferItem.qty.toString());
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return cartItemDataList.size();
    }

    class ItemListHolder extends RecyclerView.ViewHolder
    {
        private TextView tvOrderQty;
        private TextView tvStockQty;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private ImageView imgProductPhoto;
        private LinearLayout stockQtyContainer;

        public ItemListHolder(View itemView)
        {
            super(itemView);
            try
            {
                tvOrderQty = (TextView) itemView.findViewById(R.id.tvOrderQty);
                tvStockQty = (TextView) itemView.findViewById(R.id.tvStockQty);
                tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
                tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
                imgProductPhoto = (ImageView) itemView.findViewById(R.id.imgProductPhoto);
                stockQtyContainer = (LinearLayout) itemView.findViewById(R.id.stockQtyContainer);
            }
            catch (Exception ex)
            {
                // The rethrow passes any lookup or cast failure on to onCreateViewHolder
                // unchanged.
                throw ex;
            }
        }
    }
}
