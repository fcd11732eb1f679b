/*
 * Binds cart items to card views in a RecyclerView and forwards card and button clicks to an
 * ItemClickCallback, passing the adapter position. Each bind fills the name, unit price, line
 * total and quantity straight from the item. It then fills the pack-and-unit text and the photo,
 * either at once from local data or through background work. Pack info falls back from a local
 * product lookup to an AsyncTask that calls GetProduct and then GetProductNonActiveFromServer. The
 * photo falls back from the memory cache to local storage to the server. Late results are applied
 * only while the view's tag still holds the same product id, since recycled cards may have been
 * rebound in the meantime.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.manager.LruCache.ProductImagePreviewCache;
import com.fenlelio.ngemart.manager.ProductImageSmallManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImagePreview;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.component.ShopInfo;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.List;

public class CartListRecyclerAdapter extends RecyclerView.Adapter<CartListRecyclerAdapter.CartListHolder> {
	private Context context;
	private LayoutInflater inflater;
	private List<CartItemData> cartItemDataList;
	private ItemClickCallback itemClickCallback;

	/**
	 * Each method receives the adapter position read at click time, not the position given at bind
	 * time.
	 */
	public interface ItemClickCallback {
		void onCardBodyClick(int p);
		void onBtnIncrementQtyClick(int p);
		void onBtnDecrementQtyClick(int p);
		void onDeleteItem(int p);
		void onNotAvailableInfoClick(int p);
	}
	
	/**
	 * Swaps only the list reference; nothing here notifies the RecyclerView, so a redraw needs a
	 * separate notify call.
	 */
	public void setListData(List<CartItemData> cartItemDataList) {
		this.cartItemDataList = cartItemDataList;
	}
	
	/**
	 * Must be set before the first click reaches onClick, which calls it without a null check.
	 */
	public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
		this.itemClickCallback = itemClickCallback;
	}
	
	public CartListRecyclerAdapter(List<CartItemData> cartItemDataList, Context context) {
		this.context = context;
		this.cartItemDataList = cartItemDataList;
		
		inflater = LayoutInflater.from(context);
	}

	@Override
	public CartListRecyclerAdapter.CartListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the item view itself; parent is passed
		// only so the card's layout params are resolved.
		View v = inflater.inflate(R.layout.card_cart_list, parent, false);
		return (new CartListHolder(v));
	}
	
	@Override
	public void onBindViewHolder(CartListHolder holder, int position) {
		try {
			// Stored in a field because SetProductInfo and SetProductInfoFromLocal write
			// tvProductInfo through this field; the ProductDataTask listener keeps the holder it
			// was started for.
			this.holder = holder;
			// Rebuilt on every bind; only the currency symbol is read from it.
			ShopInfo shopInfo = new ShopInfo(context);
			String currencySymbol = shopInfo.getCurrencySymbol();
			CartItemData item = cartItemDataList.get(position);
			// Reassigns the shared field on each bind, so SetProductInfoFromLocal and
			// ProductDataTask use whichever instance the latest bind stored.
			productManager = new ProductManager(context);
			String productName = item.productName;
			int price = item.price;
			int qty = item.qty;


			String sProductPrice = Common.GetNumberSignedWithoutFractionFormat().format(price);
			// The line total comes from the item's own fields: for example, price 12500 and qty 3
			// give 37500, which is then formatted without fraction digits.
			String sTotalProductPrice = Common.GetNumberSignedWithoutFractionFormat().format(qty * price);
			SetProductInfo(item.productId);
			holder.tvProductName.setText(productName);
			// Prices are shown as the symbol, a space, the formatted number and a trailing ",-".
			holder.tvProductPrice.setText(currencySymbol + " " + sProductPrice + ",-");
			holder.tvTotalProductPrice.setText(currencySymbol + " " + sTotalProductPrice + ",-");
			holder.tvQtyCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(qty));
			
			// The tag records which product this image view shows; onSuccess in showSmallImage
			// compares it to drop results meant for a card that has been recycled.
			holder.imgProductPhoto.setTag(item.productId);
			// An inline Base64 image is used first; a null or empty string falls back to the
			// cached, local or server preview.
			if(item.productImg != null) {
				if (!"".equals(item.productImg)) {
					Bitmap bsImage = Base64Util.ConvertStringToBitmap(item.productImg);
					holder.imgProductPhoto.setImageBitmap(bsImage);
				}
				else
					showSmallImage(holder.imgProductPhoto, holder.loading_progress_spinner, item.productId);
			}
			else
				showSmallImage(holder.imgProductPhoto, holder.loading_progress_spinner, item.productId);


			// Unavailable items hide the quantity controls and show the not-available block
			// instead, which matches how onClick routes a card tap.
			if(item.isAvailableInWorkplace){
				holder.llChangeQty.setVisibility(View.VISIBLE);
				holder.clNotAvailable.setVisibility(View.GONE);
			}
			else{
				holder.llChangeQty.setVisibility(View.GONE);
				holder.clNotAvailable.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
			// Any failure during binding ends up here, including a ClassCastException from
			// showSmallImage when context is not a ShopActivity. Steps already done stay applied,
			// so the card can be left partly filled.
			if (context instanceof NgemartActivity) {
				NgemartActivity activity = (NgemartActivity) context;
				activity.showErrorSnackBar(ex);
			} else Toast.makeText(context,ex.getMessage(),Toast.LENGTH_LONG).show();
		}
	}
	
	private void showSmallImage(final ImageView img_product_photo, final ProgressBar loading_progress_spinner, final String productId) throws Exception {
		// Precondition: context must be a ShopActivity, otherwise this cast throws.
		final ShopActivity activity = ((ShopActivity) context);
		final ProductImageSmallManager productImageSmallManager = new ProductImageSmallManager(context);
		// Cleared first so a recycled card does not show the previous product's picture while the
		// lookup runs.
		img_product_photo.setImageBitmap(null);

		activity.ThreadStart(new NgemartActivity.ThreadHandler<ProductImagePreview>() {
			@Override
			public void onPrepare() throws Exception  { loading_progress_spinner.setVisibility(View.VISIBLE); }
			@Override
			public ProductImagePreview onBackground() throws Exception {
				ProductImageSmallData productImageSmallData = null;
				// Lookup order is memory cache, then local storage, then the server; the first hit
				// builds the preview.
				ProductImagePreview imageSmallView = ProductImagePreviewCache.GetProductImageFromMemCache(productId);
				if (imageSmallView == null) {
					productImageSmallData = productImageSmallManager.getPictureLocally(productId);

					if (productImageSmallData == null) {
						productImageSmallData = productImageSmallManager.getSmallProductImageData(productId);
						if (productImageSmallData != null) {
							imageSmallView = new ProductImagePreview(productImageSmallData);
						}
					} else {
						imageSmallView = new ProductImagePreview(productImageSmallData);
					}
				}

				// Reached on every path with whatever data the lookups produced: the local copy,
				// the server copy, or null after a memory-cache hit or a server miss.
				productImageSmallManager.saveImageDataToLocal(productImageSmallData);

				return imageSmallView;
			}
			@Override
			public void onError(Exception ex) {
				activity.showErrorSnackBar(ex);
			}
			@Override
			public void onSuccess(ProductImagePreview imageSmallView) throws Exception  {
				// The bitmap is replaced only when a preview with a front image arrives and the view
				// is still bound to this product. Otherwise the view is left as it is.
				if ((imageSmallView != null) && (imageSmallView.imageSmallFront != null) && productId.equals(img_product_photo.getTag())) {
					img_product_photo.setImageBitmap(imageSmallView.imageSmallFront);
				}
			}
			@Override
			public void onFinish() { loading_progress_spinner.setVisibility(View.GONE); }
		});
	}

	/**
	 * Shared across binds and replaced on each one; unlike the other fields it is package-private.
	 */
	ProductManager productManager;
	/**
	 * Points at the most recently bound holder, so code that runs later must copy it first, as
	 * GetProductDataTask does.
	 */
	private CartListHolder holder;
	/**
	 * The last product fetched by a ProductDataTask; it is written only in the task listener.
	 */
	private ProductData productData;

	private void SetProductInfo(String productId) throws Exception {
		// Records the product this info view is bound to, so the task listener can check it before
		// writing.
		holder.tvProductInfo.setTag(productId);
		// A local ProductManager for the lookup, separate from the field of the same name.
		ProductManager productManager = new ProductManager(context);
		ProductData localProductData = productManager.GetProductFromLocal(productId);
		// On a local hit the text is set synchronously on the current holder; on a miss a
		// background fetch is started.
		if (localProductData != null) {
			SetProductInfoFromLocal(localProductData);
		} else {
			GetProductDataTask(productId);
		}
	}

	private void SetProductInfoFromLocal(ProductData localProductData) throws Exception {
		// Reads both the productManager field and the holder field, so it gives the right result
		// only when called within the current bind.
		String packAndSellingUnit = productManager.getPackAndSellingUnit(localProductData.pack, localProductData.sellingUnit, localProductData.content, localProductData.unit, localProductData.sizeInfo, false);
		holder.tvProductInfo.setText(packAndSellingUnit);
	}

	/**
	 * Carries a ProductDataTask result to the UI thread through the task's onPostExecute.
	 */
	interface IProductDataTaskListener {
		void onPostExecute(ProductData productData);
	}

	private void GetProductDataTask(final String productId) throws Exception {
		// Copied now because the holder field will point to another card once the next bind runs,
		// which can happen before the task finishes.
		final CartListHolder cardHolder = holder;
		// Started with the product id as its only argument, which doInBackground reads as
		// strings[0].
		new ProductDataTask(context, new IProductDataTaskListener() {
			@Override
			public void onPostExecute(ProductData productData) {
				// A null result leaves tvProductInfo as it was. This happens when neither lookup
				// found the product or when the lookup threw. A card rebound to another product
				// meanwhile is left alone too.
				if (productData != null && productId.equals(cardHolder.tvProductInfo.getTag())) {
					try {
						CartListRecyclerAdapter.this.productData = productData;

						String packAndSellingUnit = productManager.getPackAndSellingUnit(CartListRecyclerAdapter.this.productData.pack, CartListRecyclerAdapter.this.productData.sellingUnit, CartListRecyclerAdapter.this.productData.content, CartListRecyclerAdapter.this.productData.unit, CartListRecyclerAdapter.this.productData.sizeInfo, false);
						cardHolder.tvProductInfo.setText(packAndSellingUnit);

					} catch (Exception ex) {
						if (context instanceof NgemartActivity) {
							NgemartActivity activity = (NgemartActivity) context;
							activity.showErrorSnackBar(ex);
						} else Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

			}
		}).execute(productId);
	}

	/**
	 * Runs the product lookups off the UI thread; it reads the outer productManager field when it
	 * runs, not the instance that was current when the task was created.
	 */
	private class ProductDataTask extends AsyncTask<String, Integer, ProductData> {

		Context context;
		IProductDataTaskListener productDataTaskListener;

		ProductDataTask(Context context, IProductDataTaskListener productDataTaskListener) {
			this.context = context;
			this.productDataTaskListener = productDataTaskListener;
		}

		@Override
		protected ProductData doInBackground(String... strings) {

			ProductData productData = null;

			try {
				productData = productManager.GetProduct(strings[0]);
				// The non-active lookup runs only when GetProduct returns null; a non-null result
				// is kept as it is.
				productData = productData == null ? productManager.GetProductNonActiveFromServer(strings[0]) : productData;
			} catch (Exception ex) {
				// On failure productData stays null, so the listener leaves the info text
				// unchanged. The Toast branch posts to the main looper because doInBackground runs
				// on a worker thread.
				if (context instanceof NgemartActivity) {
					NgemartActivity activity = (NgemartActivity) context;
					activity.showErrorSnackBar(ex);
				} else new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show());
			}

			return productData;
		}

		@Override
		protected void onPostExecute(ProductData productData) {
			super.onPostExecute(productData);
			// Runs on the UI thread, so the listener can touch views directly.
			productDataTaskListener.onPostExecute(productData);
		}
	}
	
	/**
	 * Returns the item from the current list; onClick uses it to check availability at click time.
	 */
	public CartItemData getItem(int position) {
		return cartItemDataList.get(position);
	}
	
	@Override
	public int getItemCount() {
		return cartItemDataList.size();
	}
	
	class CartListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		private LinearLayout llChangeQty;
		private ProgressBar loading_progress_spinner;
		private CardView cartListView;
		private TextView tvTotalProductPrice;
		private TextView tvQtyCounter;
		private TextView tvProductName;
		private TextView tvProductPrice;
		private TextView tvProductInfo;
		private ImageView imgProductPhoto;
		private Button btnAddItemQty;
		private Button btnReduceItemQty;
		private ImageButton btnDelete;
		private ConstraintLayout clNotAvailable;
		private ImageButton btnNotAvailableInfo;
		
		
		/**
		 * Every click target registers this holder as its listener, so a single onClick handles
		 * them all by view id.
		 */
		CartListHolder(View itemView) {
			super(itemView);
			try {
				llChangeQty = (LinearLayout) itemView.findViewById(R.id.llChangeQty);
				clNotAvailable = (ConstraintLayout) itemView.findViewById(R.id.clNotAvailable);
				loading_progress_spinner = (ProgressBar) itemView.findViewById(R.id.loading_progress_spinner);
				// The card body is looked up under the id cardHistoryDetail, which onClick also
				// switches on.
				cartListView = (CardView) itemView.findViewById(R.id.cardHistoryDetail);
				tvTotalProductPrice = (TextView) itemView.findViewById(R.id.tvTotalProductPrice);
				tvQtyCounter = (TextView) itemView.findViewById(R.id.tvQtyCounter);
				tvProductName = (TextView) itemView.findViewById(R.id.tvProductName);
				tvProductPrice = (TextView) itemView.findViewById(R.id.tvProductPrice);
				tvProductInfo = (TextView) itemView.findViewById(R.id.tvProductInfo);
				imgProductPhoto = (ImageView) itemView.findViewById(R.id.imgProductPhoto);
				btnAddItemQty = (Button) itemView.findViewById(R.id.btnAddItemQty);
				btnReduceItemQty = (Button) itemView.findViewById(R.id.btnReduceItemQty);
				btnDelete = (ImageButton) itemView.findViewById(R.id.btnDelete);
				btnNotAvailableInfo = (ImageButton) itemView.findViewById(R.id.btnNotAvailableInfo);
				
				cartListView.setOnClickListener(this);
				btnAddItemQty.setOnClickListener(this);
				btnReduceItemQty.setOnClickListener(this);
				// tvQtyCounter is registered as well but has no case in onClick, so its clicks
				// fall through to default and do nothing.
				tvQtyCounter.setOnClickListener(this);
				btnDelete.setOnClickListener(this);
				btnNotAvailableInfo.setOnClickListener(this);
			}
			catch(Exception ex) {
				throw ex;
			}
		}
		
		@Override
		public void onClick(View v) {
			// getAdapterPosition returns NO_POSITION when the item was removed or the data changed
			// with layout still pending; such clicks are ignored.
			int pos = this.getAdapterPosition();
			if (pos == RecyclerView.NO_POSITION) return;
			switch (v.getId()) {
				case R.id.cardHistoryDetail :
					// A tap on an unavailable item's card goes to the not-available handler
					// instead of the card body handler.
					if(getItem(pos).isAvailableInWorkplace){
						itemClickCallback.onCardBodyClick(pos);
					}else{
						itemClickCallback.onNotAvailableInfoClick(pos);
					}
					break;
				case R.id.btnAddItemQty:
					itemClickCallback.onBtnIncrementQtyClick(pos);
					break;
				case  R.id.btnReduceItemQty:
					itemClickCallback.onBtnDecrementQtyClick(pos);
					break;
				case R.id.btnDelete:
					itemClickCallback.onDeleteItem(pos);
					break;
				case R.id.btnNotAvailableInfo:
					itemClickCallback.onNotAvailableInfoClick(pos);
					break;
				default:
					break;
			}
		}
	}
}
