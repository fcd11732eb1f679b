/*
 * Handles incoming Firebase messages for a user who is signed in locally, dispatching on the
 * lower-cased subjectId. Order-related subjects store a push-notification record and then show a
 * notification that opens an order-history or home screen. Balance subjects parse the
 * pipe-delimited optData and save the balance. Suggestion orders are stored and shown, and then
 * reloaded in the background to update the launcher badge. Payment status is parsed, serialized to
 * JSON and sent as a local broadcast. Any exception in this flow becomes a fallback notification
 * that carries the exception message.
 */
package com.fenlelio.ngemart.shop.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.shortcut_badger.ShortcutBadger;
import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.LruCache.ProductPriceCache;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.PaymentGatewayManager;
import com.fenlelio.ngemart.manager.ProductPriceManager;
import com.fenlelio.ngemart.manager.PushNotificationManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.SuggestionOrderManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.PaymentStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.PushNotificationData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.order.history.HistoryDetailActivity;
import com.fenlelio.ngemart.shop.suggestionOrder.SuggestionListActivity;
import com.evnonex.ngemart.baseui.AsyncTaskResult;
import com.evnonex.ngemart.baseui.fcm.MessagingService;
import com.evnonex.ngemart.baseui.fcm.PushedData;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShopMessagingService extends MessagingService {

    static final int CHECKOUT_NOTIF_REQUEST_CODE = 1;
    static final int DELIVERY_DONE_NOTIF_REQUEST_CODE = 2;
    static final int CANCEL_ORDER_NOTIF_REQUEST_CODE = 3;
    static final int DELIVERY_CHARGE_RETURN_REQUEST_CODE = 4;
    static final int COMMON_PUSH_NOTIF_REQUEST_CODE = 4;
    static final int SUGGESTION_ORDER_NOTIF_REQUEST_CODE = 5;
    static final int DEPOSIT_BONUS_NOTIF_REQUEST_CODE = 6;
    /**
     * A receiver must register for this action with LocalBroadcastManager to get the payment
     * status; the JSON sits under the PAYMENT_STATUS_DATA extra.
     */
    static final String PAYMENT_BROADCAST_INTENT = "android.intent.action.MAIN";
    static final String PAYMENT_STATUS_DATA="PaymentStatusData";

    private SuggestionOrderManager suggestOrderManager;

    /**
     * Decodes the app mipmap on every call. The cast requires that resource to resolve to a bitmap
     * drawable.
     */
    protected Bitmap GetNotificationLargeIcon() {

        Bitmap largeIcon = ((BitmapDrawable) getResources().getDrawable(
                R.mipmap.ngemart_action)).getBitmap();

        return largeIcon;
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Any exception below, including a missing subjectId or a missing referenceId where a
        // branch requires one, is turned into the fallback notification in the catch block.
        try {
            super.onMessageReceived(message);
            UserManager userMgr = new UserManager(getApplicationContext());
            UserData userData = userMgr.GetUserDataFromLocal();
            String subjectId = message.getData().get("subjectId");
            PushedData pushedData = PushedData.getDataFromMap(message.getData());

            // Without locally stored user data the message is dropped after the base class has
            // handled it, and no notification is shown.
            if (userData != null) {
                PushNotificationManager pushMgr = new PushNotificationManager(getApplicationContext());
                String notificationTitle = "";
                Class mainActivity = null;
                // This default is kept only by the cancel-order branch, which is the one branch
                // that never assigns a request code.
                int requestCode = CANCEL_ORDER_NOTIF_REQUEST_CODE;


                // The eight subjects grouped above share one store-then-notify path, and the
                // if-chain inside picks the title, the target screen and the request code.
                switch (subjectId.toLowerCase()) {
                    case "shop.order":
                    case "shop.review.order":
                    case "shop.replace.order":
                    case "shop.deposit.bonus":
                    case "shop.deliverychargereturn":
                    case "shop.payment.message":
                    case "shop.common":
                    case "shop.cancel.order":
                        if (subjectId.toLowerCase().equals("shop.order")) {
                            notificationTitle = "Ngemart Order";
                            if (pushedData.referenceId == null || pushedData.referenceId.isEmpty()) {
                                throw new NullPointerException("referenceId is null");
                            }
                            mainActivity = HistoryDetailActivity.class;
                            requestCode = CHECKOUT_NOTIF_REQUEST_CODE;
                        } else if (subjectId.toLowerCase().equals("shop.review.order")) {
                            notificationTitle = "Ngemart Review Order";
                            if (pushedData.referenceId == null || pushedData.referenceId.isEmpty()) {
                                throw new NullPointerException("referenceId is null");
                            }
                            mainActivity = HistoryDetailActivity.class;
                            requestCode = CHECKOUT_NOTIF_REQUEST_CODE;
                        } else if (subjectId.toLowerCase().equals("shop.replace.order")) {
                            notificationTitle = "Ngemart Replace Order";
                            if (pushedData.referenceId == null || pushedData.referenceId.isEmpty()) {
                                throw new NullPointerException("referenceId is null");
                            }
                            mainActivity = HistoryDetailActivity.class;
                            requestCode = CHECKOUT_NOTIF_REQUEST_CODE;
                        } else if (subjectId.toLowerCase().equals("shop.deliverychargereturn")) {
                            mainActivity = HistoryDetailActivity.class;
                            notificationTitle = "Ngemart Order";
                            if (pushedData.referenceId == null || pushedData.referenceId.isEmpty()) {
                                throw new NullPointerException("referenceId is null");
                            }
                            requestCode = DELIVERY_CHARGE_RETURN_REQUEST_CODE;
                        } else if (subjectId.toLowerCase().equals("shop.payment.message")) {
                            mainActivity = HomeActivity.class;
                            requestCode = DELIVERY_DONE_NOTIF_REQUEST_CODE;
                            notificationTitle = "Ngemart Order";
                        } else if (subjectId.toLowerCase().equals("shop.deposit.bonus")) {
                            mainActivity = HomeActivity.class;
                            notificationTitle = "Ngemart Info";
                            requestCode = DEPOSIT_BONUS_NOTIF_REQUEST_CODE;
                        } else if (subjectId.toLowerCase().equals("shop.common")) {
                            mainActivity = HomeActivity.class;
                            notificationTitle = "Ngemart Info";
                            requestCode = COMMON_PUSH_NOTIF_REQUEST_CODE;
                        } else {
                            pushedData.message = ReplaceShortSoIdFromMessage(pushedData.message, pushedData.referenceId);
                            mainActivity = HomeActivity.class;
                            notificationTitle = "Pembatalan Order";
                        }
                        // The record is stored before the notification is shown. A failure while
                        // storing skips the real notification, and the catch block shows the
                        // fallback instead.
                        InsertNewPushNotification(pushMgr, pushedData);

                        sendNotification(getApplicationContext(),
                                mainActivity,
                                notificationTitle,
                                pushedData,
                                requestCode,GetNotificationLargeIcon());
                        break;
                    case "shop.balance":
                        UpdateBalanceData(pushedData);
                        break;
                    case "shop.suggestion.order":
                        notificationTitle = getResources().getString(R.string.suggestion_order_notif_title);
                        mainActivity = SuggestionListActivity.class;
                        // Passing the subject makes the stored message start with the suggestion
                        // title on its own line.
                        InsertNewPushNotification(pushMgr, pushedData, subjectId.toLowerCase());
                        sendNotification(getApplicationContext(),
                                mainActivity,
                                notificationTitle,
                                pushedData,
                                SUGGESTION_ORDER_NOTIF_REQUEST_CODE,GetNotificationLargeIcon());
                        // Runs after the notification is already shown. A bad date or short
                        // optData here still ends in the fallback notification as well.
                        UpdateSuggestionOrderData(pushedData);
                        break;
                    case "shop.payment.status":
                        UpdatePaymentStatusDone(pushedData);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            // The fallback opens an empty Intent. Its title is fixed and its body is the exception
            // text, for example "referenceId is null".
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);

            sendNotification(
                    getApplicationContext(),
                    contentIntent,
                    "Ngemart Order",
                    ex.getMessage(),
                    100,
                    GetNotificationLargeIcon());
        }
    }

    private void InsertNewPushNotification(PushNotificationManager pushMgr, PushedData pushedData) throws Exception {
        // Delegates with a null subject, so the stored message is the pushed text unchanged.
        InsertNewPushNotification(pushMgr, pushedData, null);
    }

    private void InsertNewPushNotification(PushNotificationManager pushMgr, PushedData pushedData, String subjectId) throws Exception {
        PushNotificationData pushNotif = new PushNotificationData();

        pushNotif.referenceId = pushedData.referenceId;
        pushNotif.optData = pushedData.optData;
        if ("shop.suggestion.order".equals(subjectId)) {
            pushNotif.message = getString(
                    R.string.suggestion_order_notif_title) + "\n" + pushedData.message;
        } else {
            pushNotif.message = pushedData.message;
        }
        // Every record starts with status "0" and the local insert time in updated, while
        // serverDate keeps the value from the push.
        pushNotif.status = "0";
        pushNotif.serverDate = pushedData.serverDate;
        pushNotif.updated = new Date();

        pushMgr.InsertNotification(pushNotif);
    }

    private void UpdateBalanceData(PushedData pushedData) throws Exception {
        BalanceData balanceData = new BalanceData();
        // The regex matches the literal separator "|@|". The -1 limit keeps trailing empty fields,
        // so "u|@|c|@|IDR|@|Rp|@|" still yields five entries.
        String[] data = pushedData.optData.split("[|]@[|]", -1);

        // Keeps only the text before the first comma or dot: "15000,00" becomes "15000" and then
        // 15000.0. Fewer than five fields throws an index exception, which ends in the fallback
        // notification.
        String balanceAmount = data[4];
        if (balanceAmount.contains(",")){
            balanceAmount = balanceAmount.split(",")[0];
        } else if (balanceAmount.contains(".")){
            balanceAmount = balanceAmount.split("\\.")[0];
        }

        balanceData.userId = data[0];
        balanceData.customerId = data[1];
        balanceData.defaultCurrency = data[2];
        balanceData.currencySymbol = data[3];
        balanceData.balanceAmount = Double.parseDouble(balanceAmount);
        balanceData.updated = new Date();
        BalanceManager balanceManager = new BalanceManager(getApplicationContext());
        balanceManager.SaveBalanceData(balanceData);
    }

    private void UpdateSuggestionOrderData(PushedData pushedData) throws Exception {
        // Expects the fields in the order me id, customer id, then a date.
        String[] data = pushedData.optData.split("[|]@[|]", -1);
        SuggestionOrderData suggestOrder = new SuggestionOrderData();
        suggestOrder.meId = data[0];
        suggestOrder.customerId = data[1];
        // The date must match year/month/day separated by slashes; otherwise a ParseException
        // reaches the fallback notification.
        suggestOrder.S_OSD = new SimpleDateFormat("yyyy/MM/dd").parse(data[2]);
        // This field must be set before the task starts, because doInBackground reads it on the
        // worker thread.
        suggestOrderManager = new SuggestionOrderManager(getApplicationContext());

        GetSuggestionOrderDataFromAPI(suggestOrder);
    }

    private void GetSuggestionOrderDataFromAPI(SuggestionOrderData suggestData) {
        SuggestionOrderDataThread suggestThread = new SuggestionOrderDataThread();
        suggestThread.execute(suggestData);
    }

    /**
     * Reloads all stored suggestion orders off the main thread. It sets the launcher badge to the
     * count the manager reports, or removes the badge when that count is zero or less. Exceptions
     * are captured in the result instead of being thrown.
     */
    private class SuggestionOrderDataThread extends AsyncTask<SuggestionOrderData,
            Integer, AsyncTaskResult<List<SuggestionOrderData>>> {
        /**
         * An AsyncTask can run only once, so each message creates a new task and a new result.
         */
        AsyncTaskResult<List<SuggestionOrderData>> result = new AsyncTaskResult<>();

        @Override
        protected AsyncTaskResult<List<SuggestionOrderData>> doInBackground(
                SuggestionOrderData... params) {
            try {
                String custId = params[0].customerId;
                Date SuggestDate = params[0].S_OSD;

                result.data = suggestOrderManager.GetAllSuggestionOrder();
                int suggBadgeCount = suggestOrderManager.SuggestionBadgeNotifCount();
                if (suggBadgeCount > 0){
                    ShortcutBadger.applyCount(getApplicationContext(), suggBadgeCount);
                }
                else {
                    ShortcutBadger.removeCount(getApplicationContext());
                }
            } catch (Exception ex) {
                result.isError = true;
                result.exception = ex;
            }
            return result;
        }
    }

    private void UpdatePaymentStatusDone(PushedData pushedData) throws Exception {
        GsonMapper gson = new GsonMapper();
        PaymentGatewayManager paymentManager = new PaymentGatewayManager(getApplicationContext());
        CartItemManager cartMgr = new CartItemManager(getApplicationContext());
        CheckoutManager checkoutMgr = new CheckoutManager(getApplicationContext());
        PaymentStatusData paymentStatusData = new PaymentStatusData();
        Bundle bundle = new Bundle();

        // Uses the same "|@|" split as the balance path. With "SO1|@|C1|@|PAID|@|VA|@|250000.00",
        // data[4] becomes "250000" and then the int 250000.
        String[] data = pushedData.optData.split("[|]@[|]", -1);
        String payAmount = data[4];
        if (payAmount.contains(",")){
            payAmount = payAmount.split(",")[0];
        } else if (payAmount.contains(".")){
            payAmount = payAmount.split("\\.")[0];
        }

        paymentStatusData.soId = data[0];
        paymentStatusData.custId = data[1];
        paymentStatusData.payStatus = data[2];
        paymentStatusData.payMethod = data[3];
        // A value beyond the int range throws NumberFormatException, which ends in the fallback
        // notification.
        paymentStatusData.decAmount = Integer.parseInt(payAmount);

        // The status travels as a JSON string from GsonMapper, not as separate extras.
        bundle.putString(PAYMENT_STATUS_DATA,gson.write(paymentStatusData));
        Intent newBroadcastIntent = new Intent(PAYMENT_BROADCAST_INTENT);
        // A local broadcast stays in this process: the generic MAIN action neither reaches other
        // apps nor can be sent to the card page by them.
        newBroadcastIntent.setPackage(getPackageName());
        newBroadcastIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(newBroadcastIntent);
    }

    /**
     * Acts only when stock-sales data exists locally. It then deletes all favorites, forces the
     * price cache, clears the cached product id lists and deletes all stored product prices.
     */
    private void ClearDataAfterCheckoutPromoMode() throws Exception{
        StockSalesManager stockMgr = new StockSalesManager(this);
        ProductPriceManager productPriceManager = new ProductPriceManager(this);

        if(stockMgr.GetStockSalesDataFromLocal()!=null) {
            //Clean Local DB On Checkout
            FavoriteManager favMan = new FavoriteManager(
                    getApplicationContext());
            favMan.DeleteAll();

            //Clean 2tier cache Level 1
            ProductIdCache2 productCache = new ProductIdCache2(
                    getApplicationContext());
            // The price cache is set to forced before the id lists and price rows are cleared.
            ProductPriceCache.SetForcedCache();
            productCache.ClearAllListId();

            productPriceManager.DeleteAllProductPriceData();
        }
    }

    // Strips the customer's workplace id prefix ("<workplaceId>.") from the message
    private String ReplaceShortSoIdFromMessage(String message, String soId) throws Exception {
        // Both inputs are required. The thrown exception propagates to onMessageReceived and shows
        // as the fallback notification.
        if (message == null || message.isEmpty()) {
            throw new Exception("message  tidak boleh kosong");
        }

        if (soId == null || soId.isEmpty()) {
            throw new Exception("soId  tidak boleh kosong");
        }

        OrderHistoryManager orderHistoryMgr = new OrderHistoryManager(getApplicationContext());
        String custWorkPlaceId = "";

        // The prefix is found by looking up the local order by its id, then the customer address
        // by the order's customerId.
        OrderHistoryData orderHistoryData = orderHistoryMgr.getOrderHistoryDataLocally(soId);
        if (orderHistoryData != null) {
            CustomerAddressManager customerAddressManager = new CustomerAddressManager(getApplicationContext());
            CustomerAddressData customerAddressData = customerAddressManager.getCustomerAddressDataLocally(orderHistoryData.customerId);
            if (customerAddressData != null) {
                custWorkPlaceId = customerAddressData.custWorkplaceId + ".";
            }
        }

        // With workplace id "W1", the text "Order W1.123" becomes "Order 123". When no local order
        // or address is found, the message is returned as it was.
        return message.replace(custWorkPlaceId, "");
    }
}
