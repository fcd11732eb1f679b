package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.LruCache.ProductImagePreviewCache;
import com.fenlelio.ngemart.manager.ProductImageSmallManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImagePreview;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.ReceiptDetailBaseData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.text.DecimalFormat;

/**
 * Card for one line of an order receipt. Its quantity display depends on whether a delivery order
 * exists and on the payment method, so SetIsDoCreated and SetPaymentMethod have to be called
 * before setData.
 */
public class CardHistoryDetail extends NgemartCardView<ReceiptDetailBaseData> {

  TextView txt_product_pack;
  ImageView img_product_photo;
  ProgressBar loading_progress_spinner;
  ProgressBar pack_progress_spinner;
  private String paymentMethod;
  private boolean isDoCreated;
  ProductManager productManager;

  public CardHistoryDetail(Context context) {
    super(context);
  }

  public CardHistoryDetail(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CardHistoryDetail(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void SetIsDoCreated(boolean isDoCreated) {
    this.isDoCreated = isDoCreated;
  }

  public void SetPaymentMethod(String paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  /**
   * Any exception here, from view lookup to formatting, is shown as an error snackbar, and the
   * card stays partly filled.
   */
  @Override
  public void setData(ReceiptDetailBaseData data) {
    try {

      super.setData(data);
      productManager = new ProductManager(getCardContext());
      this.data = data;

      TextView txt_product_name = (TextView) findViewById(R.id.tvProductName);
      TextView txt_product_price = (TextView) findViewById(R.id.tvProductPrice);
      TextView txt_product_qty = (TextView) findViewById(R.id.tvProductQty);
      txt_product_pack = (TextView) findViewById(R.id.tvProductPack);
      TextView txt_order_qty_from_so = (TextView) findViewById(R.id.tv_order_qty_from_so);
      LinearLayout ll_order_qty = (LinearLayout) findViewById(R.id.ll_order_qty);
      LinearLayout ll_qty_sent = (LinearLayout) findViewById(R.id.ll_qty_sent);
      img_product_photo = (ImageView) findViewById(R.id.imgProductPhoto);
      loading_progress_spinner = (ProgressBar) findViewById(R.id.loading_progress_spinner);
      pack_progress_spinner = (ProgressBar) findViewById(R.id.pack_progress_spinner);
      getRootView();

      // The image load starts before the texts are set. A failure further down this method does
      // not cancel the image load.
      showSmallImage(data.productId);

      int orderQty = data.productQty;
      int qtySent = data.deliveredQty;
      DecimalFormat formatter = new DecimalFormat("#,###");
      // With a default locale that groups with commas, 2500 becomes "2,500", then "2.500", giving
      // "Rp. 2.500,-".
      String priceCheckout = GetCurrencySymbol() + formatter.format(data.productPrice).replace(",", ".") + ",-";


      txt_product_name.setText(data.productName);
      //menampikan qty sent/sudah terkirim ketika sudah dibuat DO nya
      if (isDoCreated) {
        txt_product_qty.setText(Integer.toString(qtySent) + " x ");
        txt_order_qty_from_so.setText(Integer.toString(orderQty));
        //jika qty sent kurang dari pesanan maka qty sent ditampilkan merah bila 0, selain itu dengan warna color_clickable
        if (qtySent < orderQty && !paymentMethod.toLowerCase().equals("SWAP".toLowerCase())) {
          if (qtySent == 0) {
            // The getColor overload that takes a theme exists only from API 23 (M). Older devices
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              txt_product_qty.setTextColor(getResources().getColor(R.color.color_button_flag_red, null));
            } else {
              txt_product_qty.setTextColor(getResources().getColor(R.color.color_button_flag_red));
            }
          } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              txt_product_qty.setTextColor(getResources().getColor(R.color.color_clickable, null));
            } else {
              txt_product_qty.setTextColor(getResources().getColor(R.color.color_clickable));
            }
          }
          //jika metode pembayaran bukan SWAP dan qty sent kurang dari pesanan maka qty order juga ditampilkan
          ll_qty_sent.setVisibility(View.VISIBLE);
          ll_order_qty.setVisibility(View.VISIBLE);
        } else {
          // This branch covers a full delivery or a SWAP payment. Only the sent quantity is shown,
          // and the text color is not changed here.
          ll_qty_sent.setVisibility(View.VISIBLE);
          ll_order_qty.setVisibility(View.GONE);

        }
      } else {
        //jika dengan menggunakan feature create SO create DO-nya belum dilakukan maka qty sent tidak ditampilkan
        txt_order_qty_from_so.setText(Integer.toString(orderQty) + " x ");
        // Before a delivery order exists, only the ordered quantity is shown, with the " x "
        // suffix that the sent row gets otherwise.
        ll_qty_sent.setVisibility(View.GONE);
        ll_order_qty.setVisibility(View.VISIBLE);
      }
      txt_product_price.setText(priceCheckout);

      GetProductDataFromThread(data);
    } catch (Exception ex) {
      getCardActivity().showErrorSnackBar(ex);
    }

  }

  /**
   * Unlike the checkout card, this fetches the product on a background thread through GetProduct.
   * The pack text and its own spinner update only when that finishes.
   */
  private void GetProductDataFromThread(final ReceiptDetailBaseData receiptDetailBaseData) {
    getCardActivity().ThreadStart(new NgemartActivity.ThreadHandler<ProductData>() {
      @Override
      public void onPrepare() throws Exception {
        pack_progress_spinner.setVisibility(View.VISIBLE);
      }

      @Override
      public ProductData onBackground() throws Exception {
        return productManager.GetProduct(receiptDetailBaseData.productId);
      }

      @Override
      public void onError(Exception ex) {
        getCardActivity().showErrorSnackBar(ex);
      }

      @Override
      public void onSuccess(ProductData productData) throws Exception {
        if (productData != null) {
          String pack = productManager.getPackAndSellingUnit(productData.pack, productData.sellingUnit, productData.content, productData.unit, productData.sizeInfo, false);
          txt_product_pack.setText(pack);
        }
      }

      @Override
      public void onFinish() {
        pack_progress_spinner.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Same lookup order as the checkout card: memory cache, local store, then a fetch that is saved
   * locally.
   */
  private void showSmallImage(final String productId) throws Exception {
    final ProductImageSmallManager productImageSmallManager = new ProductImageSmallManager(
        getCardContext());
    getCardActivity().ThreadStart(new NgemartActivity.ThreadHandler<Bitmap>() {


      @Override
      public void onPrepare() throws Exception {
        loading_progress_spinner.setVisibility(View.VISIBLE);
      }

      @Override
      public Bitmap onBackground() throws Exception {

        Bitmap bitmap = null;
        ProductImagePreview productImagePreview = ProductImagePreviewCache.GetProductImageFromMemCache(productId);
        if (productImagePreview == null) {
          ProductImageSmallData data = productImageSmallManager.getPictureLocally(productId);
          if (data == null) {
            data = productImageSmallManager.getSmallProductImageData(productId);
            if (data != null) {
              productImageSmallManager.saveImageDataToLocal(data);
              productImagePreview = new ProductImagePreview(data);
              bitmap = productImagePreview.imageSmallFront;
            }
          } else {
            productImagePreview = new ProductImagePreview(data);
            bitmap = productImagePreview.imageSmallFront;
          }
        }
        else
        {
            bitmap = productImagePreview.imageSmallFront;
        }
        return bitmap;
      }

      @Override
      public void onError(Exception ex) {
        getCardActivity().showErrorSnackBar(ex);
      }

      @Override
      public void onSuccess(Bitmap bitmap) throws Exception {
        // A null bitmap leaves the image view as it was.
        if (bitmap != null)
          img_product_photo.setImageBitmap(bitmap);
      }

      @Override
      public void onFinish() {
        loading_progress_spinner.setVisibility(View.GONE);

      }
    });
  }

  /**
   * This falls back to "Rp. " when no balance data is stored.
   */
  private String GetCurrencySymbol() throws Exception {
    String currencySymbol = "Rp. ";
    BalanceManager balanceManager = new BalanceManager(getCardContext());
    BalanceData balanceData = balanceManager.getBalanceData();
    if (balanceData != null)
      currencySymbol = balanceData.currencySymbol;
    return currencySymbol;
  }
}
