/*
 * Shows one order's history detail and lets the customer act on it: cancel, ask for redelivery,
 * reorder into the cart, start a return, open a product, or contact customer care. onCreate binds
 * the views, builds the managers and reads the "id" extra, then a local pass loads stored data and
 * its onFinish always starts a server pass that overwrites the same fields. Both passes share the
 * activity fields and redraw through SetDataToUI, InitCardHistoryDetail and InitButtonGroup. The
 * screen reports whether a cancel succeeded through the result intent built in onBackPressed.
 */
package com.fenlelio.ngemart.shop.order.history;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.AboutManager;
import com.fenlelio.ngemart.manager.BoxSOStatusManager;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CouriersManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.PaymentGatewayManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.SalesOrderManager;
import com.fenlelio.ngemart.manager.interfaces.data.AboutData;
import com.fenlelio.ngemart.manager.interfaces.data.BoxSOStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.CourierImage;
import com.fenlelio.ngemart.manager.interfaces.data.CourierServiceType;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.PaymentStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryDetailData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryDetailFromSOData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.ReceiptDetailBaseData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.ProductDetailActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.component.CardHistoryDetail;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the three customer care buttons, which initComponent registers
 * and onClick dispatches by view id.
 */
public class HistoryDetailActivity extends ShopActivity implements View.OnClickListener
{
    /**
     * Passed as both arguments of NgLytic.trackContent in onCreate.
     */
    private final String TAG = "HistoryDetail";

    private OrderHistoryManager orderHistoryManager;
    private CustomerAddressManager customerAddressManager;
    private SalesOrderManager soManager;
    private CartItemManager cartItemManager;
    private AboutManager aboutManager;
    private BoxSOStatusManager boxSOStatusManager;
    private PaymentGatewayManager paymentGatewayManager;
    private CouriersManager couriersManager;
    private ProductManager productManager;

    /**
     * These data fields are written by the load and cancel callbacks and read later by the UI and
     * click handlers. A click handler therefore sees whatever the most recent pass stored.
     */
    private OrderHistoryData orderHistoryData;
    private CustomerAddressData customerAddressData;
    private AboutData aboutData;
    private BoxSOStatusData boxSOStatusData;
    private CourierServiceType courierServiceType;
    private CourierImage courierImage;
    private ProductData productData;

    private TextView tvDeliveryDate;
    private TextView tvHistoryDate;
    private TextView tvHistoryMessage;
    private TextView tvTotalPrice;
    private TextView tvSubtotalPrice;
    private TextView tvDeliveryPrice;
    private TextView tvDestAddress;
    private TextView tvTotalItem;
    private TextView tvOrderMessage;
    private TextView tvCourierName;
    private TextView tvCourierServiceName;

    private TextView tvSoId;
    private ImageView imageViewSeal;
    private LinearLayout llProductContainer;
    private ImageButton btnCustomerCarePhone;
    private ImageButton btnCustomerCareMail;
    private ImageButton btnCustomerCareWhatsapp;
    private ProgressBar progressBar;
    private ScrollView scrollBar;
    private ImageView ivCourierImage;
    private RelativeLayout rlCourierContainer;

    private TextView txtSegel;

    /**
     * Holds the sales order id with the customer's workplace prefix removed. It must be set before
     * SetDataToUI, which copies it into tvSoId.
     */
    private String dispSoId = "";

    /**
     * Becomes true only in ProcessCancelOrderThread's onSuccess, and onBackPressed sends it back
     * to the caller.
     */
    private boolean isCanceledOrder = false;

    /**
     * Used in onBackPressed as the result code given to setResult.
     */
    public static final int REQ_HISTORY_DETAIL = 99;
    /**
     * Extra key under which onBackPressed stores isCanceledOrder.
     */
    public static final String CANCEL_ORDER_KEY = "cancel_order_key";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Any exception thrown during setup is shown as a snackbar instead of ending the activity.
        // The scroll view then stays invisible.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_history_details);

            Intent intent = getIntent();
            // initComponent must run before the load starts, because the load callbacks use
            // progressBar and scrollBar. Likewise initManager must run before SetDataByLoadToUI so
            // the managers exist when the background step runs.
            initComponent();
            initManager();
            SetDataByLoadToUI(intent);
            NgLytic.trackContent(this, TAG, TAG);

        } catch (Exception ex)
        {
            showErrorSnackBar(ex);
        }
    }

    private void SetDataByLoadToUI(Intent intent) throws Exception
    {
        // Shows the base title first, and each successful pass later replaces it with the title
        // plus the order time.
        InitToolbar(getResources().getString(R.string.redeliveryTime_toolbar_title));
        // Intent.getExtras() returns null when the intent carries no extras, so a missing bundle
        // fails here with a NullPointerException, which onCreate catches.
        String orderHistoryId = intent.getExtras().getString("id");

        // A null or empty id stops the screen before any load is started.
        if (orderHistoryId == null || orderHistoryId.isEmpty())
            throw new NullPointerException("orderHistoryId is null");

        GetOrderHistoryDetailDataFromLocal(orderHistoryId);
    }

    private void initManager() throws Exception
    {
        // Each manager is built on the application context rather than the activity.
        aboutManager = new AboutManager(getApplicationContext());
        orderHistoryManager = new OrderHistoryManager(getApplicationContext());
        boxSOStatusManager = new BoxSOStatusManager(getApplicationContext());
        customerAddressManager = new CustomerAddressManager(getApplicationContext());
        cartItemManager = new CartItemManager(getApplicationContext());
        soManager = new SalesOrderManager(getApplicationContext());
        paymentGatewayManager = new PaymentGatewayManager(getApplicationContext());
        couriersManager = new CouriersManager(getApplicationContext());
        productManager = new ProductManager(getApplicationContext());
    }

    /**
     * Runs the first, local-only pass; the server pass is chained from its onFinish.
     */
    private void GetOrderHistoryDetailDataFromLocal(final String orderHistoryId)
    {
        ThreadStart(new ThreadHandler<Boolean>()
        {
            @Override
            public void onPrepare() throws Exception
            {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public Boolean onBackground() throws Exception
            {
                aboutData = aboutManager.GetAboutNgemartDataLocally();

                // The stored box status is preferred, and the status is fetched with
                // GetCustomerBoxSOStatus only when nothing is stored.
                boxSOStatusData = boxSOStatusManager.GetBoxSOStatusLocally(orderHistoryId);
                if (boxSOStatusData == null)
                    boxSOStatusData = boxSOStatusManager.GetCustomerBoxSOStatus(orderHistoryId);

                orderHistoryData = orderHistoryManager.getOrderHistoryDataLocally(orderHistoryId);
                // isExist stays false when no order history is stored locally. In that case
                // onSuccess draws nothing and the server pass is the first to render.
                boolean isExist = false;
                if (orderHistoryData != null)
                {
                    isExist = true;
                    customerAddressData = customerAddressManager.getCustomerAddressDataLocally(orderHistoryData.customerId);

                    // The courier lookup runs only when a courier service type id is present.
                    // Otherwise courierServiceType and productData stay null, and SetDataToUI
                    // hides the courier block.
                    if (!boxSOStatusData.courierServiceTypeId.equals(""))
                    {

                        courierServiceType = couriersManager.GetCourierServiceTypeById(boxSOStatusData.courierId, boxSOStatusData.courierServiceTypeId);
                        // The courier's id is also used as a product id, and the product's name
                        // becomes the displayed courier name.
                        productData = productManager.GetProduct(courierServiceType.courierId);
                    }
                }
                return isExist;
            }

            @Override
            public void onError(Exception ex)
            {
                showErrorSnackBar(ex);
            }

            @Override
            public void onSuccess(Boolean result) throws Exception
            {
                if (result)
                {
                    // Computed before SetDataToUI because that method writes dispSoId into tvSoId.
                    dispSoId = GetShortSoId(boxSOStatusData.soId, orderHistoryData.customerId);
                    getSupportActionBar().setTitle(String.format("%s %s", getResources().getString(R.string.redeliveryTime_toolbar_title), orderHistoryData.getOrderTimeInString()));

                    SetDataToUI();

                    // The second argument selects whether the cards count delivered or ordered
                    // quantities.
                    InitCardHistoryDetail(orderHistoryData, orderHistoryData.isDoCreated);
                    InitButtonGroup();

                    // The scroll view was set INVISIBLE in initComponent, so this is where the
                    // content first appears, scrolled to the top.
                    scrollBar.smoothScrollTo(0, 0);
                    scrollBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish()
            {
                // Hides the spinner before the server pass shows it again in its own onPrepare.
                progressBar.setVisibility(View.GONE);

                // Even when thread stuff is error we are always need to call the thread to download the latest data
                // Example when the system already called this thread but the return is error
                // we need to ignore all error and call it again to get the latest data from server
                try
                {
                    GetOrderHistoryDetailDataFromServer(orderHistoryId);
                }
                catch (Exception e)
                {
                    showErrorSnackBar(e);
                }
            }
        });
    }

    /**
     * Refreshes the shared fields from the server and redraws over whatever the local pass showed.
     * courierServiceType and productData are not reassigned here, so the courier block keeps the
     * values from the local pass.
     */
    private void GetOrderHistoryDetailDataFromServer(final String orderHistoryId) throws Exception
    {
        ThreadStart(new ThreadHandler<String>() {

            @Override
            public void onPrepare() throws Exception
            {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public String onBackground() throws Exception
            {
                // Reassigns aboutData, orderHistoryData and boxSOStatusData, so every later click
                // handler works with the server copies.
                aboutData = aboutManager.GetAboutNgemartData();
                orderHistoryData = orderHistoryManager.getOrderHistoryData(orderHistoryId);

                boxSOStatusData = boxSOStatusManager.GetCustomerBoxSOStatus(orderHistoryData.id);

                if (orderHistoryData != null)
                {
                    // The stored address is tried first, and GetCustomerAddressDataById is called
                    // only when none is stored.
                    customerAddressData = customerAddressManager.getCustomerAddressDataLocally(orderHistoryData.customerId);

                    if (customerAddressData == null)
                        customerAddressData = customerAddressManager.GetCustomerAddressDataById(orderHistoryData.customerId);
                }

                // The return value is fixed, so onSuccess decides whether to draw by checking
                // boxSOStatusData.
                return "OK";
            }

            @Override
            public void onError(Exception ex)
            {
                showErrorSnackBar(ex);
            }

            @Override
            public void onSuccess(String result) throws Exception
            {
                // The redraw happens only when a box status came back; otherwise the local pass's
                // drawing is left on screen.
                if (boxSOStatusData != null)
                {
                    // Same order as the local pass: short id, then title, then fields, cards and
                    // buttons.
                    dispSoId = GetShortSoId(boxSOStatusData.soId, orderHistoryData.customerId);
                    getSupportActionBar().setTitle(String.format("%s %s", getResources().getString(R.string.redeliveryTime_toolbar_title), orderHistoryData.getOrderTimeInString()));
                    SetDataToUI();

                    InitCardHistoryDetail(orderHistoryData, orderHistoryData.isDoCreated);
                    InitButtonGroup();

                    scrollBar.smoothScrollTo(0, 0);
                    scrollBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish()
            {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void InitButtonGroup() throws Exception
    {
        // Both groups are looked up before the null check, so they are available to every case
        // below.
        LinearLayout llButtonGroup1 = (LinearLayout) findViewById(R.id.llButtonGroup1);
        LinearLayout llButtonGroup2 = (LinearLayout) findViewById(R.id.llButtonGroup2);

        // Without order data nothing is hidden or shown, and the layout's own visibility stays in
        // place.
        if (orderHistoryData == null)
            return;
        // Chooses the buttons from the box status. A null boxStatus throws in a string switch. Any
        // status not listed here leaves the buttons as the layout defines them (hidden), also when
        // the server pass redraws over the stored copy.
        llButtonGroup1.setVisibility(View.GONE);
        llButtonGroup2.setVisibility(View.GONE);
        // The cancel button is also hidden here, so a status that no longer allows cancelling
        // loses the button on the second pass unless a case below shows it again.
        findViewById(R.id.btnCancelOrder).setVisibility(View.GONE);
        switch (orderHistoryData.boxStatus)
        {
            // For "FAI", only the "COD" and "CC" payment methods get a button, and it is the
            // reorder button at full width with no return option.
            case "FAI":
                if (orderHistoryData.paymentMethod.equals("COD") || orderHistoryData.paymentMethod.equals("CC"))
                {
                    llButtonGroup1.setVisibility(View.VISIBLE);
                    llButtonGroup2.setVisibility(View.GONE);
                    InitButtonGroup1(true);
                }
                break;
            // For "UND", the redelivery button appears only while employeeId is empty.
            case "UND":
                if (orderHistoryData.employeeId.isEmpty())
                {
                    llButtonGroup1.setVisibility(View.GONE);
                    llButtonGroup2.setVisibility(View.VISIBLE);

                    InitRedeliveryButton();
                }
                break;
            // For "OPE", reorder and return are shown side by side. Cancelling also requires
            // soStatus "OPE".
            case "OPE":
                llButtonGroup1.setVisibility(View.VISIBLE);
                llButtonGroup2.setVisibility(View.GONE);

                InitButtonGroup1(false);

                if (orderHistoryData.soStatus.equals("OPE"))
                {
                    // For "CC" the cancel button waits on an asynchronous payment status check.
                    // Every other method gets the cancel button at once.
                    if (orderHistoryData.paymentMethod.equals("CC"))
                    {
                        GetSoPaymentStatusThread(orderHistoryData.id);
                    }
                    else
                        InitCancelOrderButton();
                }
                break;
            // For "CLO", the full-width reorder button is drawn first. The return button is added
            // only inside the time limit and only if something was delivered.
            case "CLO":
                if (orderHistoryData.soStatus.equals("CLO"))
                {
                    if (orderHistoryData.paymentMethod.equals("COD") || orderHistoryData.paymentMethod.equals("CC"))
                    {
                        llButtonGroup1.setVisibility(View.VISIBLE);
                        llButtonGroup2.setVisibility(View.GONE);

                        // The deadline is Common.dateAddDays(dtmClose, 3). Because the check below
                        // uses !after, a current time exactly equal to the deadline still counts
                        // as inside it.
                        Date deliveredLimit = Common.dateAddDays(orderHistoryData.dtmClose, 3);
                        Date currentDate = new Date();

                        // A later InitButtonGroup1(false) call replaces this layout.
                        // setOnClickListener replaces the reorder listener rather than adding a
                        // second one.
                        InitButtonGroup1(true);

                        if (!currentDate.after(deliveredLimit))
                        {
                            if (!currentDate.after(deliveredLimit))
                            {

                                if (orderHistoryData.orderHistoryDetailDataList != null && orderHistoryData.orderHistoryDetailDataList.size() > 0)
                                {
                                    // Sums deliveredQty over all detail lines. For example, lines
                                    // with 2 and 0 give 2, so the return option appears; lines all
                                    // at 0 keep reorder at full width.
                                    double tmpDeliveredQty = 0;
                                    for (OrderHistoryDetailData orderHistoryDetailData : orderHistoryData.orderHistoryDetailDataList)
                                    {
                                        tmpDeliveredQty += orderHistoryDetailData.deliveredQty;
                                    }

                                    if (tmpDeliveredQty > 0)
                                        InitButtonGroup1(false);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * Asks the payment gateway for the order's payment status. The cancel button is shown only if
     * that status is "PAI".
     */
    private void GetSoPaymentStatusThread(final String soId)
    {
        ThreadStart(new ThreadHandler<PaymentStatusData>() {
            @Override
            public void onPrepare() throws Exception {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public PaymentStatusData onBackground() throws Exception {
                return paymentGatewayManager.GetPaymentStatusData(soId);
            }

            @Override
            public void onError(Exception ex) {
                showErrorSnackBar(ex);
            }

            @Override
            public void onSuccess(PaymentStatusData result) throws Exception {
                // A null result or any other payStatus leaves the cancel button hidden.
                if (result != null)
                {
                    if (result.payStatus.equals("PAI"))
                    {
                        InitCancelOrderButton();
                    }
                }
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void InitCancelOrderButton()
    {
        // The button is made visible first, then wired. Its handler asks for confirmation before
        // anything is sent.
        Button btnCancelOrder = (Button) findViewById(R.id.btnCancelOrder);
        btnCancelOrder.setVisibility(View.VISIBLE);
        // Captures the activity so the nested listener can call showAskDialog on it.
        final NgemartActivity activity = this;
        btnCancelOrder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    DialogInterface.OnClickListener dialogNoClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener dialogYesClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Reads orderHistoryData.id when Yes is tapped, so it uses the id from
                            // whichever pass ran last.
                            ProcessCancelOrderThread(orderHistoryData.id);
                        }
                    };

                    activity.showAskDialog("Konfirmasi", getString(R.string.history_detail_confirm_cancel_order), dialogYesClick, dialogNoClick);
                } catch (Exception ex)
                {
                    showErrorSnackBar(ex);
                }
            }
        });
    }

    /**
     * Sends the customer cancel request for the given order. On success it closes the screen with
     * the cancel flag set.
     */
    private void ProcessCancelOrderThread(final String soId)
    {
        ThreadStart(new ThreadHandler<Boolean>()
        {
            @Override
            public void onPrepare() throws Exception
            {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public Boolean onBackground() throws Exception
            {
                soManager.CustomerCancelOrder(soId);

                return true;
            }

            @Override
            public void onError(Exception ex)
            {
                // Failures appear in a dialog rather than a snackbar, and isCanceledOrder stays
                // false.
                showErrorDialog(ex);
            }

            @Override
            public void onSuccess(Boolean result) throws Exception
            {
                // The flag must be set before onBackPressed, because that method copies it into
                // the result intent.
                isCanceledOrder = true;
                onBackPressed();
            }

            @Override
            public void onFinish()
            {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Every exit through back returns this intent; the extra is false unless a cancel
        // succeeded during this visit.
        Intent intent = new Intent();
        intent.putExtra(CANCEL_ORDER_KEY, isCanceledOrder);
        setResult(REQ_HISTORY_DETAIL, intent);
        super.onBackPressed();
    }

    /**
     * After a confirmation, opens RedeliveryTimeActivity for this order and leaves this screen on
     * the back stack.
     */
    private void InitRedeliveryButton()
    {
        Button btnRedelivery = (Button) findViewById(R.id.btnRedelivery);
        btnRedelivery.setVisibility(View.VISIBLE);
        final NgemartActivity activity = this;
        btnRedelivery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    DialogInterface.OnClickListener dialogNoClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener dialogYesClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String soId = orderHistoryData.id;
                            Intent intent = new Intent(getApplicationContext(), RedeliveryTimeActivity.class);
                            // The order id is passed under the key "soId".
                            intent.putExtra("soId", soId);
                            startActivity(intent);
                        }
                    };

                    activity.showAskDialog("Konfirmasi", getString(R.string.redelivery_confirmation_message), dialogYesClick, dialogNoClick);
                } catch (Exception ex)
                {
                    showErrorSnackBar(ex);
                }
            }
        });
    }

    /**
     * Wires the reorder button and sizes the first button group. With isFullButton true, reorder
     * fills the row; with false, reorder and return share it.
     */
    private void InitButtonGroup1(boolean isFullButton) throws Exception
    {
        // The same params object is applied to both containers in the false branch, so both get
        // the same width and weight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout llButtonGroup1Reorder = (LinearLayout) findViewById(R.id.llButtonGroup1Reorder);
        LinearLayout llButtonGroup1Retur = (LinearLayout) findViewById(R.id.llButtonGroup1Retur);
        Button reorderButton = (Button) findViewById(R.id.btnReorder);
        reorderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The reorder action only runs after the customer confirms in the dialog
                    // below.
                    cartItemManager.GetCartItemDataListLocally();
                    // The negative listener is null, so No only closes the dialog.
                    showAskDialog(getResources().getString(R.string.dialog_title_confirmation),
                            getResources().getString(R.string.history_detail_redelivery_confirmation),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    try
                                    {
                                        LogButtonClickEvent("HistoryDetail_BtnReorder_Click");
                                        // Puts this order's detail lines into the cart and then
                                        // opens the cart on the home screen.
                                        InsertItemOrderToCartThread();
                                    } catch (Exception ex)
                                    {
                                        showErrorSnackBar(ex);
                                    }
                                }
                            }, null);

                } catch (Exception ex)
                {
                    showErrorSnackBar(ex);
                }
            }
        });

        if (isFullButton)
        {
            llButtonGroup1Retur.setVisibility(View.GONE);

            // A weight of 10 on the only visible container lets it take the whole row.
            params.weight = 10.0f;
            llButtonGroup1Reorder.setLayoutParams(params);
        }
        else
        {
            llButtonGroup1Retur.setVisibility(View.VISIBLE);
            // A weight of 5 on each of the two containers splits the row in half, 5 of 10 each.
            params.weight = 5.0f;
            llButtonGroup1Reorder.setLayoutParams(params);
            llButtonGroup1Retur.setLayoutParams(params);
            Button returButton = (Button) findViewById(R.id.btnRetur);
            returButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        LogButtonClickEvent("HistoryDetail_BtnRetur_Click");
                        // Opens the return screen with the order id under the key "id".
                        Intent intent = new Intent(getApplicationContext(), ReturnOrderActivity.class);
                        intent.putExtra("id", orderHistoryData.id);
                        startActivity(intent);
                    } catch (Exception ex)
                    {
                        showErrorSnackBar(ex);
                    }
                }
            });
        }
    }


    /**
     * Copies orderHistoryData.orderHistoryDetailDataList into the cart through the order history
     * manager. A modal progress dialog stays up while this runs.
     */
    private void InsertItemOrderToCartThread() throws Exception
    {
        ThreadStart(new ThreadHandler<Boolean>()
        {
            @Override
            public void onPrepare() throws Exception
            {
                startProgressDialog(getResources().getString(R.string.history_detail_insert_order), 0);
            }

            @Override
            public Boolean onBackground() throws Exception
            {
                orderHistoryManager.insertOrderHistoryDetailDataToCart(orderHistoryData.orderHistoryDetailDataList);
                return true;
            }

            @Override
            public void onError(Exception ex)
            {
                progressDialog.dismiss();
                showErrorDialog(ex);
            }

            @Override
            public void onSuccess(Boolean result) throws Exception
            {
                // Opens HomeActivity with METHOD_NAME set to SHOW_CART_DRAWER so that it shows the
                // cart drawer.
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.putExtra("METHOD_NAME", "SHOW_CART_DRAWER");
                startActivity(intent);
            }

            @Override
            public void onFinish()
            {
                // Dismisses the progress dialog opened in onPrepare when the call finishes.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Binds every view field. It must run after setContentView, because findViewById returns null
     * before the layout is set.
     */
    private void initComponent()
    {
        tvDeliveryDate = (TextView) findViewById(R.id.tvDeliveryDate);
        tvHistoryDate = (TextView) findViewById(R.id.tvHistoryDate);
        tvHistoryMessage = (TextView) findViewById(R.id.tvHistoryMessage);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvSubtotalPrice = (TextView) findViewById(R.id.tvSubtotalPrice);
        tvDeliveryPrice = (TextView) findViewById(R.id.tvDeliveryPrice);
        tvDestAddress = (TextView) findViewById(R.id.tvDestAddress);
        tvSoId = (TextView) findViewById(R.id.tvSoId);
        imageViewSeal = (ImageView) findViewById(R.id.imageViewSeal);
        txtSegel = (TextView) findViewById(R.id.activity_history_detail_txt_segel);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_spinner);
        // Tints the spinner's indeterminate drawable with a fixed color using SRC_ATOP.
        progressBar.getIndeterminateDrawable().setColorFilter(
                Color.parseColor("#11b387"), PorterDuff.Mode.SRC_ATOP);
        scrollBar = (ScrollView) findViewById(R.id.scrBar_HistoryDetail);
        // Hidden until a load pass has filled the fields, so empty placeholders are never shown.
        scrollBar.setVisibility(View.INVISIBLE);

        llProductContainer = (LinearLayout) findViewById(R.id.ll_order_products_container);

        btnCustomerCarePhone = (ImageButton) findViewById(R.id.history_detail_btn_customer_care_phone);
        // All three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        btnCustomerCarePhone.setOnClickListener(this);
        btnCustomerCareMail = (ImageButton) findViewById(R.id.history_detail_btn_customer_care_email);
        btnCustomerCareMail.setOnClickListener(this);
        btnCustomerCareWhatsapp = (ImageButton) findViewById(R.id.history_detail_btn_customer_care_whatsapp);
        btnCustomerCareWhatsapp.setOnClickListener(this);

        tvTotalItem = (TextView) findViewById(R.id.tv_total_item);
        tvOrderMessage = (TextView) findViewById(R.id.tvOrderMessage);
        tvCourierName = (TextView) findViewById(R.id.tvCourierName);
        tvCourierServiceName = (TextView) findViewById(R.id.tvCourierService);
        ivCourierImage = (ImageView) findViewById(R.id.iv_courier_image);
        rlCourierContainer = (RelativeLayout) findViewById(R.id.rl_container_courier);
    }

    /**
     * Copies the shared data fields into the views. It needs orderHistoryData and boxSOStatusData
     * to be non-null; aboutData, customerAddressData and courierServiceType may be null and are
     * checked.
     */
    private void SetDataToUI() throws Exception
    {
        tvHistoryDate.setText(Common.getShortDateTimeString(orderHistoryData.orderTime));
        // The message and the box status time are shown on two lines in one TextView.
        tvHistoryMessage.setText(orderHistoryData.message + "\n" + Common.getShortDateTimeNoYearWithDayNameString(orderHistoryData.boxStatusTime));

        tvSoId.setText(dispSoId);

        Drawable errorDrawable = getResources().getDrawable(R.drawable.ic_cart_empty_seal);
        // The seal comes from a Base64 string on the box status. An empty string falls back to the
        // cart-empty seal drawable.
        imageViewSeal.setImageBitmap(GetBitmap(boxSOStatusData.sealImage, errorDrawable));


        if(customerAddressData != null)
            tvDestAddress.setText(customerAddressData.custName);

        tvDeliveryDate.setText(Common.getShortDateTimeString(orderHistoryData.dtmToDelivery));
        // Each amount is formatted without fractional digits inside the "Rp {0} ,-" pattern.
        tvTotalPrice.setText(MessageFormat.format("Rp {0} ,-", Common.GetNumberWithoutFractionFormat().format(orderHistoryData.totalPrice)));
        tvDeliveryPrice.setText(MessageFormat.format("Rp {0} ,-", Common.GetNumberWithoutFractionFormat().format(orderHistoryData.deliveryCharge)));
        // The subtotal is derived rather than stored. For example, totalPrice 150000 and
        // deliveryCharge 20000 show a subtotal of 130000.
        tvSubtotalPrice.setText(MessageFormat.format("Rp {0} ,-", Common.GetNumberWithoutFractionFormat().format(
                orderHistoryData.totalPrice - orderHistoryData.deliveryCharge)));

        // The contact values are kept in the button tags. LaunchMailApp and
        // OnPermissionCallPhoneGranted read them back from the tags.
        if (aboutData != null)
        {
            btnCustomerCarePhone.setVisibility(View.VISIBLE);
            btnCustomerCarePhone.setEnabled(true);
            btnCustomerCarePhone.setTag(aboutData.customerService);

            btnCustomerCareMail.setVisibility(View.VISIBLE);
            btnCustomerCareMail.setEnabled(true);
            btnCustomerCareMail.setTag(aboutData.email);

            btnCustomerCareWhatsapp.setVisibility(View.VISIBLE);
            btnCustomerCareWhatsapp.setEnabled(true);
            btnCustomerCareWhatsapp.setTag(aboutData.whatsapp);
        }
        else
        {
            // Without about data the buttons are disabled but their visibility is not changed, so
            // getTag is never reached through a tap.
            btnCustomerCarePhone.setEnabled(false);
            btnCustomerCareMail.setEnabled(false);
            btnCustomerCareWhatsapp.setEnabled(false);
        }

        tvOrderMessage.setText(boxSOStatusData.specialNoteDelivery);
        // The courier block is shown only when the local pass resolved a courier service type.
        if(courierServiceType != null)
        {
            rlCourierContainer.setVisibility(View.VISIBLE);
            // Uses the courier's product name when one was found, otherwise the raw courierId.
            if (productData != null)
                tvCourierName.setText(productData.name);
            else
                tvCourierName.setText(courierServiceType.courierId);
            tvCourierServiceName.setText(courierServiceType.serviceName);

            if(courierImage != null)
            {
                Drawable courierErrorDrawable = getResources().getDrawable(R.drawable.no_image);
                ivCourierImage.setImageBitmap(GetBitmap(courierImage.image, courierErrorDrawable));
            }
        }
        else
        {
            rlCourierContainer.setVisibility(View.GONE);
        }
    }

    private void InitToolbar(String subName) throws Exception
    {
        // Installs the layout toolbar as the action bar with an up arrow. Later callers change
        // only its title.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarHistoryDetail);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(subName);

        toolbar.setFocusable(true);
    }

    /**
     * Turns a Base64 image string into a Bitmap. An empty string returns the bitmap of
     * defaultDrawable, which must be a BitmapDrawable for the cast to hold.
     */
    private Bitmap GetBitmap(String ng64, Drawable defaultDrawable) throws Exception
    {
        Bitmap bntAvatar = null;
        if (ng64.isEmpty())
        {
            return ((BitmapDrawable) defaultDrawable).getBitmap();
        }
        else
        {
            byte[] imageBytes = ConvertString64ToBytes(ng64);
            // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image,
            // so the image view can be given null.
            bntAvatar = ConvertByteToBitmap(imageBytes);
        }
        return bntAvatar;
    }

    private Bitmap ConvertByteToBitmap(byte[] imageBytes) throws Exception
    {
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    private byte[] ConvertString64ToBytes(String ng64) throws Exception
    {
        // Base64.DEFAULT decoding throws IllegalArgumentException on input that is not valid
        // Base64.
        return Base64.decode(ng64, Base64.DEFAULT);
    }

    /**
     * Strips "<custWorkplaceId>." from the sales order id. For example, workplace "W1" and fsoId
     * "W1.1234" give "1234".
     */
    private String GetShortSoId(String fsoId, String custId) throws Exception
    {
        String returnShortFsoId = "";
        String prefix = "";

        // Both null checks are evaluated, and either being null throws.
        boolean validData = fsoId != null & custId != null;
        if(!validData)
            throw new Exception("fsoId dan custId tidak boleh kosong");

        CustomerAddressData addressData = customerAddressManager.getCustomerAddressDataLocally(custId);

        if(addressData != null)
            prefix = addressData.custWorkplaceId + ".";

        // String.replace removes every occurrence of the prefix. Without a stored address no
        // prefix is removed and the id is returned unchanged.
        returnShortFsoId = fsoId.replace(prefix, "");

        return returnShortFsoId;
    }

    private  <T extends ReceiptDetailBaseData> void InitCardHistoryDetail(OrderHistoryData data, boolean isDoCreated)
    {
        // Clears the cards from the previous pass so the server redraw does not stack duplicates.
        if (llProductContainer.getChildCount() > 0)
            llProductContainer.removeAllViews();

        int amount = 0;

        List<OrderHistoryDetailFromSOData> orderHistoryDetailFromSOList = data.orderHistoryDetailFromSOList;
        List<OrderHistoryDetailData> orderHistoryDetailDataList = data.orderHistoryDetailDataList;
        // Builds one card per line of the sales order list and adds up the item total in the same
        // loop.
        for (ReceiptDetailBaseData receiptDetailBaseData : orderHistoryDetailFromSOList) {
            // Delivered quantities are not updated for SWAP orders
            if(!data.paymentMethod.toLowerCase().equals("SWAP".toLowerCase()))
                UpdateDeliveredQty(receiptDetailBaseData, orderHistoryDetailDataList);

            CardHistoryDetail orderHistoryItem = (CardHistoryDetail) View.inflate(this, R.layout.card_history_detail, null);
            // The card receives isDoCreated and the payment method before its data, so setData can
            // take both into account.
            orderHistoryItem.SetIsDoCreated(isDoCreated);
            orderHistoryItem.SetPaymentMethod(data.paymentMethod);
            setCardClickListener(orderHistoryItem);
            orderHistoryItem.setData(receiptDetailBaseData);
            llProductContainer.addView(orderHistoryItem);

            // amount is an int, and the compound assignment narrows the double quantity. For
            // example, 2 += 1.5 leaves 3.
            if(isDoCreated)
                amount += receiptDetailBaseData.deliveredQty;
            else
                amount += receiptDetailBaseData.productQty;
        }

        SetTextTotalItem(amount);
    }

    /**
     * Copies the delivered quantity from the first detail line whose productId matches, ignoring
     * case. For example, "ab1" matches "AB1".
     */
    private void UpdateDeliveredQty(ReceiptDetailBaseData mainData, List<OrderHistoryDetailData> dataList)
    {
        if(dataList != null)
        {
            boolean isFound = false;
            for (OrderHistoryDetailData item : dataList)
            {
                if (mainData.productId.toLowerCase().equals(item.productId.toLowerCase()))
                {
                    mainData.deliveredQty = item.deliveredQty;
                    isFound = true;
                    break;
                }
            }

            // With no match the quantity is reset to 0.0. A null list leaves the existing value
            // unchanged.
            if (!isFound)
                mainData.deliveredQty = 0.0;
        }
    }

    /**
     * On tap, the card's object is cast to OrderHistoryDetailFromSOData and opened as a product
     * preview. A null object does nothing.
     */
    private void setCardClickListener(CardHistoryDetail card)
    {
        card.setCardListener(new NgemartCardView.CardListener()
        {
            @Override
            public void onCardClick(int position, View v, Object obj) {
                try
                {
                    if (obj != null)
                    {
                        OrderHistoryDetailFromSOData detailData = (OrderHistoryDetailFromSOData)obj;
                        previewProductDetail(detailData);
                    }
                }catch (Exception ex){
                    showErrorSnackBar(ex);
                }
            }
        });
    }

    /**
     * Returns the index of the last product whose id equals productId, or 0 when none matches. For
     * example, ids [A, B, A] and "A" give 2.
     */
    private int GetIndexManually(String productId, List<ProductData> productDataList)
    {
        int returnIndex = 0;
        for (int i = 0; i < productDataList.size(); i++)
        {
            if (productDataList.get(i).id.equals(productId))
                returnIndex = i;
        }

        return returnIndex;
    }

    private void SetTextTotalItem(int amount)
    {
        // Math.abs means a negative total is shown as positive, for example -3 is shown as 3.
        String totalItem = getResources().getString(R.string.history_detail_order_product_item) + " " + Common.GetNumberWithoutFractionFormat().format(Math.abs(amount));
        tvTotalItem.setText(totalItem);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                // The phone button goes through the base class's call permission request before
                // dialling.
                case (R.id.history_detail_btn_customer_care_phone):
                {
                    LogButtonClickEvent("HistoryDetail_BtnPhone_Click");
                    RequestCallPhonePermission();
                    break;
                }
                case (R.id.history_detail_btn_customer_care_email):
                {
                    LogButtonClickEvent("HistoryDetail_BtnEmail_Click");
                    LaunchMailApp();
                    break;
                }
                case(R.id.history_detail_btn_customer_care_whatsapp):
                {
                    LogButtonClickEvent("HistoryDetail_BtnWhatsapp_Click");
                    LaunchWhatsApp();
                    break;
                }
            }
        }catch (Exception ex){
            showErrorSnackBar(ex);
        }
    }

    /**
     * Collects product ids in sales order order, maps them through ProductIdCache2 and loads their
     * data. The tapped product then opens within the whole list.
     */
    private void previewProductDetail(OrderHistoryDetailFromSOData detailData) throws Exception
    {
        List<String> productIds = new ArrayList<>();
        for (ReceiptDetailBaseData product : orderHistoryData.orderHistoryDetailFromSOList)
        {
            productIds.add(product.productId);
        }
        ProductIdCache2 cache = new ProductIdCache2(getApplicationContext());

        final List<ProductIdListData2> idDataList = cache.GetIdDataByProductId(productIds);
        GetProductDataListThread(detailData, productIds, idDataList);
    }

    /**
     * Downloads the product records for idDataList, then opens the product detail at the tapped
     * product's position.
     */
    private void GetProductDataListThread(final OrderHistoryDetailFromSOData detailData,
                                          final List<String> productIds,
                                          final List<ProductIdListData2> idDataList) throws Exception
    {
        ThreadStart2(new ThreadHandler2<List<ProductData>>(this)
        {
            @Override
            public List<ProductData> onBackground() throws Exception
            {
                // Uses a local ProductManager instance rather than the activity's field.
                ProductManager productManager = new ProductManager(getApplicationContext());
                List<ProductData> productDataDetailList = productManager.GetListOfProductDataFromServer(idDataList);
                // in case download process is incomplete
                if(productDataDetailList.size() == idDataList.size())
                    return productDataDetailList;

                // When the first download returned a different count, this second download's
                // result is saved and returned.
                List<ProductData> productDataList = productManager.GetListOfProductDataFromServer(idDataList);
                productManager.saveProductData(productDataList);
                return productDataList;
            }

            @Override
            public void onSuccess(List<ProductData> productDataList) throws Exception {
                    // The base handler's onSuccess runs first, before the list is reordered.
                    super.onSuccess(productDataList);
                    // Sorting comes first so that the index found below matches the order passed
                    // to the detail screen.
                    productDataList = SortProductDataByHistoryList(productDataList, productIds);
                    int productDetailIndex = GetIndexManually(detailData.productId, productDataList);

                    StartProductDetailActivity(productDetailIndex, idDataList, productDataList);
            }
        });
    }

    private void StartProductDetailActivity(int index, List<ProductIdListData2> idDataList, List<ProductData> productDataList)
    {
        // Bundles the id list, the product list and the start index into one extra named
        // "DetailGroupData".
        ProductDetailGroupData productDetailGroupData = new ProductDetailGroupData();
        productDetailGroupData.idDataList = idDataList;
        productDetailGroupData.productDataList = productDataList;
        productDetailGroupData.index = index;
        // Class.toString() includes the "class " prefix, so this becomes "class
        // com.fenlelio.ngemart.shop.order.history.historydetailactivity".
        productDetailGroupData.senderClass = HistoryDetailActivity.class.toString().toLowerCase();

        Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
        intent.putExtra("DetailGroupData", productDetailGroupData);
        startActivity(intent);
    }

    /**
     * Reorders products to follow productIds and drops any product whose id is not listed. For
     * example, ids [B, A] with products [A1, B1, C1] give [B1, A1].
     */
    private List<ProductData> SortProductDataByHistoryList(List<ProductData> productDataList, List<String> productIds)
    {
        List<ProductData> copyList = new ArrayList<>();
        // Works on a copy, so the caller's list is not changed.
        copyList.addAll(productDataList);

        Map<String, List<ProductData>> idProductPairList = new HashMap<>();
        for(String productId : productIds)
            idProductPairList.put(productId, new ArrayList<ProductData>());

        for(ProductData product : copyList) {
            List<ProductData> list = idProductPairList.get(product.id);
            if(list != null) list.add(product);
        }

        copyList.clear();
        for (String id : productIds) {
            // Products that share an id keep their original relative order. An id repeated in
            // productIds adds its group once for each repeat.
            for (ProductData concreteProduct : idProductPairList.get(id)) {
                copyList.add(concreteProduct);
            }
        }
        return copyList;
    }

    private void LaunchMailApp()
    {
        // Sends an ACTION_SEND intent addressed to the care email kept in the button's tag.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{btnCustomerCareMail.getTag().toString()});
        startActivity(emailIntent);
    }

    /**
     * Dials the number kept in the phone button's tag with ACTION_CALL. A SecurityException from
     * startActivity is shown as a snackbar.
     */
    @Override
    protected void OnPermissionCallPhoneGranted() {
        try{
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + btnCustomerCarePhone.getTag().toString()));
            startActivity(intent);
        }
        catch (SecurityException ex){
            showErrorSnackBar(ex);
        }
    }

    private void LaunchWhatsApp()
    {
        // Starts a WhatsApp conversation with the care number, or shows a toast when the app is
        // absent.
        if (isWhatsAppInstalled())
        {
            // Reads aboutData.whatsapp directly instead of the button tag.
            String whatsAppContact = FormatNumberToInternationalNumber(aboutData.whatsapp);
            Intent whatsappIntent = new Intent("android.intent.action.MAIN");
            whatsappIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            whatsappIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(whatsAppContact) + "@s.whatsapp.net");
            startActivity(whatsappIntent);
        }
        else
        {
            Toast.makeText(this, "WhatsApp not installed in this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces a leading "0" with "62" and leaves any other number unchanged. An empty string
     * makes substring(0, 1) throw StringIndexOutOfBoundsException.
     */
    private String FormatNumberToInternationalNumber(String number)
    {
        String returnNumber;
        boolean isIdCountryCode = number.substring(0, 1).equals("0");

        if (isIdCountryCode)
            returnNumber = "62" + number.substring(1);
        else
            returnNumber = number;
        return returnNumber;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that
     * exception is the only signal used here.
     */
    private boolean isWhatsAppInstalled()
    {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
