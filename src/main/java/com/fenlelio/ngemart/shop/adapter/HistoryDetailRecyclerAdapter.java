/*
 * Lists the products of one receipt, each row showing name, quantity, formatted price and a small
 * product photo. Binding reads the row's receipt detail and formats the price with a currency
 * symbol read from stored balance data. It looks up the photo first in the in-memory preview cache
 * and then in local storage. Any exception thrown while binding a row is shown in a modal dialog
 * titled with the exception message instead of being rethrown.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.LruCache.ProductImagePreviewCache;
import com.fenlelio.ngemart.manager.ProductImageSmallManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImagePreview;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.ReceiptDetailBaseData;
import com.fenlelio.ngemart.shop.R;

import java.text.DecimalFormat;
import java.util.List;

public class HistoryDetailRecyclerAdapter extends RecyclerView.Adapter<HistoryDetailRecyclerAdapter.HistoryDetailHolder> {

    private List<ReceiptDetailBaseData> receiptBaseDetailDataList;
    private LayoutInflater inflater;
    private ProductImageSmallManager productImageSmallManager;
    private Context context;

    public <T extends ReceiptDetailBaseData> HistoryDetailRecyclerAdapter(List<T> receiptDetailDataList, Context context){
        // The list is only read through get and size, so treating a list of a subtype as a list of
        // the base type works here.
        this.receiptBaseDetailDataList = (List<ReceiptDetailBaseData>) receiptDetailDataList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public HistoryDetailRecyclerAdapter.HistoryDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_history_detail, parent, false);
        HistoryDetailHolder holder = new HistoryDetailHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(HistoryDetailRecyclerAdapter.HistoryDetailHolder holder, int position) {
        try {
            ReceiptDetailBaseData orderHistoryInfo = receiptBaseDetailDataList.get(position);
            // intValue drops any fractional part of the quantity, so the row always shows a whole
            // number.
            int qty = orderHistoryInfo.productQty.intValue();
            //to make a comma for thousand value and remove floating number
            DecimalFormat myFormatter = new DecimalFormat("#,###");
            // With "#,###" the price is rounded to a whole number and grouped by thousands using
            // the default locale. Where commas group, 1500000 becomes "1,500,000", then
            // "1.500.000", and the text reads "Rp. 1.500.000,-" when no balance data is stored.
            String totalPrice = GetCurrencySymbol() +
                    myFormatter.format(orderHistoryInfo.productPrice)
                            .replace(",", ".") +
                    ",-";

            holder.txt_product_name.setText(orderHistoryInfo.productName);
            holder.txt_product_qty.setText(qty + " x ");
            holder.txt_product_price.setText(totalPrice);
            // A new manager is created on every bind and stored in the field, so the field refers
            // to the one used by the latest bind.
            productImageSmallManager = new ProductImageSmallManager(context);

            // The memory cache is checked first, then local storage. If neither has an image, the
            // ImageView is cleared.
            ProductImagePreview productImage =
                    ProductImagePreviewCache.GetProductImageFromMemCache(orderHistoryInfo.productId);
            if (productImage == null) {
                ProductImageSmallData data =
                        productImageSmallManager.getPictureLocally(orderHistoryInfo.productId);
                if (data != null) {
                    productImage = new ProductImagePreview(data);
                }
            }

            if (productImage != null && productImage.imageSmallFront != null) {
                holder.img_product_photo.setImageBitmap(productImage.imageSmallFront);
            } else {
                // Clearing the image is needed because holders are recycled; without it a row with
                // no photo would show the photo of the row it last held.
                holder.img_product_photo.setImageDrawable(null);
            }
        } catch (Exception e) {
           showErrorDialogInAdapter(e);
        }
    }

    private String GetCurrencySymbol() throws Exception {
        // Fallback used when no balance data is stored. Stored data replaces it as is, so any
        // spacing after the symbol must come from the stored value.
        String currencySymbol = "Rp. ";
        BalanceManager balanceManager = new BalanceManager(context);
        BalanceData balanceData = balanceManager.getBalanceData();
        if (balanceData != null) {
            currencySymbol = balanceData.currencySymbol;
        }
        return currencySymbol;
    }

    @Override
    public int getItemCount() {
        return receiptBaseDetailDataList.size();
    }

    public void showErrorDialogInAdapter(Exception exception) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be closed with back or an outside tap; only its OK button dismisses
        // it.
        builder.setCancelable(false)
                .setTitle(exception.getMessage())
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    class HistoryDetailHolder extends RecyclerView.ViewHolder {

        private TextView txt_product_name;
        private TextView txt_product_qty;
        private ImageView img_product_photo;
        private TextView txt_product_price;

        public HistoryDetailHolder(View itemView) {
            super(itemView);

            txt_product_name = (TextView) itemView.findViewById(R.id.tvProductName);
            txt_product_price = (TextView) itemView.findViewById(R.id.tvProductPrice);
            img_product_photo = (ImageView) itemView.findViewById(R.id.imgProductPhoto);
            txt_product_qty = (TextView) itemView.findViewById(R.id.tvProductQty);
        }

    }
}
