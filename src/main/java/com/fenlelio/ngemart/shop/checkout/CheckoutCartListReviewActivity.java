/*
 * Lets the user review and adjust a cart before checkout, using a CheckoutPromoData read from a
 * JSON intent extra. Quantity changes and removals keep three copies in step: the review rows
 * shown in the list, the checkout items inside the same CheckoutPromoData, and the stored cart
 * items in CartItemManager. The order button checks each checkout quantity against review stock
 * before opening CheckoutReviewActivity. Cancel deletes the cart items and returns to
 * HomeActivity. onCreate order matters, because decoding needs the mapper from InitObject and the
 * view setup reads the decoded list.
 */
package com.fenlelio.ngemart.shop.checkout;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutItemReviewData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutPromoData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.CartListReviewRecyclerAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;

public class CheckoutCartListReviewActivity extends ShopActivity implements CartListReviewRecyclerAdapter.ItemClickCallback {

    /**
     * Intent extra key whose value is the CheckoutPromoData serialized as JSON.
     */
    private static final String CHECKOUT_PROMO_DATA = "CheckoutPromoData";
    private static final String TAG = "CartListReview";
    private CheckoutPromoData checkoutPromoData;
    private CartListReviewRecyclerAdapter cartListRecyclerAdapter;

    private GsonMapper jsonMapper;
    private StockSalesManager stockSalesPromoManager;
    private TextView tvReviewMessage;
    private LinearLayout llEmptyReviewCart;
    private CartItemManager cartItemManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including one from reading the extra, is shown as a snackbar
        // instead of ending the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_checkout_cart_list_review);

            // Must run before GetCheckoutPromoDataFromIntent, which uses jsonMapper.
            InitObject();
            checkoutPromoData = GetCheckoutPromoDataFromIntent();

            InitToolbar();

            InitComponent();
            InitRecyclerView();

            NgLytic.trackContent(this, TAG, TAG);
        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }

    private void InitToolbar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.cart_list_review_title_bar));
        }
    }

    private void InitComponent() {
        llEmptyReviewCart = (LinearLayout) findViewById(R.id.ll_empty_cart_img_and_txt);
        tvReviewMessage = (TextView) findViewById(R.id.tvView);

        // Relies on checkoutPromoData being decoded already, since it reads the review list size.
        InitBackgroundEmptyCartList();

        Button btnOrder = (Button) findViewById(R.id.order_btn_enabled);
        btnOrder.setOnClickListener(view -> {
            try {
                showAskDialog(getResources().getString(R.string.dialog_title_confirmation), getResources().getString(R.string.checkout_review_confirmation), (dialogInterface, i) -> {
                    try {
                        // If any quantity exceeds stock this throws, and the error message is
                        // shown; only when every item passes does the activity move on and finish.
                        ValidateStockCheckoutData();
                        Intent intent = new Intent(getApplicationContext(), CheckoutReviewActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        showErrorSnackBar(e.getMessage(), e);
                    }

                }, null);
            } catch (Exception ex) {
                showErrorSnackBar(ex);
            }
        });

        Button btnCancel = (Button) findViewById(R.id.order_btn_cancel);
        btnCancel.setOnClickListener(view -> {
            AskDialogForCancelOrder();
        });
    }

    private void AskDialogForCancelOrder() {
        showAskDialog(getResources().getString(R.string.dialog_title_confirmation),
                getResources().getString(R.string.cart_review_cancel_order_message),
                (dialogInterface, i) -> {
                    try {
                        // Clears the stored cart items, then replaces this screen with the home
                        // screen.
                        cartItemManager.DeleteAllCartItemDataByType();

                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        showErrorSnackBar(e);
                    }

                }, null);
    }

    private void ValidateStockCheckoutData() throws Exception {
        // Compares every review row with every checkout item, matching product ids
        // case-insensitively. For example, a checkout item "abc" with qty 5 against a review row
        // "ABC" with stock 3 throws, naming the product.
        for (CheckoutItemReviewData itemReview : checkoutPromoData.checkoutItemReviewDataList) {
            for (CheckoutItemData checkoutItemData : checkoutPromoData.checkoutData.items) {
                if (checkoutItemData.productId.toUpperCase().equals(itemReview.productId.toUpperCase())) {
                    if (checkoutItemData.qty > itemReview.stock) {
                        // The local product lookup only supplies a readable name for the message;
                        // the id is used when no product is found.
                        ProductData productData = new ProductManager(this).GetProductFromLocal(checkoutItemData.productId);

                        throw new Exception("kuantiti produk : " + (productData != null ? productData.name : checkoutItemData.productId) + " melebihi jumlah stok yang tersedia");
                    }
                }
            }
        }

    }

    private void InitObject() throws Exception {
        jsonMapper = new GsonMapper();
        stockSalesPromoManager = new StockSalesManager(getApplicationContext());
        cartItemManager = new CartItemManager(getApplicationContext());
    }


    /**
     * Decodes the JSON extra into the object that every later method reads and edits.
     */
    private CheckoutPromoData GetCheckoutPromoDataFromIntent() {
        String checkoutPromoJson = getIntent().getStringExtra(CHECKOUT_PROMO_DATA);
        return jsonMapper.read(checkoutPromoJson, CheckoutPromoData.class);
    }

    private void InitRecyclerView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.cart_list_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);

        // The adapter receives the same list object these handlers mutate; edits appear once
        // RefreshDataList notifies it.
        cartListRecyclerAdapter = new CartListReviewRecyclerAdapter(checkoutPromoData.checkoutItemReviewDataList, this);

        rv.setAdapter(cartListRecyclerAdapter);

        cartListRecyclerAdapter.setItemClickCallback(this);
    }

    @Override
    public void onBtnIncrementQtyClick(int position) {
        try {
            CheckoutItemReviewData checkoutItem = checkoutPromoData.checkoutItemReviewDataList.get(position);
            // Items priced at zero or less cannot be changed. The toast says whether local stock
            // sales data is missing or the price is zero.
            if (checkoutItem.price > 0) {
                // Outside promo mode nothing changes, but the list is still refreshed and the
                // click is logged.
                if (stockSalesPromoManager.IsPromoMode()) {
                    // Example: qtyOrder 3 with stock 3 gives 4 > 3, so the increment is rejected
                    // with a snackbar.
                    if ((checkoutItem.qtyOrder + 1) > checkoutItem.stock) {
                        showErrorSnackBar(getResources().getString(R.string.card_review_qty_order_greater_than_stock));
                    } else {
                        checkoutItem.qtyOrder += 1;
                        // qtyReview mirrors qtyOrder, then the same value goes to the checkout
                        // item and the cart so all three copies agree.
                        checkoutItem.qtyReview = checkoutItem.qtyOrder;
                        UpdatePromoCheckoutItemByProductId(checkoutItem.productId, checkoutItem.qtyReview);
                        UpdateQtyCartItem(checkoutItem.productId, checkoutItem.qtyReview);
                    }
                }
                RefreshDataList();
                LogButtonClickEvent(TAG + "_BtnIncQty_Click");

            } else {
                if (stockSalesPromoManager.GetStockSalesDataFromLocal() == null) {
                    Toast.makeText(this, getResources().getString(R.string.message_product_promo_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.info_price_product_is_zero), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }
    }

    @Override
    public void onBtnDecrementQtyClick(int position) {
        try {
            CheckoutItemReviewData checkoutItem = checkoutPromoData.checkoutItemReviewDataList.get(position);

            if (checkoutItem.price > 0) {
                if (stockSalesPromoManager.IsPromoMode()) {
                    // Stops at zero: from 0 the step to -1 is refused, and an item at 0 stays in
                    // the list instead of being removed.
                    if ((checkoutItem.qtyOrder - 1) >= 0) {
                        checkoutItem.qtyOrder -= 1;
                        checkoutItem.qtyReview = checkoutItem.qtyOrder;
                        UpdatePromoCheckoutItemByProductId(checkoutItem.productId, checkoutItem.qtyReview);
                        UpdateQtyCartItem(checkoutItem.productId, checkoutItem.qtyReview);
                    }
                }
                RefreshDataList();

                LogButtonClickEvent(TAG + "_BtnDecQty_Click");
            } else {
                if (stockSalesPromoManager.GetStockSalesDataFromLocal() == null) {
                    Toast.makeText(this, getResources().getString(R.string.message_product_promo_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.info_price_product_is_zero), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            showErrorDialog(e);
        }

    }

    @Override
    public void onCardBodyClick(int position) {

    }

    @Override
    public void onBtnRemoveClick(int position) {
        CheckoutItemReviewData checkoutItemReviewData = null;

        try {
            // The position is captured at click time and reused when the dialog is confirmed.
            checkoutItemReviewData = checkoutPromoData.checkoutItemReviewDataList.get(position);

            ProductManager productManager = new ProductManager(this);
            ProductData productData = productManager.GetProductFromLocal(checkoutItemReviewData.productId);

            String strProduct = getResources().getString(R.string.cart_list_review_string_product);

            // Falls back to the generic product label when the product is not in the local store.
            if (productData != null) {
                strProduct = productData.name;
            }

            final String strRemoveCart = getResources().getString(R.string.cart_list_review_remove_cart_list) + " " + strProduct + " " + getResources().getString(R.string.cart_list_review_remove_cart_list2);
            final CheckoutItemReviewData finalCheckoutItemReviewData = checkoutItemReviewData;
            showAskDialog(getResources().getString(R.string.dialog_title_confirmation), strRemoveCart, (dialog, which) -> {
                try {
                    // Removes the checkout item by id, the review row by position and the cart
                    // item by id, so the three copies stay aligned.
                    RemovePromoCheckoutItemByProductId(finalCheckoutItemReviewData.productId);
                    checkoutPromoData.checkoutItemReviewDataList.remove(position);
                    cartItemManager.DeleteCartItemDataByProductId(finalCheckoutItemReviewData.productId);

                    RefreshDataList();
                } catch (Exception e) {
                    showErrorDialog(e);
                }
            }, null);
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    @Override
    public void onTextViewQtyClick(int position) {
        ShowAlertDialogInputQty(checkoutPromoData.checkoutItemReviewDataList.get(position), position);
    }

    private void ShowAlertDialogInputQty(final CheckoutItemReviewData checkoutItemReviewData, final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.cart_review_alert_dialog_title));

        final EditText input = new EditText(CheckoutCartListReviewActivity.this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Prefills the current quantity without fraction digits.
        input.setText(Common.GetNumberSignedWithoutFractionFormat().format(checkoutItemReviewData.qtyOrder));
        input.requestFocus();

        alert.setView(input);

        alert.setPositiveButton(getResources().getString(R.string.cart_review_alert_dialog_save), (dialog, whichButton) -> {
            try {
                // Empty or non-numeric text makes parseDouble throw, which lands in the error
                // dialog. Example: with stock 10, 12 is rejected and 7 is stored as 7.0 in the
                // review row and as 7 in the checkout item and cart.
                double newValue = Double.parseDouble(input.getText().toString());

                if (newValue > checkoutItemReviewData.stock) {
                    showErrorSnackBar(getResources().getString(R.string.card_review_qty_order_greater_than_stock));
                } else {
                    checkoutPromoData.checkoutItemReviewDataList.get(position).qtyOrder = newValue;
                    checkoutPromoData.checkoutItemReviewDataList.get(position).qtyReview = newValue;
                    UpdatePromoCheckoutItemByProductId(checkoutItemReviewData.productId, newValue);
                    UpdateQtyCartItem(checkoutItemReviewData.productId, newValue);
                    RefreshDataList();
                }
            } catch (Exception e) {
                showErrorDialog(e);
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.cart_review_alert_dialog_cancel),
                (dialog, whichButton) -> dialog.cancel());

        alert.show();
    }

    private void UpdateQtyCartItem(String productId, double qtyOrder) throws Exception {
        CartItemData cartItemData = cartItemManager.GetCartItemDataByProductId(productId);

        // The cast truncates, so a quantity of 2.9 would be stored in the cart as 2.
        cartItemData.qty = (int) qtyOrder;
        cartItemManager.UpdateCartItemDataQtyToLocal(cartItemData);

    }

    private void UpdatePromoCheckoutItemByProductId(String productId, double qtyOrder) {
        for (CheckoutItemData checkoutItemData : checkoutPromoData.checkoutData.items) {
            // Matches ids case-insensitively and updates only the first matching checkout item.
            if (checkoutItemData.productId.toUpperCase().equals(productId.toUpperCase())) {
                checkoutItemData.qty = (int) qtyOrder;
                break;
            }
        }
    }

    private void RemovePromoCheckoutItemByProductId(String productId) {
        // A for-each loop has no index, so i tracks the position of the current element for
        // remove(i).
        int i = 0;
        for (CheckoutItemData checkoutItemData : checkoutPromoData.checkoutData.items) {
            if (checkoutItemData.productId.toUpperCase().equals(productId.toUpperCase())) {
                checkoutPromoData.checkoutData.items.remove(i);
                // Breaking right after the removal stops the iterator from advancing past a
                // structural change, which would throw ConcurrentModificationException.
                break;
            }

            i++;
        }
    }

    public void RefreshDataList() {
        // Passes the same list back and redraws every row, then updates the empty-cart view.
        cartListRecyclerAdapter.setListData(checkoutPromoData.checkoutItemReviewDataList);
        cartListRecyclerAdapter.notifyDataSetChanged();

        InitBackgroundEmptyCartList();
    }

    private void InitBackgroundEmptyCartList() {
        // An empty list shows the empty-cart image and hides the review message; otherwise the
        // reverse.
        if (checkoutPromoData.checkoutItemReviewDataList.size() > 0) {
            llEmptyReviewCart.setVisibility(View.GONE);
            tvReviewMessage.setVisibility(View.VISIBLE);
        } else {
            llEmptyReviewCart.setVisibility(View.VISIBLE);
            tvReviewMessage.setVisibility(View.GONE);
        }
    }
}
