/*
 * Fills the rows of a checkout review list from CheckoutItemReviewData. Each row shows the price,
 * line total, stock and ordered quantity, plus a photo decoded from the matching cart item's
 * Base64 image. The product name and pack info come from a local product lookup, or from a
 * background ProductDataTask when the product is not stored locally. The add and reduce controls
 * switch to alert styling whenever the ordered quantity is above stock. Clicks are passed to an
 * ItemClickCallback by adapter position. Failures while binding are reported through
 * NgemartActivity's snackbar when the context is one, and through a Toast otherwise.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutItemReviewData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.component.ShopInfo;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.List;

public class CartListReviewRecyclerAdapter extends RecyclerView.Adapter<CartListReviewRecyclerAdapter.CartListHolder>
{
    /**
     * The rows are read from this list by position when binding, counting and handling clicks.
     * setListData swaps the reference without calling any notify method, so the caller has to
     * notify the adapter itself.
     */
    private List<CheckoutItemReviewData> checkoutItemReviewDataList;
    private LayoutInflater inflater;
    /**
     * holder and cardPosition keep the row bound most recently, which SetProductInfo reads while
     * that row is bound.
     */
    private CartListHolder holder;
    /**
     * onClick calls this directly, so it has to be set before any row can be clicked.
     */
    private ItemClickCallback itemClickCallback;
    /**
     * The Activity or other context is used to build managers, read resources and show errors.
     */
    private Context context;
    private int cardPosition;
    /**
     * This is written only by the fetch listener, which then reads the fetched product back from
     * it.
     */
    private ProductData productData;
    /**
     * A new instance is made on every bind. SetProductInfo uses it, and so do fetch listeners that
     * finish later.
     */
    private ProductManager productManager;

    public CartListReviewRecyclerAdapter(List<CheckoutItemReviewData> checkoutItemReviewDataList, Context context)
    {
        this.context = context;
        this.checkoutItemReviewDataList = checkoutItemReviewDataList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListData(List<CheckoutItemReviewData> checkoutItemReviewDataList)
    {
        this.checkoutItemReviewDataList = checkoutItemReviewDataList;
    }

    public void setItemClickCallback(final ItemClickCallback itemClickCallback)
    {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public CartListReviewRecyclerAdapter.CartListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.card_cart_review_list, parent, false);
        CartListReviewRecyclerAdapter.CartListHolder viewHolder = new CartListReviewRecyclerAdapter.CartListHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CartListReviewRecyclerAdapter.CartListHolder holder, int cardPosition)
    {
        try
        {
            // Both fields are set before SetProductInfo, because SetProductInfoFromLocal writes
            // into this.holder.
            this.cardPosition = cardPosition;
            this.holder = holder;

            CheckoutItemReviewData checkoutItemReviewData = checkoutItemReviewDataList.get(cardPosition);
            // This must be assigned before SetProductInfo runs, since that method and its helpers
            // use the field.
            productManager = new ProductManager(context);

            double price = checkoutItemReviewData.price;
            double qty = checkoutItemReviewData.qtyOrder;

            String productPriceText = Common.GetNumberSignedWithoutFractionFormat().format(price);
            // price and qtyOrder are doubles, so the line total is computed in double; for
            // example, price 12500 and qty 3 give 37500 before Common's formatter turns it into
            // text.
            String totalPriceText = Common.GetNumberSignedWithoutFractionFormat().format(qty * price);

            this.SetProductInfo(checkoutItemReviewData.productId);
            
            ShopInfo shopInfo = new ShopInfo(context);
            String currencySymbol = shopInfo.getCurrencySymbol();
            // The text is the currency symbol, a space, the formatted number, then ",-".
            holder.tvProductPrice.setText(currencySymbol + " " + productPriceText + ",-");
            holder.tvTotalProductPrice.setText(currencySymbol + " " + totalPriceText + ",-");

            holder.tvStock.setText(Common.GetNumberSignedWithoutFractionFormat().format(checkoutItemReviewData.stock));
            holder.tvQtyCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(qty));

            // The photo comes from the cart item, not the review data. When there is no cart item
            // or no image, the ImageView is cleared.
            CartItemData cartItemData = new CartItemManager(this.context).GetCartItemDataByProductId(checkoutItemReviewData.productId);
            if (cartItemData != null)
            {
                if (cartItemData.productImg != null && !"".equals(cartItemData.productImg))
                {
                    // Flag 0 is Base64.DEFAULT. Malformed Base64 throws IllegalArgumentException,
                    // which the catch below reports. Bytes that are not an image make
                    // decodeByteArray return null, which leaves the view empty.
                    byte[] imgByte = Base64.decode(cartItemData.productImg, 0);
                    Bitmap productBitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);

                    holder.imgProductPhoto.setImageBitmap(productBitmap);
                }
                else
                    holder.imgProductPhoto.setImageDrawable(null);
            }
            else
                holder.imgProductPhoto.setImageDrawable(null);

            // Views are recycled, so both the alert and the normal styling are set explicitly on
            // every bind.
            this.SetButtonReviewQtyBackground(holder, checkoutItemReviewData);
        }
        catch (Exception ex)
        {
            // Any exception stops the bind part way through. The row keeps whatever was set before
            // the failure, and the error is shown to the user.
            if (context instanceof NgemartActivity)
                ((NgemartActivity) context).showErrorSnackBar(ex);
            else
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A product found locally fills the row at once. Otherwise the name and info are filled in
     * later by an asynchronous fetch.
     */
    private void SetProductInfo(String product_id) throws Exception
    {
        ProductData productData = productManager.GetProductFromLocal(product_id);

        if (productData != null)
            SetProductInfoFromLocal(productData);
        else
            GetProductDataTask(product_id);
    }

    private void SetProductInfoFromLocal(ProductData productData) throws Exception
    {
        // The boolean passed last to getPackAndSellingUnit is always false in this adapter.
        String productInfo = productManager.getPackAndSellingUnit(productData.pack, productData.sellingUnit, productData.content, productData.unit, productData.sizeInfo, false);

        this.holder.tvProductInfo.setText(productInfo);
        this.holder.tvProductName.setText(productData.name);
    }

    /**
     * The listener runs on the main thread after the fetch and fills in the row that asked for it.
     */
    private void GetProductDataTask(String product_id) throws Exception
    {
        // The holder is captured in a local variable because later binds reassign this.holder
        // before the task finishes.
        final CartListHolder holder = this.holder;
        new ProductDataTask(context, new IProductDataTaskListener()
        {
            @Override
            public void onPostExecute(ProductData productData)
            {
                try
                {
                    // If the fetch failed, productData is null and the next line throws. The catch
                    // below then reports the error, and the row's name and info are not updated.
                    CartListReviewRecyclerAdapter.this.productData = productData;
                    String productInfo = productManager.getPackAndSellingUnit(CartListReviewRecyclerAdapter.this.productData.pack, CartListReviewRecyclerAdapter.this.productData.sellingUnit
                            , CartListReviewRecyclerAdapter.this.productData.content, CartListReviewRecyclerAdapter.this.productData.unit, CartListReviewRecyclerAdapter.this.productData.sizeInfo, false);

                    holder.tvProductInfo.setText(productInfo);
                    holder.tvProductName.setText(CartListReviewRecyclerAdapter.this.productData.name);
                }
                catch (Exception ex)
                {
                    if (context instanceof NgemartActivity)
                        ((NgemartActivity) context).showErrorSnackBar(ex);
                    else
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }).execute(product_id);
    }

    @Override
    public int getItemCount()
    {
        return checkoutItemReviewDataList.size();
    }

    /**
     * The views are looked up once per inflated row. The holder registers itself as the click
     * listener for five views, and onClick tells them apart by view id.
     */
    class CartListHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private CardView cartListView;
        private TextView tvTotalProductPrice;
        private Button btnAddItemQty;
        private Button btnReduceItemQty;
        private TextView btnRemoveItem;
        private ImageView imgProductPhoto;
        private TextView tvQtyCounter;
        private TextView tvProductName;
        private TextView tvProductInfo;
        private TextView tvProductPrice;
        private TextView tvStock;

        CartListHolder(View itemView)
        {
            super(itemView);
            try
            {
                cartListView = (CardView) itemView.findViewById(R.id.cardHistoryDetail);
                tvTotalProductPrice = (TextView) itemView.findViewById(R.id.tvTotalProductPrice);
                tvQtyCounter = (TextView) itemView.findViewById(R.id.tvQtyCounter);
                tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
                tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
                tvProductInfo = (TextView) itemView.findViewById(R.id.tvProductInfo);
                tvStock = (TextView) itemView.findViewById(R.id.tvStock);
                imgProductPhoto = (ImageView) itemView.findViewById(R.id.imgProductPhoto);
                btnAddItemQty = (Button) itemView.findViewById(R.id.btnAddItemQty);
                btnReduceItemQty = (Button) itemView.findViewById(R.id.btnReduceItemQty);
                btnRemoveItem = (TextView) itemView.findViewById(R.id.btnRemoveItem);

                cartListView.setOnClickListener(this);
                btnAddItemQty.setOnClickListener(this);
                btnReduceItemQty.setOnClickListener(this);
                btnRemoveItem.setOnClickListener(this);
                tvQtyCounter.setOnClickListener(this);
            }
            catch (Exception ex)
            {
                // A layout whose views have other types fails here with a ClassCastException,
                // which reaches onCreateViewHolder.
                throw ex;
            }
        }

        @Override
        public void onClick(View v)
        {
            // NO_POSITION occurs while the adapter is being updated. In that case the click is
            // dropped instead of indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The item is fetched before the callback runs. The recolouring afterwards reads this
            // same object, so the styling changes only if the callback updated its qtyOrder or
            // stock in place.
            CheckoutItemReviewData checkoutItemReviewData = checkoutItemReviewDataList.get(getAdapterPosition());
            
            switch (v.getId())
            {
                case R.id.cardHistoryDetail:
                    itemClickCallback.onCardBodyClick(this.getAdapterPosition());
                    break;
                case R.id.btnAddItemQty:
                    itemClickCallback.onBtnIncrementQtyClick(this.getAdapterPosition());
                    SetButtonReviewQtyBackground(this, checkoutItemReviewData);
                    break;
                case R.id.btnReduceItemQty:
                    itemClickCallback.onBtnDecrementQtyClick(this.getAdapterPosition());
                    SetButtonReviewQtyBackground(this, checkoutItemReviewData);
                    break;
                case R.id.btnRemoveItem:
                    itemClickCallback.onBtnRemoveClick(this.getAdapterPosition());
                    break;
                case R.id.tvQtyCounter:
                    itemClickCallback.onTextViewQtyClick(this.getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Only quantities strictly above stock get alert styling. For example, qtyOrder 5 with stock 3
     * turns red, while 3 with stock 3 keeps the normal look.
     */
    private void SetButtonReviewQtyBackground(final CartListHolder holder, final CheckoutItemReviewData checkoutItemReviewData)
    {
        if (checkoutItemReviewData.qtyOrder > checkoutItemReviewData.stock)
        {
            // On API 23 and later, getColor and getDrawable take a Theme; null is passed here.
            // Older versions use the one-argument overloads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                holder.tvQtyCounter.setBackgroundColor(context.getResources().getColor(R.color.color_alert, null));
                holder.btnAddItemQty.setBackground(context.getResources().getDrawable(R.drawable.selector_button_cartlist_review_add_red_color, null));
                holder.btnReduceItemQty.setBackground(context.getResources().getDrawable(R.drawable.selector_button_cartlist_review_reduce_red_color, null));
            }
            else
            {
                holder.tvQtyCounter.setBackgroundColor(context.getResources().getColor(R.color.color_alert));
                holder.btnAddItemQty.setBackground(context.getResources().getDrawable(R.drawable.selector_button_cartlist_review_add_red_color));
                holder.btnReduceItemQty.setBackground(context.getResources().getDrawable(R.drawable.selector_button_cartlist_review_reduce_red_color));
            }

            // The plus icon sits at the right of the add button and the minus icon at the left of
            // the reduce button.
            holder.btnAddItemQty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_plus_red, 0);
            holder.btnReduceItemQty.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_min_red, 0, 0, 0);
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                holder.tvQtyCounter.setBackgroundColor(context.getResources().getColor(R.color.color_clickable, null));
                holder.btnAddItemQty.setBackground(context.getResources().getDrawable(R.drawable.selector_button_cartlist_review_add, null));
                holder.btnReduceItemQty.setBackground(context.getResources().getDrawable(R.drawable.selector_button_cartlist_review_reduce, null));
            }
            else
            {
                holder.tvQtyCounter.setBackgroundColor(context.getResources().getColor(R.color.color_clickable));
                holder.btnAddItemQty.setBackground(context.getResources().getDrawable(R.drawable.selector_button_cartlist_review_add));
                holder.btnReduceItemQty.setBackground(context.getResources().getDrawable(R.drawable.selector_button_cartlist_review_reduce));
            }

            holder.btnAddItemQty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_plus_normal, 0);
            holder.btnReduceItemQty.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_min_normal, 0, 0, 0);
        }
    }

    interface IProductDataTaskListener
    {
        void onPostExecute(ProductData productData);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread. That is why the
     * listener can touch the row's views directly.
     */
    private class ProductDataTask extends AsyncTask<String, Integer, ProductData>
    {
        Context context;
        IProductDataTaskListener productDataTaskListener;

        ProductDataTask(Context context, IProductDataTaskListener productDataTaskListener)
        {
            this.context = context;
            this.productDataTaskListener = productDataTaskListener;
        }

        @Override
        protected ProductData doInBackground(String... strings)
        {
            // This stays null when GetProduct throws, and the null is passed on to the listener.
            ProductData productData = null;

            try
            {
                ProductManager productManager = new ProductManager(context);
                productData = productManager.GetProduct(strings[0]);
            }
            catch (Exception ex)
            {
                // Both branches report the error. The Toast branch posts it to the main looper
                // because this code runs on the background thread.
                if (context instanceof NgemartActivity)
                    ((NgemartActivity) context).showErrorSnackBar(ex);
                else
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show());
            }

            return productData;
        }

        @Override
        protected void onPostExecute(ProductData productData)
        {
            super.onPostExecute(productData);
            this.productDataTaskListener.onPostExecute(productData);
        }
    }

    /**
     * Each method receives the adapter position of the row that was clicked.
     */
    public interface ItemClickCallback
    {
        void onCardBodyClick(int position);
        void onBtnRemoveClick(int position);
        void onBtnIncrementQtyClick(int position);
        void onBtnDecrementQtyClick(int position);
        void onTextViewQtyClick(int position);
    }
}
