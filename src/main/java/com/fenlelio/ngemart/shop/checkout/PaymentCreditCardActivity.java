/*
 * Hosts a card payment form in a WebView, loaded from a URL passed in the launching intent along
 * with JSON checkout data, and drives the payment to success, failure or cancellation. A
 * CountDownService, started with a time limit fetched in the background, broadcasts ticks that br
 * shows as MM:SS. On the final tick, br either asks for a status check (form already submitted) or
 * marks the payment failed and closes. A local broadcast carrying PaymentStatusData reaches
 * paymentReceiver and routes to FinishPaymentSuccess or FinishPaymentFailed. The shared
 * isSubmitted flag, set when the WebView starts its second page load, switches back/cancel
 * handling from a confirmation dialog to a waiting dialog plus a status check.
 */
package com.fenlelio.ngemart.shop.checkout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.LruCache.ProductPriceCache;
import com.fenlelio.ngemart.manager.PaymentGatewayManager;
import com.fenlelio.ngemart.manager.ProductPriceManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.PaymentStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.fragment.checkout.CheckoutDoneDialogFragment;
import com.fenlelio.ngemart.shop.fragment.checkout.DoubleCheckoutDialogFragment;
import com.fenlelio.ngemart.shop.fragment.checkout.PaymentFailedDialogFragment;
import com.fenlelio.ngemart.shop.fragment.checkout.WaitingPaymentDialogFragment;
import com.fenlelio.ngemart.shop.fragment.product.HomePictureCategoryFragment;
import com.fenlelio.ngemart.shop.order.history.HistoryActivity;
import com.fenlelio.ngemart.shop.service.CountDownService;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.List;

/**
 * Also serves as listener for the checkout dialogs: the done dialog's check-status button leads to
 * the order history, while the double-checkout confirm callback does nothing.
 */
public class PaymentCreditCardActivity extends ShopActivity implements CheckoutDoneDialogFragment.CheckoutDoneDialogFragmentDialogListener, DoubleCheckoutDialogFragment.DoubleCheckoutDialogListener {

    /**
     * Used only as the filter for LocalBroadcastManager, so paymentReceiver gets only in-process
     * local broadcasts with this action, not system intents.
     */
    private final static String PAYMENT_BROADCAST_INTENT = "android.intent.action.MAIN";
    /**
     * paymentReceiver compares payStatus with this case-insensitively; any other value, including
     * FAILED, takes the failure path.
     */
    private static final String PAYMENT_STATUS_PAID = "PAI";
    /**
     * Sent by UpdatePaymentStatus when the user cancels or the countdown ends before the form was
     * submitted.
     */
    private static final String PAYMENT_STATUS_FAILED = "FAI";
    /**
     * Shared log tag for the activity's receiver and service messages.
     */
    private static final String TAG = "CountDownService";
    private static final String STRING_PAYMENT_URL = "PaymentUrlString";
    private static final String CHECKOUT_TRANS_DATA = "CheckoutTransData";
    /**
     * Bundle key in the payment broadcast whose value is the JSON of a PaymentStatusData.
     */
    private static final String PAYMENT_STATUS_DATA = "PaymentStatusData";
    /**
     * Static handle to the live instance, set in onCreate; onDestroy clears it only while it still
     * points to this instance, so a newer instance's handle survives.
     */
    public static Activity activity;
    WebView tvCCFormContent;
    SwipeRefreshLayout swipeRefreshLayout;
    String RedirectPaymentUrl;
    UserData userData;
    GsonMapper jsonMapper;
    Button btnCcCancel;
    private PaymentGatewayManager paymentGatewayManager;
    private CheckoutData checkoutData;
    /**
     * Stays false until the WebView has started a second page load; it decides the timeout path in
     * br, the back/cancel path and whether the waiting dialog is dismissed.
     */
    private boolean isSubmitted = false;
    private TextView tvCountDownTimer;
    private Handler handler;
    /**
     * Reposts itself every 3000 ms for the life of the activity and hides the progress dialog if
     * it is showing; onDestroy removes it from the handler.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            handler.postDelayed(this, 3000);
        }
    };
    /**
     * Cart snapshot taken in InitObject; FinishPaymentSuccess hands it to the checkout cache
     * before the cart items are deleted.
     */
    private List<CartItemData> cartItemDataList;
    private CartItemManager cartItemManager;
    private ProductPriceManager priceManager;
    private StockSalesManager stockSalesPromoManager;
    private CheckoutManager checkoutManager;
    /**
     * Assigned only in onBackPressed after submission, so it is null until then; every dismiss
     * call checks for that.
     */
    private DialogFragment waitingPaymentDialogFragment;
    private BroadcastReceiver paymentReceiver;
    /**
     * Receives CountDownService ticks only between onResume and onPause; each tick refreshes the
     * label, and the one carrying count_down_finish=true ends the wait.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // Runs before the finish check, so the last tick is still shown on screen.
                updateGUI(intent);

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.getBoolean("count_down_finish")) {
                        // After submission a timeout does not cancel; it asks the server for the
                        // current payment status instead.
                        if (isSubmitted) {
                            CheckPaymentStatusAfterSubmit();
                        } else {

                            // A fresh cart id is stored before the failed status is sent and the
                            // screen closes.
                            cartItemManager.GenerateAndSaveNewCartId();
                            UpdatePaymentStatus(PAYMENT_STATUS_FAILED);
                            finish();
                        }
                    }
                }
            } catch (Exception ex) {

                // Errors are shown as a snackbar and the receiver stays registered.
                showErrorSnackBar(ex);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: GetIntentData sets RedirectPaymentUrl before InitComponent loads it,
        // InitObject creates paymentGatewayManager before StartCountDownService uses it, and
        // tvCountDownTimer exists before ticks arrive. Any exception skips the remaining steps and
        // shows an error dialog.
        try {
            setContentView(R.layout.activity_payment_credit_card);

            activity = this;
            InitBroadCastReceiver();
            GetIntentData();
            InitToolbar();
            InitObject();
            InitComponent();
            StartCountDownService();

            NgLytic.trackContent(this, "PaymentCreditCardActivity",
                    "PaymentCreditCardActivity");
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    /**
     * Reads the time limit off the main thread, then starts CountDownService with it as the "time"
     * extra; on error only a snackbar shows and no countdown runs.
     */
    private void StartCountDownService() {
        ThreadStart(
                new NgemartActivity.ThreadHandler<Integer>() {
                    @Override
                    public Integer onBackground() throws Exception {
                        return paymentGatewayManager.GetMinimalTimeCheckPayment();
                    }

                    @Override
                    public void onPrepare() throws Exception {

                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(Integer timeCheckLimitValue) throws Exception {

                        Intent serviceIntent = new Intent(getApplicationContext(), CountDownService.class);
                        // Value is passed unchanged; its unit is whatever CountDownService
                        // expects.
                        serviceIntent.putExtra("time", timeCheckLimitValue);
                        startService(serviceIntent);
                    }

                    @Override
                    public void onError(Exception ex) {
                        showErrorSnackBar(ex);
                    }
                }
        );

    }

    /**
     * Example: countdown=125000 ms gives 125 s, MM=(125%3600)/60=2, SS=125-0-120=5, shown as
     * 02:05. Whole hours are subtracted and not displayed, so 3725 s also shows 02:05.
     */
    private void updateGUI(Intent intent) {
        if (intent.getExtras() != null) {
            // A missing extra reads as 0, which shows 00:00.
            long millisUntilFinished = intent.getLongExtra("countdown", 0);
            millisUntilFinished = millisUntilFinished / 1000;

            Log.i(TAG, "Countdown seconds remaining: " + millisUntilFinished);

            long MM = (millisUntilFinished % 3600) / 60;
            long SS = millisUntilFinished - (millisUntilFinished / 3600 * 60 * 60) - (MM * 60);


            tvCountDownTimer.setText("Batas akhir pembayaran : " + String.format("%02d", MM) + ":" + String.format("%02d", SS));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same action string that CountDownService's ticks must carry to reach br.
        registerReceiver(br, new IntentFilter("com.fenlelio.ngemart.shop.countdown_br"));
        Log.i(TAG, "Registered broacast receiver");
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(br);
        Log.i(TAG, "Unregistered broacast receiver");
    }

    @Override
    public void onStop() {
        try {
            // Second unregister after onPause throws IllegalArgumentException, which the catch
            // absorbs.
            unregisterReceiver(br);
        } catch (Exception e) {
            // Receiver was probably already stopped in onPause()
            Log.i(TAG, "Broadcast receiver already unregistered");
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the 3-second loop, drops the local payment receiver and stops the service so no
        // further ticks arrive after the screen is gone.
        if (handler != null)
            handler.removeCallbacks(runnable);
        if (paymentReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(paymentReceiver);
        if (activity == this)
            activity = null;
        stopService(new Intent(this, CountDownService.class));
        Log.i(TAG, "Stopped service");
        super.onDestroy();
    }

    private void GetIntentData() {
        this.jsonMapper = new GsonMapper();

        Intent intent = getIntent();
        // getExtras() returns null when no extras were passed, and the next line then throws,
        // which onCreate turns into an error dialog.
        Bundle bundle = intent.getExtras();

        String checkoutString = bundle.getString(CHECKOUT_TRANS_DATA);

        // checkoutData supplies customerId, fsoId and subTotal for every status request this
        // screen sends.
        this.checkoutData = jsonMapper.read(checkoutString, CheckoutData.class);
        RedirectPaymentUrl = intent.getStringExtra(STRING_PAYMENT_URL);
    }

    private void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.payment_credit_card_toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was just installed as the support
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Managers use the application context except the stock-sales and price managers, which take
     * the activity.
     */
    private void InitObject() throws Exception {
        this.stockSalesPromoManager = new StockSalesManager(this);
        this.priceManager = new ProductPriceManager(this);
        this.cartItemManager = new CartItemManager(getApplicationContext());
        this.paymentGatewayManager = new PaymentGatewayManager(getApplicationContext());
        UserManager userManager = new UserManager(getApplicationContext());
        this.checkoutManager = new CheckoutManager(getApplicationContext());
        this.userData = userManager.GetUserDataFromLocal();
        this.jsonMapper = new GsonMapper();
        this.cartItemDataList = cartItemManager.GetCartItemDataListActualLocally();
    }

    private void InitComponent() {
        tvCCFormContent = (WebView) findViewById(R.id.tvCCFormContent);
        // JavaScript is enabled because the remotely served payment form runs in this WebView.
        tvCCFormContent.getSettings().setJavaScriptEnabled(true);
        tvCCFormContent.canGoBack();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.url_path_swipe_procesbar);
        btnCcCancel = (Button) findViewById(R.id.btnCcCancel);
        // Cancel goes through onBackPressed so the button and the back key share the
        // submitted/unsubmitted logic.
        btnCcCancel.setOnClickListener(view -> onBackPressed());
        btnCcCancel.setVisibility(View.VISIBLE);

        ProcessPaymentForm();

        handler = new Handler();
        // First run is 3 s after setup; the runnable then keeps itself scheduled.
        handler.postDelayed(runnable, 3000);

        // Pull-to-refresh is disabled; the listener would only reset the spinner.
        swipeRefreshLayout.setOnRefreshListener(
                () -> swipeRefreshLayout.setRefreshing(false)
        );
        swipeRefreshLayout.setEnabled(false);


        tvCountDownTimer = (TextView) findViewById(R.id.tvCountDownTimer);
    }

    private void InitBroadCastReceiver() {
        // Registered first in onCreate so a status broadcast can arrive even while the form is
        // still loading.
        IntentFilter intentFilter = new IntentFilter(PaymentCreditCardActivity.PAYMENT_BROADCAST_INTENT);
        paymentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    jsonMapper = new GsonMapper();
                    Bundle bundle = intent.getExtras();
                    // A missing extra or unparseable JSON throws here and ends up as a snackbar
                    // with no navigation.
                    PaymentStatusData paymentStatusData = jsonMapper.read(bundle.getString(PAYMENT_STATUS_DATA), PaymentStatusData.class);

                    // A case-insensitive match with PAID gives success; any other status is
                    // failure.
                    if (paymentStatusData.payStatus.equalsIgnoreCase(PAYMENT_STATUS_PAID)) {
                        if (isSubmitted) {
                            // The waiting dialog exists only if back was pressed after submission;
                            // otherwise nothing is dismissed.
                            if (waitingPaymentDialogFragment != null)
                                waitingPaymentDialogFragment.dismiss();
                        }
                        FinishPaymentSuccess();

                    } else {
                        if (isSubmitted) {
                            if (waitingPaymentDialogFragment != null)
                                waitingPaymentDialogFragment.dismiss();
                        }
                        FinishPaymentFailed();
                    }
                } catch (Exception ex) {
                    showErrorSnackBar(ex);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(paymentReceiver, intentFilter);
    }

    private void ProcessPaymentForm() {
        tvCCFormContent.setWebViewClient(new WebViewClient() {
            // Counts onPageStarted calls for the whole life of this client, including the initial
            // load and every redirect.
            Integer urlCall = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view1, WebResourceRequest request) {

                final String urlStr = request.getUrl().toString();

                // Every navigation stays inside this WebView; returning true tells the WebView the
                // app has handled the URL itself.
                view1.loadUrl(urlStr);

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading spinner is shown only for the first page start, that is the initial
                // form load.
                if (urlCall == 0) {
                    startProgressDialog(
                            getResources().getString(R.string.loading_payment_form_message),
                            ProgressDialog.STYLE_SPINNER
                    );
                }
                urlCall++;

                // The second page load means the card form has been submitted
                if (urlCall == 2) {
                    // Hiding Cancel leaves only the back key, which now takes the waiting path;
                    // later page starts (3 and up) change nothing.
                    btnCcCancel.setVisibility(View.GONE);
                    isSubmitted = true;

                }
            }

            // Hides the spinner after any page finishes; the 3-second runnable also hides it if
            // this callback is not reached.
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler,  SslError error) {
                // Both dialog buttons call cancel(), so a page with a certificate error is never
                // loaded whichever button is chosen.
                showAskDialog(
                        "SSL Error",
                        "SSL Certificate Not Trusted",
                        (dialog, id) -> handler.cancel(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                handler.cancel();
                            }
                        });
            }


            public void onLoadResource(WebView view, String url) {
            }

            // Load errors are ignored; no message is shown to the user.
            @Override
            public void onReceivedError( WebView view,  WebResourceRequest request,  WebResourceError error) {
            }
        });

        // This first load is urlCall 1 and shows the spinner.
        tvCCFormContent.loadUrl(RedirectPaymentUrl);
    }

    /**
     * Order: the checkout cache is filled from the snapshot, then a new cart id is issued,
     * category data cleared, cart items and local checkout deleted, promo data cleared, and the
     * done dialog shown.
     */
    private void FinishPaymentSuccess() throws Exception {
        NgLytic.trackContent(this, "CC Payment Success",
                "PaymentCreditCardActivity");

        checkoutManager.FillCheckoutCache(this.cartItemDataList);

        cartItemManager.GenerateAndSaveNewCartId();
        HomePictureCategoryFragment.DataCache.Clear();
        cartItemManager.DeleteAllCartItemDataByType();


        checkoutManager.DeleteCheckoutDataLocally();

        ClearDataAfterCheckoutPromoMode();

        CheckoutDoneDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Only issues a new cart id and shows the failed dialog; no status update is sent from here.
     */
    private void FinishPaymentFailed() throws Exception {
        NgLytic.trackContent(this, "CC Payment Failed",
                "PaymentCreditCardActivity");
        cartItemManager.GenerateAndSaveNewCartId();
        PaymentFailedDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
    }

    /**
     * No just closes the dialog; Yes sends the failed status, issues a new cart id and closes the
     * screen.
     */
    private void showCancelPaymentConfirmationDialog() {
        DialogInterface.OnClickListener noButton = (dialog, which) -> {
            LogButtonClickEvent("btn_checkout_credit_payment_cancel_no");
            dialog.dismiss();
        };
        DialogInterface.OnClickListener yesButton = (dialog, which) -> {
            LogButtonClickEvent("btn_checkout_credit_payment_cancel_yes");
            try {
                NgLytic.trackContent(this, "Cancel CC Payment", "PaymentCreditCardActivity");
                cartItemManager.GenerateAndSaveNewCartId();
                UpdatePaymentStatus(PAYMENT_STATUS_FAILED);
                finish();
            } catch (Exception e) {
                showErrorSnackBar(e);
            }
        };
        String confirmationMessage = getString(R.string.checkout_credit_payment_cancel_confirmation_message);
        // Yes is passed before No, matching the positive/negative order showAskDialog receives.
        showAskDialog("Konfirmasi", confirmationMessage, yesButton, noButton);
    }

    /**
     * Builds the request from checkoutData with method "CC" and subTotal as the amount, then sends
     * it through UpdatePaymentStatusThread.
     */
    private void UpdatePaymentStatus(String paymentStatus) {
        try {
            PaymentStatusData paymentStatusData = new PaymentStatusData();
            paymentStatusData.custId = checkoutData.customerId;
            paymentStatusData.soId = checkoutData.fsoId;
            paymentStatusData.payStatus = paymentStatus;
            paymentStatusData.payMethod = "CC";
            paymentStatusData.decAmount = checkoutData.subTotal;
            UpdatePaymentStatusThread(paymentStatusData);

        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }


    /**
     * Same fields as UpdatePaymentStatus but with status "WPA"; used on timeout and on back after
     * submission.
     */
    private void CheckPaymentStatusAfterSubmit() {
        PaymentStatusData paymentStatusData = new PaymentStatusData();
        paymentStatusData.custId = checkoutData.customerId;
        paymentStatusData.soId = checkoutData.fsoId;
        paymentStatusData.payStatus = "WPA";
        paymentStatusData.payMethod = "CC";
        paymentStatusData.decAmount = checkoutData.subTotal;
        CheckPaymentStatusAfterSubmitThread(paymentStatusData);
    }

    /**
     * Sends UpdateSoStatus in the background; on error the progress dialog is hidden and the
     * message is toasted, with String.valueOf turning a null message into "null".
     */
    private void UpdatePaymentStatusThread(PaymentStatusData paymentStatusData) {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onFinish() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            public Boolean onBackground() throws Exception {
                paymentGatewayManager.UpdateSoStatus(paymentStatusData);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (!result) {
                    finish();
                }
            }

            @Override
            public void onError(Exception ex) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), String.valueOf(ex.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends UpdatePaymentStatusAfterCCSubmit; success does nothing here, and errors hide both
     * dialogs before the snackbar.
     */
    private void CheckPaymentStatusAfterSubmitThread(PaymentStatusData paymentStatusData) {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onFinish() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            public Boolean onBackground() throws Exception {
                paymentGatewayManager.UpdatePaymentStatusAfterCCSubmit(paymentStatusData);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) throws Exception {
            }

            @Override
            public void onError(Exception ex) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // isAdded() guards against dismissing a waiting dialog that was never attached or
                // is already gone.
                if (waitingPaymentDialogFragment != null && waitingPaymentDialogFragment.isAdded())
                    waitingPaymentDialogFragment.dismiss();
                showErrorSnackBar(ex);
            }
        });
    }

    /**
     * Runs only when stock-sales data is stored locally: it deletes all favorites, forces the
     * price cache, clears cached product id lists and deletes stored price data.
     */
    private void ClearDataAfterCheckoutPromoMode() throws Exception {

        //if melalui promo stock it self
        if (stockSalesPromoManager.GetStockSalesDataFromLocal() != null) {
            FavoriteManager favoriteManager = new FavoriteManager(getApplicationContext());
            favoriteManager.DeleteAll();

            ProductIdCache2 productIdCache = new ProductIdCache2(getApplicationContext());
            ProductPriceCache.SetForcedCache();

            productIdCache.ClearAllListId();

            priceManager.DeleteAllProductPriceData();
        }

    }

    @Override
    public void onCheckStatusBtnClick(DialogFragment dialog) {
        // Closes the earlier checkout screens through their static handles, then opens a refreshed
        // history and closes this one.
        FinishPreviousActivity();
        HistoryActivity.StartAndRefresh(this);
        finish();
    }

    private void FinishPreviousActivity(){
        if (CheckoutAddressActivity.activity != null)
            CheckoutAddressActivity.activity.finish();
        if (CheckoutReviewActivity.activity != null)
            CheckoutReviewActivity.activity.finish();
        if (CheckoutPaymentActivity.activity != null)
            CheckoutPaymentActivity.activity.finish();
    }

    @Override
    public void onBtnConfirmClick(DialogFragment dialog) {

    }

    @Override
    public void onBackPressed() {

        // After submission, back never closes the screen; it shows the waiting dialog and requests
        // a status check, and the return skips the cancel prompt.
        if (isSubmitted) {
            try {
                waitingPaymentDialogFragment = WaitingPaymentDialogFragment.newInstance();
                waitingPaymentDialogFragment.show(getSupportFragmentManager(), "dialog");
                CheckPaymentStatusAfterSubmit();
            } catch (Exception ex) {
                showErrorSnackBar(ex);
            }
            return;
        }
        showCancelPaymentConfirmationDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Only the Up/Home item is handled, by sharing back logic; other items return false so
        // other handlers can process them.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                try {
                    onBackPressed();
                } catch (
                        Exception ex) {
                    showErrorSnackBar(ex);
                }

                return true;
        }
        return false;
    }
}
