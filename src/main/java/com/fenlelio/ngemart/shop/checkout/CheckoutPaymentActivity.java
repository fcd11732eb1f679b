/*
 * Runs the last checkout screen. It reads the cart and the saved checkout from local storage, then
 * shows totals that are adjusted by the server balance and by previous order amounts, and lets the
 * user choose cash on delivery or card. The order button runs these steps in order: a same-day
 * duplicate check, an optional confirmation, a server stock check, and sending the checkout. After
 * that, either the local data is cleared and a done dialog appears, or, for card, a payment link
 * is requested and the card payment screen opens. Background work goes through the base class
 * thread helpers, whose handlers share fields such as checkoutData, checkoutDataTrans and the
 * totals.
 */
package com.fenlelio.ngemart.shop.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.LruCache.ProductPriceCache;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.PaymentGatewayManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.ProductPriceManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutPromoData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.GetLinkParamData;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.PaymentMethodParam;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.PaymentStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;
import com.fenlelio.ngemart.manager.interfaces.data.StockTransferData;
import com.fenlelio.ngemart.manager.interfaces.data.StockTransferItemData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.PaymentMethodListAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.fragment.checkout.CheckoutDoneDialogFragment;
import com.fenlelio.ngemart.shop.fragment.checkout.DoubleCheckoutDialogFragment;
import com.fenlelio.ngemart.shop.fragment.product.HomePictureCategoryFragment;
import com.fenlelio.ngemart.shop.order.history.HistoryActivity;
import com.evnonex.ngemart.baseui.component.NgemartTooltip;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckoutPaymentActivity extends ShopActivity implements CheckoutDoneDialogFragment.CheckoutDoneDialogFragmentDialogListener , DoubleCheckoutDialogFragment.DoubleCheckoutDialogListener {

    /**
     * Public static reference to the most recently created instance, set in onCreate.
     */
    public static Activity activity;

    /**
     * Bundle keys under which the sent checkout and the payment-link response are passed as JSON
     * to the card payment screen.
     */
    private static final String CHECKOUT_TRANS_DATA = "CheckoutTransData";
    private static final String CHECKOUT_PROVIDER_URL_DATA = "CheckoutProviderUrlData";

    /**
     * Key under which the promo send response is passed as JSON to the cart review screen.
     */
    private static final String CHECKOUT_PROMO_DATA = "CheckoutPromoData";

    UserData userData;

    /**
     * Loaded from string resources in onCreate. The card title is compared, ignoring case, with a
     * tapped row's text to decide whether the tap is allowed.
     */
    static String COD_TITLE_STRING;
    static String CC_TITLE_STRING;

    /**
     * Code stored in checkoutData.paymentMethod for card. GetPaymentMethod maps every other
     * selection to "COD".
     */
    private static final String PAYMENT_TYPE_KARTU_KREDIT = "CC";

    /**
     * Fixed flag values that GetPaymentUrlData copies into every payment-link request.
     */
    private static final String GET_LINK_PARAM_SELF_FORM = "N";
    private static final String GET_LINK_PARAM_THREEDS = "Y";

    private final String TAG = "CheckOutPayment";

    private CartItemManager cartItemManager;
    private CheckoutManager checkoutManager;
    private BalanceManager balanceManager;
    private OrderHistoryManager orderHistoryManager;

    private PaymentGatewayManager paymentGatewayManager;

    private List<CartItemData> cartItemDataList;

    /**
     * Set on every row tap, including a rejected card tap, before the availability check runs.
     */
    private RadioButton rbSelectedMethod;

    private ArrayList<PaymentMethodParam> paymentListData;

    private ListView lvPaymentMethod;

    /**
     * checkoutData is the locally saved checkout that gets filled in and sent. checkoutDataTrans
     * holds what the server returned for it and is the source for the card payment link and the
     * cancel status. outStockTransferData holds the latest stock check result.
     */
    private CheckoutData checkoutData;
    private StockTransferData outStockTransferData;
    private CheckoutData checkoutDataTrans;

    private BalanceData balanceData;

    private ShopActivity shopActivity;

    /**
     * Both start from the checkout subtotal in InitObject. FetchDataThread then adds previous
     * order amounts to both and subtracts the balance from netTotal only.
     */
    private Double netTotal = 0.0;
    private Double subTotal = 0.0;

    private TextView txt_net_total;
    private TextView txt_sub_total;
    private TextView txt_saldo;

    private ProgressBar progress_bar_saldo;

    private ProgressBar progress_bar_history_order;

    /**
     * Display text of the chosen payment row, not a code. It is reset to the cash-on-delivery
     * title on every InitComponent call, and GetPaymentMethod turns it into "COD" or "CC".
     */
    private String selectedPayment;

    /**
     * Redirect address from the latest payment-link response. It is not cleared between attempts,
     * so a null response leaves the previous value in place.
     */
    private String RedirectPaymentUrl = "";
    /**
     * CcActiveStatus comes from the server in CheckActivePaymentStatusThread and decides whether
     * the card row can be selected. CheckPaymentMethodOnProcess is true from that thread's
     * onPrepare until its onFinish, and while it is true onStart skips the rebuild.
     */
    private boolean CcActiveStatus = false;

    private boolean CheckPaymentMethodOnProcess = false;

    GsonMapper jsonMapper;
    private LinearLayout history_order_container;
    private PaymentMethodListAdapter paymentAdapter;

    private StockSalesManager stockSalesPromoManager;
    private ProductPriceManager priceManager;

    private CustomerAddressManager customerAddressManager;

    Button btn_execute_checkout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each init step depends on the earlier ones. InitComponent formats checkoutData and the
        // totals filled by InitObject, its row listener compares against the titles from
        // InitPaymentMethodResource, and FetchDataThread uses the views InitComponent looked up.
        // Any failure here shows an error dialog.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_checkout_payment);

            activity = this;
            InitToolbar();
            InitObject();
            InitPaymentMethodResource();
            InitComponent();

            FetchDataThread();

            NgLytic.trackContent(this, TAG, TAG);

        } catch (Exception error) {
            showErrorDialog(error);
        }
    }

    private void InitPaymentMethodResource() {
        COD_TITLE_STRING = getResources().getString(R.string.payment_type_cod);
        CC_TITLE_STRING = getResources().getString(R.string.payment_type_credit_card);
    }

    private void InitToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.checkout_payment_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void InitObject() throws Exception {
        shopActivity = this;

        cartItemManager = new CartItemManager(getApplicationContext());
        cartItemDataList = cartItemManager.GetCartItemDataListActualLocally();

        checkoutManager = new CheckoutManager(getApplicationContext());
        checkoutData = checkoutManager.GetCheckoutDataLocally();
        outStockTransferData = new StockTransferData();

        // Replaced with an empty list here. PrepareCheckoutData later calls setItemsFromCartItems
        // with the cart list before the send.
        checkoutData.items = new ArrayList<>();

        orderHistoryManager = new OrderHistoryManager(getApplicationContext());

        balanceManager = new BalanceManager(getApplicationContext());
        balanceData = new BalanceData();

        // intValue() drops any fraction, so a subtotal of 15000.75 starts both totals at 15000.0.
        // The total price label in InitComponent still formats the unrounded subtotal.
        netTotal += checkoutData.subTotal.intValue();

        subTotal += checkoutData.subTotal.intValue();

        jsonMapper = new GsonMapper();

        stockSalesPromoManager = new StockSalesManager(this);
        priceManager = new ProductPriceManager(this);
        paymentGatewayManager = new PaymentGatewayManager(getApplicationContext());
        userData = new UserManager(getApplicationContext()).GetUserDataFromLocal();

        customerAddressManager = new CustomerAddressManager(getApplicationContext());
    }

    /**
     * Runs from onCreate, from onResume, and from onStart when no status check is running. Each
     * call re-registers the listeners, resets the selection to cash on delivery and starts a new
     * card status check.
     */
    private void InitComponent() {
        history_order_container = (LinearLayout) findViewById(R.id.payment_last_order_container);

        TextView txt_total_price = (TextView) findViewById(R.id.tvTotalPrice);
        // Amounts use the default-locale number format with commas turned into dots. Where
        // grouping uses commas, 1234567 formats as "1,234,567" and shows as "Rp 1.234.567,-".
        txt_total_price.setText(String.format("Rp %s,-", NumberFormat.getNumberInstance().format(checkoutData.subTotal).replace(",", ".")));

        txt_net_total = (TextView) findViewById(R.id.tvNetTotal);
        txt_net_total.setText(String.format("Rp %s,-", NumberFormat.getNumberInstance().format(netTotal).replace(",", ".")));

        txt_sub_total = (TextView) findViewById(R.id.txt_sub_total);
        txt_sub_total.setText(String.format("Rp %s,-", NumberFormat.getNumberInstance().format(subTotal).replace(",", ".")));

        txt_saldo = (TextView) findViewById(R.id.txt_saldo);

        // pembayaran execute checkout
        btn_execute_checkout = (Button) findViewById(R.id.btnExecuteCheckout);
        btn_execute_checkout.setOnClickListener(v -> {
            LogButtonClickEvent("CheckOutPaymentOrderNowBtn_Click");
            try {
                // First step of the order chain: the same-day duplicate check, which then leads to
                // DoCheckout.
                CheckLastCheckoutData();
            } catch (Exception error) {
                showErrorDialog(error);
            }
        });

        progress_bar_history_order = (ProgressBar) findViewById(R.id.progressBarOpenOrder);
        progress_bar_history_order.getIndeterminateDrawable().setColorFilter(Color.parseColor("#55b853"), PorterDuff.Mode.SRC_ATOP);

        progress_bar_saldo = (ProgressBar) findViewById(R.id.progressBarSaldo);
        progress_bar_saldo.getIndeterminateDrawable().setColorFilter(Color.parseColor("#55b853"), PorterDuff.Mode.SRC_ATOP);

        lvPaymentMethod = (ListView) findViewById(R.id.lvPaymentMethod);
        lvPaymentMethod.setItemsCanFocus(false);

        CheckActivePaymentStatusThread();

        selectedPayment = getResources().getString(R.string.payment_type_cod);

        // Tapping the card row while card payment is inactive only shows a tooltip and keeps the
        // previous selection. Any other tap clears all radio buttons and checks the tapped one, so
        // only one method stays checked.
        lvPaymentMethod.setOnItemClickListener((parent, view, position, id) -> {

            rbSelectedMethod = view.findViewById(R.id.rbMethod);

            TextView row_title = view.findViewById(R.id.tvPaymentMethod);

            if (row_title.getText().toString().equalsIgnoreCase(CC_TITLE_STRING) & !CcActiveStatus) {
                new NgemartTooltip(this,4, getString(R.string.checkout_cc_payment_unavailable_msg)).showToolTip(view, 1, true);
            } else {

                // Walks the list's child views, which are the rows currently laid out, and
                // unchecks any checked radio button before the tapped one is checked.
                for (int i = 0; i < lvPaymentMethod.getCount(); i++) {
                    RadioButton rbMethod = lvPaymentMethod.getChildAt(i).findViewById(R.id.rbMethod);

                    if (rbMethod != null) {
                        if (rbMethod.isChecked()){
                            rbMethod.setChecked(false);
                        }
                    }
                }

                lvPaymentMethod.invalidate();

                if (rbSelectedMethod != null) { rbSelectedMethod.setChecked(true); }

                // Stores the row's visible text, which GetPaymentMethod later compares with the
                // cash-on-delivery title to choose the code.
                selectedPayment = row_title.getText().toString();
            }

        });
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();

            // Skips the rebuild while a card status check from an earlier InitComponent call is
            // still running, since that check sets the adapter again when it succeeds.
            if (!CheckPaymentMethodOnProcess) {
                InitComponent();
            }

        } catch (Exception error) {
            showErrorSnackBar(error);
        }
    }

    /**
     * Asks the server whether card payment is on, then sets the list adapter. The card row is
     * always listed; CcActiveStatus only decides whether tapping it is accepted.
     */
    private void CheckActivePaymentStatusThread() {

        ThreadStart2(new ThreadHandler2<Object>(this) {
            @Override
            public void onPrepare() {
                CheckPaymentMethodOnProcess = true;
            }

            @Override
            public Object onBackground() throws Exception {
                CcActiveStatus = paymentGatewayManager.GetCcActiveStatus();

                return 0;
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    // The adapter is set only here, after the status call succeeds.
                    paymentListData = getPaymentListData();

                    paymentAdapter = new PaymentMethodListAdapter(getBaseContext(), paymentListData);

                    lvPaymentMethod.setAdapter(paymentAdapter);
                } catch (Exception error) {
                    showErrorSnackBar(error);
                }
            }

            @Override
            public void onFinish() {
                CheckPaymentMethodOnProcess = false;
            }
        });
    }

    /**
     * Cash on delivery is the first entry and card the second. The second constructor argument is
     * empty for both.
     */
    private ArrayList<PaymentMethodParam> getPaymentListData() {

        ArrayList<PaymentMethodParam> listPayment = new ArrayList<>();

        listPayment.add(new PaymentMethodParam(getResources().getString(R.string.payment_type_cod), ""));

        listPayment.add(new PaymentMethodParam(getResources().getString(R.string.payment_type_credit_card), ""));

        return listPayment;
    }

    /**
     * If the checkout cache is from the same calendar day and holds the same items as the current
     * cart, a DoubleCheckoutDialogFragment asks the user first, and its confirm callback goes to
     * DoCheckout. Otherwise checkout proceeds directly. In this class the cache is filled only by
     * ExecuteCheckoutThread, for non-card, non-promo sends.
     */
    private void CheckLastCheckoutData() {

        try {
            Date lastCheckoutDate = checkoutManager.GetCheckoutCacheDate();
            Date currentDate = new Date();

            if (lastCheckoutDate != null && IsSameDay(lastCheckoutDate, currentDate)) {
                List<CartItemData> oldCheckoutItems = checkoutManager.GetCheckoutCacheData();
                if (IsSameData(oldCheckoutItems, cartItemDataList)) {
                    DoubleCheckoutDialogFragment dialog = DoubleCheckoutDialogFragment.newInstance();
                    dialog.show(getSupportFragmentManager(), "dialog");

                    return;
                }
            }

            DoCheckout();

        } catch (Exception error) {
            showErrorDialog(error);
        }

    }

    /**
     * Compares day, month and year as formatted in the default time zone, so 23:50 and 00:10 of
     * the following day count as different days.
     */
    private boolean IsSameDay(Date firstDate, Date secondDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        return sdf.format(firstDate).equals(sdf.format(secondDate));
    }

    /**
     * Returns true when every item in firstData has a match in secondData with the same productId
     * and qty; extra items in secondData do not change the result. For example, cached [A×2]
     * against cart [A×2, B×1] gives true, cached [A×2] against cart [A×3] gives false, and an
     * empty cached list gives true.
     */
    private boolean IsSameData(List<CartItemData> firstData, List<CartItemData> secondData) {
        List<CartItemData> clonedFirstData = new ArrayList<>(firstData);
        for (CartItemData item2 : secondData) {
            for (CartItemData item1 : firstData) {
                if (item2.productId.equals(item1.productId) && item2.qty.equals(item1.qty)) {
                    clonedFirstData.remove(item1);
                }
            }
        }
        return clonedFirstData.isEmpty();
    }

    private void DoCheckout() {

        // Card goes straight to the stock check with no amount confirmation. Every other method
        // first asks the user to confirm the subtotal.
        if (GetPaymentMethod(selectedPayment).equalsIgnoreCase(PAYMENT_TYPE_KARTU_KREDIT)) {
            ValidateStockQty();
        } else {

            DialogInterface.OnClickListener cancelHandle = (dialogInterface, which) -> {
                LogButtonClickEvent("btn_execute_checkout_cancel");
                dialogInterface.dismiss();
            };

            DialogInterface.OnClickListener okHandle = (dialogInterface, which) -> {
                LogButtonClickEvent("btn_execute_checkout_ok");
                ValidateStockQty();
            };

            showAskDialog(getString(R.string.dialog_title_confirmation),
                    getString(R.string.checkout_payment_confirmation_message) + NumberFormat.getNumberInstance().format(checkoutData.subTotal).replace(",", ".") + ",- ?",
                    okHandle, cancelHandle);
        }
    }

    /**
     * Copies each cart line's product and quantity into a stock transfer request for the
     * checkout's customer. An empty cart sends an empty item list.
     */
    private void ValidateStockQty() {

        StockTransferData stockTransferData = new StockTransferData();

        stockTransferData.customerId = checkoutData.customerId;

        stockTransferData.invalidItemsTotal = 0;

        stockTransferData.items = new ArrayList<>();

        if (!cartItemDataList.isEmpty()) {

            for (CartItemData cartItemData : cartItemDataList) {
                StockTransferItemData stockTransferItemData = new StockTransferItemData();

                stockTransferItemData.productId = cartItemData.productId;
                stockTransferItemData.qty = cartItemData.qty;

                stockTransferData.items.add(stockTransferItemData);
            }

        }

        ValidateStockQytThread(stockTransferData);
    }

    /**
     * The order button is disabled during the check, and the error path re-enables it. If the
     * server reports invalid items, the result goes to CheckoutInvalidQtyActivity as JSON under
     * the key from getStringParam and this screen finishes. Otherwise the order is filled in and
     * sent.
     */
    private void ValidateStockQytThread(StockTransferData stockTransferData) {

        ThreadStart(new ThreadHandler<StockTransferData>() {
            @Override
            public void onPrepare() {
                btn_execute_checkout.setEnabled(false);
                startProgressDialog(getResources().getString(R.string.checkout_on_process_message), 0);
            }

            @Override
            public StockTransferData onBackground() throws Exception {
                outStockTransferData = checkoutManager.ValidateStockQty(stockTransferData);
                return outStockTransferData;
            }

            @Override
            public void onError(Exception error) {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                showErrorDialog(error);
                btn_execute_checkout.setEnabled(true);
            }

            @Override
            public void onSuccess(StockTransferData data) {
                try {
                    if (data.invalidItemsTotal > 0) {
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        Bundle bundle = new Bundle();
                        // Serializes outStockTransferData, which onBackground set to the same
                        // object it returned as data.
                        bundle.putString(outStockTransferData.getStringParam(), jsonMapper.write(outStockTransferData));

                        Intent intent = new Intent(CheckoutPaymentActivity.this, CheckoutInvalidQtyActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        finish();
                    } else {
                        // This check's progress dialog goes before the sending shows its own.
                        progressDialog.dismiss();
                        // Must run before the send so that checkoutData carries the payment code,
                        // cart id, suggestion date and items.
                        PrepareCheckoutData();

                        ExecuteCheckoutThread();
                    }
                } catch (Exception error) {
                    showErrorSnackBar(error);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Card flow after the order is sent. It builds the payment-link request from
     * checkoutDataTrans, stops when a required customer field is empty, and then requests the
     * link. Failures before the request show as a snackbar.
     */
    private void DoCreditCardPaymentProcess() {

        try {

            GetLinkParamData getLinkParamData = GetPaymentUrlData();

            validateParamData(getLinkParamData);

            DoPaymentUrlThread(getLinkParamData);

        } catch (Exception error) {
            showErrorSnackBar(error);
        }
    }

    /**
     * Checks email, customer id, phone and name in that order and throws on the first empty one.
     * The caller shows that message to the user.
     */
    private void validateParamData(GetLinkParamData getLinkParamData) throws Exception {
        if (getLinkParamData.cust_email.equals(""))
            throw  new Exception("Maaf Data Email Anda Tidak Lengkap");

        if (getLinkParamData.cust_id.equals(""))
            throw  new Exception("Maaf Data Customer Id Anda Tidak Lengkap");

        if (getLinkParamData.cust_msisdn.equals(""))
            throw  new Exception("Maaf Data Telephon Anda Tidak Lengkap");

        if (getLinkParamData.cust_name.equals(""))
            throw  new Exception("Maaf Ada Masalah dalam Nama Anda");
    }

    /**
     * Runs when the payment-link request fails. A new cart id is saved and the button is
     * re-enabled. The server status update with the "FAI" code is still sent if saving the cart id
     * fails, because that failure is only printed.
     */
    private void SoCancelProcess() {

        try {
            cartItemManager.GenerateAndSaveNewCartId();
            btn_execute_checkout.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UpdatePaymentCancelStatus("FAI");
    }

    /**
     * Reads the customer id, order id and subtotal from checkoutDataTrans, so it needs a completed
     * send. The method is fixed to "CC" because in this class only the card flow calls it.
     */
    private void UpdatePaymentCancelStatus(String payStatus) {

        try {

            PaymentStatusData paymentStatusData = new PaymentStatusData();

            paymentStatusData.custId = checkoutDataTrans.customerId;
            paymentStatusData.soId = checkoutDataTrans.fsoId;
            paymentStatusData.payStatus = payStatus;
            paymentStatusData.payMethod = "CC";
            paymentStatusData.decAmount = checkoutDataTrans.subTotal;

            UpdatePaymentStatusThread(paymentStatusData);

        } catch (Exception error) {
            showErrorSnackBar(error);
        }
    }

    private void UpdatePaymentStatusThread(PaymentStatusData paymentStatusData) {
        ThreadStart(new ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() {
                startProgressDialog("Payment Cancel Process ...", 0);
            }

            @Override
            public Boolean onBackground() {
                // Failures of the status update are caught inside onBackground, so it does not
                // throw. It always returns null, and onSuccess does nothing.
                try {
                    paymentGatewayManager.UpdateSoStatus(paymentStatusData);
                } catch (Exception error) {
                    showErrorSnackBar(error);
                }

                return null;
            }

            @Override
            public void onError(Exception error) {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFinish() {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Boolean data) {

            }
        });
    }

    /**
     * Takes the email from the locally stored user and the phone and name from the locally saved
     * address of the order's customer. The amount and invoice come from the server's checkout
     * response, and the date is the time of the request.
     */
    private GetLinkParamData GetPaymentUrlData() throws Exception {

        CustomerAddressData customerAddressData = customerAddressManager.getCustomerAddressDataLocally(checkoutDataTrans.customerId);

        GetLinkParamData getLinkParamData = new GetLinkParamData();

        getLinkParamData.cust_email = userData.email;
        getLinkParamData.cust_id = checkoutDataTrans.customerId;
        getLinkParamData.cust_msisdn = customerAddressData.custPhone;
        getLinkParamData.cust_name = customerAddressData.custName;
        getLinkParamData.self_form = GET_LINK_PARAM_SELF_FORM;
        getLinkParamData.threeDS = GET_LINK_PARAM_THREEDS;
        getLinkParamData.trx_amount = checkoutDataTrans.subTotal;
        getLinkParamData.trx_date = new Date();
        getLinkParamData.trx_invoice = checkoutDataTrans.fsoId;

        return getLinkParamData;
    }

    /**
     * Success needs a non-empty redirect address; an empty one throws inside onSuccess. If the
     * request fails, SoCancelProcess runs before the error dialog is shown.
     */
    private void DoPaymentUrlThread(GetLinkParamData getLinkParamData) {

        ThreadStart(new ThreadHandler<GetLinkParamData>() {

            @Override
            public void onPrepare() {
                startProgressDialog("Payment Process ...", 0);
            }

            @Override
            public GetLinkParamData onBackground() throws Exception {
                return paymentGatewayManager.GetPaymentLink(getLinkParamData);
            }

            @Override
            public void onError(Exception error) {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                SoCancelProcess();
                showErrorDialog(error);
            }

            @Override
            public void onSuccess(GetLinkParamData outData) throws Exception {

                // A null response leaves RedirectPaymentUrl at its previous value, which is empty
                // unless an earlier attempt set it.
                if (outData != null) {
                    RedirectPaymentUrl = outData.redirecturl;
                }

                if (RedirectPaymentUrl.equals(""))
                    throw new Exception("Provider RedirectLink empty");

                SetAndStartIntent(outData, checkoutDataTrans, RedirectPaymentUrl);
            }

            @Override
            public void onFinish() {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

        });

    }

    /**
     * The card screen receives the sent order and the link response as JSON, plus the redirect
     * address as a separate extra. This activity is not finished, so it stays under the card
     * screen.
     */
    private void SetAndStartIntent(GetLinkParamData getLinkParamData, CheckoutData checkoutDataTrans, String redirectPaymentUrl) {

        Bundle bundle = new Bundle();

        bundle.putString(CHECKOUT_TRANS_DATA, jsonMapper.write(checkoutDataTrans));
        bundle.putString(CHECKOUT_PROVIDER_URL_DATA, jsonMapper.write(getLinkParamData));

        Intent intent = new Intent(CheckoutPaymentActivity.this, PaymentCreditCardActivity.class);
        intent.putExtra(STRING_PAYMENT_URL, redirectPaymentUrl);
        intent.putExtras(bundle);

        CheckoutPaymentActivity.this.startActivity(intent);
    }

    private static final String STRING_PAYMENT_URL = "PaymentUrlString";

    /**
     * Sends the order. In promo mode, the promo id from local stock-sales data is attached, and
     * any review items in the promo response open CheckoutCartListReviewActivity. Otherwise,
     * non-card orders are written to the checkout cache for the duplicate check, and onBackground
     * returns null. Both paths set checkoutDataTrans from the server result, and onFinish branches
     * on its payment method.
     */
    private void ExecuteCheckoutThread() {

        ThreadStart(new ThreadHandler<CheckoutPromoData>() {
            @Override
            public void onPrepare() {
                if (selectedPayment.equals(getResources().getString(R.string.payment_type_credit_card))) {
                    startProgressDialog(getResources().getString(R.string.checkout_payment_cc_message), 0);
                } else {
                    startProgressDialog(getResources().getString(R.string.checkout_send_checkout_message), 0);
                }
            }

            @Override
            public CheckoutPromoData onBackground() throws Exception {

                if (stockSalesPromoManager.IsPromoMode()) {
                    StockSalesData stockSalesData = stockSalesPromoManager.GetStockSalesDataFromLocal();
                    CheckoutPromoData checkoutPromoData = new CheckoutPromoData();

                    // checkoutPromoData shares checkoutData by reference, so setting promoId here
                    // also changes checkoutData itself.
                    checkoutPromoData.checkoutData = checkoutData;
                    checkoutPromoData.checkoutData.promoId = stockSalesData.promoId;

                    checkoutPromoData = checkoutManager.SendPromoCheckoutData(checkoutPromoData);

                    checkoutDataTrans = checkoutPromoData.checkoutData;

                    return checkoutPromoData;
                }
                else {
                    // The cache is written before the send, so it holds the cart even if the send
                    // then fails.
                    if (!checkoutData.paymentMethod.equalsIgnoreCase(PAYMENT_TYPE_KARTU_KREDIT)){
                        checkoutManager.FillCheckoutCache(cartItemDataList);
                    }
                    checkoutDataTrans = checkoutManager.SendCheckoutData(checkoutData);
                }

                return null;
            }

            @Override
            public void onError(Exception error) {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                showErrorDialog(error);
                btn_execute_checkout.setEnabled(true);
            }

            @Override
            public void onSuccess(CheckoutPromoData data) throws Exception {
                if (data != null) {
                    if (data.checkoutItemReviewDataList.size() > 0) {
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }

                        Intent intent = new Intent(getApplicationContext(), CheckoutCartListReviewActivity.class);
                        intent.putExtra(CHECKOUT_PROMO_DATA, jsonMapper.write(data));

                        startActivity(intent);
                    } else {
                       FinishCheckout();
                    }
                } else {
                    FinishCheckout();
                }
            }

            @Override
            public void onFinish() {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }

                // Branches on checkoutDataTrans, the server's copy of the order, rather than on
                // the local selection. Card orders go on to the payment link; other orders report
                // a purchase event for each item.
                if (checkoutDataTrans.paymentMethod.equalsIgnoreCase(PAYMENT_TYPE_KARTU_KREDIT)){
                    DoCreditCardPaymentProcess();
                }
                else {
                    trackPurchaseThread(checkoutData, true);
                }
            }
        });
    }

    /**
     * Clears local data only for non-card orders: a fresh cart id, the category cache, the cart
     * items, the saved checkout and promo-mode data. For card orders it does nothing.
     */
    private void FinishCheckout() throws Exception {
        if (!checkoutDataTrans.paymentMethod.equalsIgnoreCase(PAYMENT_TYPE_KARTU_KREDIT)){
            cartItemManager.GenerateAndSaveNewCartId();

            HomePictureCategoryFragment.DataCache.Clear();

            cartItemManager.DeleteAllCartItemDataByType();
            checkoutManager.DeleteCheckoutDataLocally();

            this.ClearDataAfterCheckoutPromoMode();

            CheckoutDoneDialogFragment dialog = CheckoutDoneDialogFragment.newInstance();
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Acts only when local stock-sales data exists. It deletes favorites, forces the price cache,
     * clears the stored product id list and deletes stored product prices.
     */
    private void ClearDataAfterCheckoutPromoMode() throws Exception {

        StockSalesData stockSalesData = stockSalesPromoManager.GetStockSalesDataFromLocal();

        if (stockSalesData != null) {

            FavoriteManager favoriteManager = new FavoriteManager(getApplicationContext());

            favoriteManager.DeleteAll();

            ProductIdCache2 productIdCache = new ProductIdCache2(getApplicationContext());

            ProductPriceCache.SetForcedCache();

            productIdCache.ClearAllListId();

            priceManager.DeleteAllProductPriceData();
        }

    }

    /**
     * Copies the current state into checkoutData: the payment code from the selection, the cart's
     * id, the suggestion date, and the cart items.
     */
    private void PrepareCheckoutData() throws Exception {

        checkoutData.paymentMethod = GetPaymentMethod(selectedPayment);
        checkoutData.cartId = cartItemManager.GetCartId();
        checkoutData.S_OSD = GetOrderSuggestionDateFromCartItem(cartItemDataList);

        checkoutData.setItemsFromCartItems(cartItemDataList);

    }

    /**
     * Returns the S_OSD of the first cart item flagged as a suggestion order, or null if none is
     * flagged. For example, items [normal, suggestion with date X, suggestion with date Y] give X.
     */
    private Date GetOrderSuggestionDateFromCartItem(List<CartItemData> data) {

        for (CartItemData tempData: data) {
            if (tempData.isSuggestionOrder){
                return tempData.S_OSD;
            }
        }

        return null;
    }

    /**
     * Any text other than the cash-on-delivery title maps to "CC", including an empty selection.
     */
    private String GetPaymentMethod(String selectedPayment) {

        if (selectedPayment.equals(getResources().getString(R.string.payment_type_cod))) {
            return "COD";
        } else {
            return "CC";
        }

    }

    /**
     * Reports one purchase event per checkout item whose product is found locally. Items with no
     * local product are skipped, and failures go to exception tracking instead of to the user.
     */
    private void trackPurchaseThread(CheckoutData checkoutData, Boolean isSuccess)
    {
        ThreadStart(new ThreadHandler<Boolean>() {
            @Override
            public Boolean onBackground() throws Exception
            {
                ProductManager productManager = new ProductManager(CheckoutPaymentActivity.this);
                if (checkoutData != null && checkoutData.items != null && checkoutData.items.size() > 0)
                {
                    for (CheckoutItemData item: checkoutData.items)
                    {
                        ProductData product = productManager.GetProduct(item.productId);
                        if (product != null)
                        {
                            NgLytic.trackPurchase(item.productId, product.name, product.categoryId1, item.price.doubleValue(), item.qty, checkoutData.paymentMethod, checkoutData.checkoutId, checkoutData.cartId, item.isSuggestionOrder, isSuccess);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onError(Exception error)
            {
                NgLytic.trackException(error);
            }

            @Override
            public void onFinish()
            {
            }

            @Override
            public void onPrepare() throws Exception
            {
            }

            @Override
            public void onSuccess(Boolean data) throws Exception
            {
            }
        });
    }

    /**
     * Loads the server balance and the previous order amounts. The order button is disabled in
     * onPrepare and re-enabled only in onSuccess; onError leaves it as it is.
     */
    private void FetchDataThread() {

        ThreadStart(new ThreadHandler<List<Double>>() {
            @Override
            public void onPrepare() {
                btn_execute_checkout.setEnabled(false);

                progress_bar_history_order.setVisibility(View.VISIBLE);
                progress_bar_saldo.setVisibility(View.VISIBLE);
            }

            @Override
            public List<Double> onBackground() throws Exception {

                balanceData = balanceManager.getBalanceDataFromServer();

                List<Double> orderHistoryList = orderHistoryManager.GetPreviousOrderAmountList();

                return orderHistoryList;
            }

            @Override
            public void onError(Exception error) {
                showErrorDialog(error);
            }

            @Override
            public void onSuccess(List<Double> data) {

                // Example: a subtotal of 100000, a balance of 30000 and one previous order of
                // 20000 give netTotal 100000 − 30000 + 20000 = 90000 and subTotal 120000. A
                // balance of 150000 would give −30000, which is clamped to 0.
                if (balanceData != null) {
                    //saldo
                    netTotal -= balanceData.balanceAmount;
                    txt_saldo.setText(String.format("Rp %s,-", NumberFormat.getNumberInstance().format(balanceData.balanceAmount).replace(",", ".")));
                }

                // Each previous amount also adds a right-aligned row to the history container.
                // Rows are appended, not replaced, each time this succeeds.
                if (!data.isEmpty()) {
                    for (Double method : data) {
                        netTotal += method;
                        subTotal += method;
                        TextView textView = GetTextView(method);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_body));
                        history_order_container.addView(textView);
                    }
                }

                if (netTotal < 0) {
                    netTotal = 0.0;
                }

                txt_net_total.setText(String.format("Rp %s,-", NumberFormat.getNumberInstance().format(netTotal).replace(",", ".")));
                txt_sub_total.setText(String.format("Rp %s,-", NumberFormat.getNumberInstance().format(subTotal).replace(",", ".")));

                btn_execute_checkout.setEnabled(true);

            }

            @Override
            public void onFinish() {
                progress_bar_history_order.setVisibility(View.GONE);
                progress_bar_saldo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds one row for the previous-order list, formatted like the other amounts.
     */
    @NonNull
    private TextView GetTextView(Double method) {

        TextView textView = new TextView(this);

        textView.setText(String.format("Rp %s,-", NumberFormat.getNumberInstance().format(method).replace(",", ".")));

        textView.setTextColor(ContextCompat.getColor(this, R.color.color_clickable));

        textView.setGravity(Gravity.END);

        return textView;
    }

    /**
     * Done dialog's button. It clears the stored customer id preference, finishes the earlier
     * checkout screens, opens the order history with a refresh, and closes this screen.
     */
    @Override
    public void onCheckStatusBtnClick(DialogFragment dialog)
    {
        setSharedPrefsOsdCustomerId("");
        FinishPreviousActivity();
        HistoryActivity.StartAndRefresh(CheckoutPaymentActivity.this);
        CheckoutPaymentActivity.this.finish();
    }

    /**
     * Uses the static activity references of the address and review screens; null references are
     * skipped.
     */
    private void FinishPreviousActivity()
    {
        if (CheckoutAddressActivity.activity != null)
            CheckoutAddressActivity.activity.finish();

        if (CheckoutReviewActivity.activity != null)
        {
            CheckoutReviewActivity.activity.finish();
        }
    }

    /**
     * Confirming the duplicate-order dialog skips the same-day check and goes to DoCheckout, which
     * still asks for confirmation on non-card orders.
     */
    @Override
    public void onBtnConfirmClick(DialogFragment dialog) {
        DoCheckout();
    }

    /**
     * Each time the activity resumes, the order button is re-enabled and InitComponent runs again,
     * which resets the selected method to cash on delivery.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            btn_execute_checkout.setEnabled(true);
            InitComponent();
        } catch (Exception ex) {
            shopActivity.showErrorDialog(ex);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if no newer instance has replaced it, so destroying an
        // old instance does not null out the current one.
        if (activity == this)
            activity = null;
        super.onDestroy();
    }
}
