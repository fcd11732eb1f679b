/*
 * Builds the checkout review screen. Each time the screen starts, it reloads the cart in the
 * background and flags products that are unavailable at the customer's workplace. It then renders
 * one card per item, the subtotal, the delivery charge and the grand total. The activity shares
 * checkoutData, cartItemDataList and the three price fields across these steps. Removing an item
 * first fetches a new courier cost, then deletes the item, saves the new charge and redraws. The
 * payment button is disabled while the availability check runs and re-enabled once the totals are
 * drawn.
 */
package com.fenlelio.ngemart.shop.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.CouriersManager;
import com.fenlelio.ngemart.manager.ProductIdList2Manager;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CouriersServiceTypeCost;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.component.CardCheckoutDetail;
import com.fenlelio.ngemart.shop.component.CartListBroadcaster;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CheckoutReviewActivity extends ShopActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the live instance through
     * this static field.
     */
    public static Activity activity;
    private final String TAG = "CheckoutReviewOrder_";
    private LinearLayout llProductContainer;
    private Button btnPayment;
    TextView tvOrderMessage;

    private CartItemManager cartItemManager;
    private List<CartItemData> cartItemDataList;
    private CheckoutManager checkoutManager;
    private CheckoutData checkoutData;
    ProgressBar deliveryPriceProgressBar;
    ProgressBar totalPriceProgressBar;

    /**
     * Running prices for the screen: showUi resets and rebuilds subTotal, GetShippingCost sets
     * deliveryPrice and grandTotal, and the payment button copies them into checkoutData.
     */
    private Double subTotal = 0d;
    private Double deliveryPrice = 0d;
    private Double grandTotal = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InitObject must run before InitComponent, because InitComponent reads
        // checkoutData.specialNoteDelivery; any exception here ends setup with an error dialog.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_checkout_review);
            activity = this;
            InitToolbar();
            InitObject();
            InitComponent();
            NgLytic.trackContent(this, TAG, TAG);
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    private void InitComponent() throws Exception {
        deliveryPriceProgressBar = (ProgressBar) findViewById(R.id.deliveryPriceProgressBar);
        totalPriceProgressBar = (ProgressBar) findViewById(R.id.progressBarTotalPrice);
        deliveryPriceProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#55b853"), PorterDuff.Mode.SRC_ATOP);
        totalPriceProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#55b853"), PorterDuff.Mode.SRC_ATOP);

        tvOrderMessage = (TextView) findViewById(R.id.tvOrderMessage);
        tvOrderMessage.setText(checkoutData.specialNoteDelivery);

        btnPayment = (Button) findViewById(R.id.btnPayment);
        btnPayment.setOnClickListener(view -> {
            try {
                LogButtonClickEvent(TAG+"_ReviewNextBtn_Click");
                // checkoutData.items is filled by showUi from the current cart list, so an empty
                // cart stops the flow here with an info dialog.
                if (checkoutData.items.size() == 0){
                    showInfoDialog(getString(R.string.shop_info), getString(R.string.checkout_items_zero_information));
                    return;
                }
                // cek product availability di workplace
                Boolean isAnyProductNotAvailableInWorkplace = false;
                // The isAvailableInWorkplace flags come from the background check in
                // fetchProductsAvailability; a single unavailable product blocks payment.
                for (CartItemData cart : cartItemDataList){
                    if (cart.isAvailableInWorkplace == false) {
                        isAnyProductNotAvailableInWorkplace = true;
                    }
                }
                if (isAnyProductNotAvailableInWorkplace) {
                    showInfoDialog(getString(R.string.shop_info), getString(R.string.product_not_available_in_workplace3));
                    return;
                }
                // checkoutData.subTotal receives the grand total cut to an int, e.g. subtotal
                // 50000 plus delivery 9000 gives 59000, and the data is saved before the payment
                // screen opens.
                checkoutData.deliveryCharge = deliveryPrice;
                checkoutData.subTotal = grandTotal.intValue();
                checkoutManager.SaveCheckoutDataLocally(checkoutData);
                Intent intent = new Intent(this, CheckoutPaymentActivity.class);
                startActivity(intent);
            } catch (Exception ex) {
                showErrorDialog(ex);
            }
        });
        // The container is only used by showUi, which runs from onStart after onCreate has
        // finished.
        llProductContainer = (LinearLayout) findViewById(R.id.ll_order_products_container);
    }

    private void InitToolbar() throws Exception {
        Toolbar shopToolbar = (Toolbar) findViewById(R.id.checkout_review_toolbar);
        setSupportActionBar(shopToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void InitObject() throws Exception {
        cartItemManager = new CartItemManager(getApplicationContext());
        cartItemDataList = new ArrayList<>();
        checkoutManager = new CheckoutManager(getApplicationContext());
        // Loaded once and shared by all later steps, which change it in place and save it back
        // through checkoutManager.
        checkoutData = checkoutManager.GetCheckoutDataLocally();
    }

    private void showUi() throws Exception {
        subTotal = 0d;
        // Reloads the cart list and pushes it into checkoutData before any totals are computed.
        this.cartItemDataList = cartItemManager.GetCartItemDataListActualLocally();
        checkoutData.setItemsFromCartItems(this.cartItemDataList);
        InitCardCheckoutDetail(this.cartItemDataList);

        // With an empty cart, the subtotal and item-count labels show zero.
        int totalItem = 0;
        // Only available items count. For example, qty 2 at 15000 plus qty 1 at 20000 gives a
        // subtotal of 50000 and 3 items. intValue drops any fraction of qty or price.
        for (CartItemData cart : cartItemDataList) {
            if (cart.isAvailableInWorkplace) {
                subTotal += (cart.qty.intValue() * cart.price.intValue());
                totalItem += cart.qty.intValue();
            }
        }

        TextView tvSubtotalPrice = (TextView) findViewById(R.id.tvSubtotalPrice);
        TextView tvTotalItem = (TextView) findViewById(R.id.tvTotalItem);

        // Formats with the default locale and then turns commas into dots, so 50000 shows as "Rp
        // 50.000,-" where the locale groups digits with commas.
        String newPrice = String.format("Rp %s,-", NumberFormat.getNumberInstance().format(subTotal).replace(",", "."));
        tvSubtotalPrice.setText(newPrice);
        tvTotalItem.setText(totalItem + " item");

        GetShippingCost();
    }

    private void GetShippingCost() throws Exception {
        // Reads the saved checkout data again rather than the field, so a charge saved by
        // RemoveCartItemAndReCalcShippingCost is picked up; if it is null, the previous
        // deliveryPrice (initially 0) is kept.
        CheckoutData checkout = checkoutManager.GetCheckoutDataLocally();
        if (checkout != null) {
            deliveryPrice = checkout.deliveryCharge;
        }

        String txtDelivery = "Rp " + NumberFormat.getNumberInstance().format(deliveryPrice).replace(",", ".") + ",-";
        TextView tvDeliveryPrice = (TextView) findViewById(R.id.tvDeliveryPrice);
        tvDeliveryPrice.setText(txtDelivery);

        // Re-enables the button that onPrepare disabled during the availability check.
        btnPayment.setEnabled(true);

        // Grand total is the available-items subtotal plus delivery, e.g. 50000 + 9000 = 59000.
        grandTotal = subTotal + deliveryPrice;
        String newGrandTotal = String.format("Rp %s,-", NumberFormat.getNumberInstance().format(grandTotal).replace(",", "."));
        TextView tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvTotalPrice.setText(newGrandTotal);
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Refreshes the cart manager's cache from the database when the screen is no longer
            // visible.
            cartItemManager.UpdateCacheFromDb();
        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Runs on every start, so returning to this screen re-checks availability and redraws
            // the totals.
            fetchProductsAvailability();
        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }
    }

    private void fetchProductsAvailability() throws Exception {
        // onPrepare shows the spinners and locks payment, onBackground checks availability,
        // onSuccess draws the UI, onFinish hides the spinners, and failures go to an error dialog.
        ThreadStart(new NgemartActivity.ThreadHandler<Object>() {
            @Override
            public void onPrepare() throws Exception {
                deliveryPriceProgressBar.setVisibility(View.VISIBLE);
                totalPriceProgressBar.setVisibility(View.VISIBLE);
                btnPayment.setEnabled(false);
            }

            @Override
            public Object onBackground() throws Exception {
                cartItemDataList = cartItemManager.GetCartItemDataListActualLocally();
                List<String> productIds = new ArrayList();
                for (CartItemData cart : cartItemDataList){
                    productIds.add(cart.productId);
                }
                // Sends every cart product id with the customer id and gets back the ids that are
                // not available at that workplace.
                List<String> removeProductList = new ProductIdList2Manager(getApplicationContext()).GetListOfNotAvailableProductIdInWorkplace(productIds, checkoutData.customerId);
                for (CartItemData cart : cartItemDataList){
                    // Each flag is first reset to true so a stale false from an earlier check is
                    // cleared, then set to false when any returned id matches.
                    cart.isAvailableInWorkplace = true;
                    if (removeProductList.size() > 0){
                        for (String prodId : removeProductList){
                            if (prodId.equals(cart.productId)){
                                cart.isAvailableInWorkplace = false;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            public void onError(Exception ex) {
                showErrorDialog(ex);
            }

            @Override
            public void onSuccess(Object result) throws Exception {
                showUi();
            }

            @Override
            public void onFinish() {
                deliveryPriceProgressBar.setVisibility(View.GONE);
                totalPriceProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void removeCartItem(CartItemData cartItemData) throws Exception {
        RemoveCartItemAndReCalcShippingCost(cartItemData);
    }

    private void RemoveCartItemAndReCalcShippingCost(CartItemData cartItemData) {
        NgemartActivity.ThreadHandler2<CouriersServiceTypeCost> threadHandler = new NgemartActivity.ThreadHandler2<CouriersServiceTypeCost>(this) {
            // The new cost is fetched before anything is deleted, so a failed request leaves the
            // cart, the cards and the saved charge unchanged.
            @Override
            public CouriersServiceTypeCost onBackground() throws Exception {
                // get new shipping cost
                CouriersServiceTypeCost shipping = new CouriersManager(getApplicationContext()).GetCourierServiceCostByCheckoutData(checkoutData);
                return shipping;
            }

            @Override
            public void onSuccess(CouriersServiceTypeCost shipping) throws Exception {
                // delete cart item
                cartItemManager.DeleteCartItemDataByProductId(cartItemData.productId);
                // delete view
                View productDetail = llProductContainer.findViewWithTag(cartItemData.productId);
                // Finds the item's card by a tag equal to its product id and drops it from the
                // container.
                llProductContainer.removeView(productDetail);
                // notify to all reciever in cart list
                CartListBroadcaster.NotifyAllReceiver(cartItemData.productId);
                // remove from list
                cartItemDataList.remove(cartItemData);
                // save new shipping cost
                checkoutData.deliveryCharge = shipping.shippingCost;
                checkoutManager.SaveCheckoutDataLocally(checkoutData);
                // menghitung grand totol
                showUi();

                // The base handler's onSuccess runs only after the local deletion, the save and
                // the redraw.
                super.onSuccess(shipping);
            }
        };
        ThreadStart2(threadHandler);
    }

    private <T extends CartItemData> void InitCardCheckoutDetail(List<T> dataList) {
        // Clears the old cards so repeated showUi calls do not duplicate them.
        if (llProductContainer.getChildCount() > 0)
            llProductContainer.removeAllViews();

        for (T data : dataList) {
            CardCheckoutDetail viewGroup = (CardCheckoutDetail) View.inflate(this, R.layout.card_checkout_detail, null);
            viewGroup.setData(data);
            // Each card's remove action first asks for confirmation; removeCartItem runs only from
            // the dialog's confirm handler.
            viewGroup.setCardCheckoutListener(item -> {
                try {
                    DialogInterface.OnClickListener removeHandler = (dialogInterface, i) -> {
                        try {
                            removeCartItem(item);
                        } catch (Exception ex) {
                            showErrorDialog(ex);
                        }
                    };
                    // Inserts the product name into the confirmation text pattern.
                    String deleteConfirm = MessageFormat.format(getString(R.string.cart_list_remove_item_confirmation), item.productName);
                    showAskDialog(getString(R.string.dialog_title_confirmation), deleteConfirm, removeHandler, null);
                } catch (Exception ex) {
                    showErrorDialog(ex);
                }
            });
            llProductContainer.addView(viewGroup);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points to this instance, so a newer instance's
        // reference stays in place.
        if (activity == this)
            activity = null;
        super.onDestroy();
    }
}
