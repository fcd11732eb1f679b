/*
 * Shows the outcome of a credit-card payment and brings local and server state in line with it.
 * onCreate reads the result code and a JSON-encoded GetLinkParamData from the launching intent,
 * builds the managers and binds the views. PaymentProcess then picks the failed or success branch
 * by comparing the result code with PaymentGatewayManager's constants. Both branches start a fresh
 * cart id and report the outcome through UpdatePaymentStatus on a background thread. Success also
 * clears the home cache, finishes the earlier checkout screens and, in
 * FetchOrderHistoryDataThread, refreshes order history before wiping cart, checkout and promo data
 * and showing the done dialog.
 */
package com.fenlelio.ngemart.shop.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.LruCache.ProductPriceCache;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.PaymentGatewayManager;
import com.fenlelio.ngemart.manager.ProductPriceManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.GetLinkParamData;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.PaymentStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.fragment.checkout.CheckoutDoneDialogFragment;
import com.fenlelio.ngemart.shop.fragment.product.HomePictureCategoryFragment;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.ArrayList;
import java.util.List;

public class PaymentCreditCardResultActivity extends ShopActivity {

    GsonMapper jsonMapper;
    String ResultInfo;
    Button btnCcResultOk;
    TextView tvCcPaymentResult, tvCcPaymentMessage;

    private PaymentGatewayManager paymentGatewayManager;

    private StockSalesManager stockSalesPromoManager;
    private ProductPriceManager priceManager;
    private CartItemManager cartItemManager;
    private CheckoutManager checkoutManager;
    private OrderHistoryManager orderHistoryManager;
    private List<OrderHistoryData> orderHistoryDataList;

    private GetLinkParamData linkParamData;

    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in a fixed order: PaymentProcess needs the link data and result code, the
        // managers from InitObject and the views from InitComponent. Any exception from these
        // steps ends here in an error dialog.
        try {
            setContentView(R.layout.activity_payment_credit_card_result);

            // A blank instance supplies the extra keys (getStringResult, getStringParam), and
            // GetPaymentStatusData then replaces it with the deserialized one.
            linkParamData = new GetLinkParamData();
            Intent leIntent      = getIntent();
            Bundle leBundle      = leIntent.getExtras();
            ResultInfo       = leIntent.getStringExtra(linkParamData.getStringResult());

            GetPaymentStatusData(leBundle);
            InitObject();
            InitComponent();
            PaymentProcess();
        }
        catch (Exception e) {
            showErrorDialog(e);
        }
    }

    private void GetPaymentStatusData(Bundle leBundle) {
        jsonMapper = new GsonMapper();
        // Deserializes the JSON string stored under the param key; trx_invoice from this object
        // later becomes the order id sent with the status update.
        linkParamData = jsonMapper.read(leBundle.getString(linkParamData.getStringParam()), GetLinkParamData.class);
    }

    private void InitObject() throws Exception {
        stockSalesPromoManager = new StockSalesManager(this);
        priceManager = new ProductPriceManager(this);
        cartItemManager = new CartItemManager(getApplicationContext());
        checkoutManager = new CheckoutManager(getApplicationContext());
        // Replaces the item list of the object GetCheckoutDataLocally returns with an empty list.
        checkoutManager.GetCheckoutDataLocally().items = new ArrayList<>();
        orderHistoryManager = new OrderHistoryManager(getApplicationContext());
        orderHistoryDataList = new ArrayList<>();

        paymentGatewayManager = new PaymentGatewayManager(getApplicationContext());
        jsonMapper = new GsonMapper();
    }

    private void InitComponent() {

        //region Components
        btnCcResultOk       = (Button) findViewById(R.id.btnCcResultOk);
        tvCcPaymentResult   = (TextView) findViewById(R.id.tvCcPaymentResult);
        tvCcPaymentMessage  = (TextView) findViewById(R.id.tvCcPaymentMessage);
        //endregion

        btnCcResultOk.setOnClickListener((v) -> {
            onBackPressed();
            finish();
        });
    }

    private void PaymentProcess() throws Exception {
        // A result code that matches neither constant changes no text and triggers no
        // reconciliation or status update.
        if (ResultInfo.equals(paymentGatewayManager.PAYMENT_FAILED)) {

            tvCcPaymentResult.setText(R.string.payment_failed);
            tvCcPaymentMessage.setText(R.string.payment_failed_input_again);

            SetReconcile(paymentGatewayManager.PAYMENT_FAILED);

            // On failure only the card-entry screen is finished; the other checkout screens are
            // left open.
            if(PaymentCreditCardActivity.activity != null){
                PaymentCreditCardActivity.activity.finish();
            }
        }
        else if (ResultInfo.equals(paymentGatewayManager.PAYMENT_SUCCESS)) {

            tvCcPaymentResult.setText(R.string.payment_success);
            tvCcPaymentMessage.setText(R.string.payment_success_order_ongoing);

            SetReconcile(paymentGatewayManager.PAYMENT_SUCCESS);
        }
    }

    /**
     * Both outcomes generate a new cart id. Only success clears the home category cache, starts
     * the order-history refresh and closes the earlier checkout screens. The status update is
     * started last, after the order-history thread has been started.
     */
    private void SetReconcile(String ccPaymentStatus) throws Exception {

        if(ccPaymentStatus.equals(paymentGatewayManager.PAYMENT_SUCCESS)) {

            cartItemManager.GenerateAndSaveNewCartId();

            // clear data home
            HomePictureCategoryFragment.DataCache.Clear();

            FetchOrderHistoryDataThread();

            FinishPreviousActivity();
        }
        else {
            cartItemManager.GenerateAndSaveNewCartId();
        }

        UpdatePaymentStatus(linkParamData, ccPaymentStatus);
    }

    /**
     * onBackground fetches the order-history list and stores it locally while a progress dialog is
     * shown. Cart items, checkout data and promo data are only cleared in onSuccess, so when the
     * fetch or save fails they stay in place and an error dialog appears instead of the done
     * dialog.
     */
    private void FetchOrderHistoryDataThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {

            @Override
            public void onPrepare() {
                startProgressDialog(getResources().getString(R.string.checkout_get_order_history), 0);
            }

            @Override
            public Boolean onBackground() throws Exception {

                orderHistoryDataList = orderHistoryManager.GetOrderHistoryDataList();
                orderHistoryManager.saveOrderHistoryDataListLocally(orderHistoryDataList);

                return null;
            }

            @Override
            public void onError(Exception error) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                showErrorDialog(error);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Boolean success) throws Exception {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                // hapus cart item
                cartItemManager.DeleteAllCartItemDataByType();
                // hapus data checkout
                checkoutManager.DeleteCheckoutDataLocally();

                ClearDataAfterCheckoutPromoMode();

                CheckoutDoneDialogFragment dialogFragment = CheckoutDoneDialogFragment.newInstance();
                dialogFragment.show(getSupportFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Runs only when stock-sales promo data exists locally; in that case favorites, cached product
     * id lists and product prices are all deleted. SetForcedCache on ProductPriceCache is called
     * before the id lists are cleared.
     */
    private void ClearDataAfterCheckoutPromoMode() throws Exception {

        if(stockSalesPromoManager.GetStockSalesDataFromLocal() != null) {

            // hapus semua favorite
            FavoriteManager favoriteManager = new FavoriteManager(getApplicationContext());
            favoriteManager.DeleteAll();

            // hapus semua hasil cache productid
            ProductIdCache2 productIdCache = new ProductIdCache2(getApplicationContext());
            ProductPriceCache.SetForcedCache();
            productIdCache.ClearAllListId();

            // hapus data harga produk
            priceManager.DeleteAllProductPriceData();
        }
    }

    /**
     * Finishes each of the four earlier checkout screens through its static activity reference,
     * skipping any that is null.
     */
    private void FinishPreviousActivity() {
        if (PaymentCreditCardActivity.activity != null) {
            PaymentCreditCardActivity.activity.finish();
        }
        if (CheckoutPaymentActivity.activity != null) {
            CheckoutPaymentActivity.activity.finish();
        }
        if (CheckoutAddressActivity.activity != null) {
            CheckoutAddressActivity.activity.finish();
        }
        if (CheckoutReviewActivity.activity != null) {
            CheckoutReviewActivity.activity.finish();
        }
    }

    /**
     * Builds the request with the invoice from the link data as soId, CC as the method and a
     * status code chosen by outcome. Any exception while building it is shown in a snack bar
     * rather than a dialog.
     */
    private void UpdatePaymentStatus(GetLinkParamData paymentData, String ccPaymentStatus) {
        try {
            PaymentStatusData paymentStatus = new PaymentStatusData();
            paymentStatus.soId = paymentData.trx_invoice;
            paymentStatus.payMethod = "CC";
            if(ccPaymentStatus.equals(paymentGatewayManager.PAYMENT_SUCCESS)) {
                paymentStatus.payStatus = "PAI";
            }
            else if(ccPaymentStatus.equals(paymentGatewayManager.PAYMENT_FAILED)) {
                paymentStatus.payStatus = "FAI";
            }

            UpdatePaymentStatusThread(paymentStatus);

        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }

    /**
     * Sends the status in the background. onPrepare shows nothing, and a failure only surfaces as
     * a snack bar, with no retry.
     */
    private void UpdatePaymentStatusThread(PaymentStatusData paymentStatusData) {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {

            @Override
            public void onPrepare() {
            }

            @Override
            public Boolean onBackground() throws Exception {

                paymentGatewayManager.UpdatePaymentStatus(paymentStatusData);

                return null;
            }

            @Override
            public void onError(Exception error) {
                showErrorSnackBar(error);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Boolean success) {
            }
        });
    }

}
