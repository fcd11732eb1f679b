/*
 * Calls the remote payment gateway. Each method sends one GET or POST through the base class's
 * restClient to a path under the PaymentGateway route. Methods that take an argument throw
 * NullPointerException on a null argument before any request is sent. Payment status codes are
 * exposed as static constants. The two result strings are public, mutable instance fields, not
 * constants.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.GetLinkParamData;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.PaymentStatusData;

import java.util.List;

public class PaymentGatewayManager extends Manager {

    private GsonMapper gsonMapper = new GsonMapper();
    public List<String> merchantData;
    public String PAYMENT_FAILED = "failed";
    public String PAYMENT_SUCCESS = "success";
    public static final String PAYMENT_STATUS_PAID = "PAI";
    public static final String PAYMENT_STATUS_PENDING = "WPA";
    public static final String PAYMENT_STATUS_FAILED = "FAI";
    private static final String CUST_CARD_DATA = "cust_card_data";
    private static final String CUST_CARD_CONTENT = "cust_card_content";

    public PaymentGatewayManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "PaymentGateway", new UserContext(context), new ManagerSetup());
    }

    public boolean GetCcActiveStatus() throws Exception {
        // The response is read as a primitive boolean, which says whether card payment is active
        // on the server.
        return restClient.get(boolean.class, "GetCcPaymentActiveStatus");
    }

    public GetLinkParamData GetPaymentLink(final GetLinkParamData getcc) throws Exception {
        if (getcc == null) {
            throw new NullPointerException("getCcPaymentLinkData");
        }

        // The caller's object is sent as the request body, and a new object is read back from the
        // response.
        GetLinkParamData result = restClient.post(GetLinkParamData.class, "GetPaymentLink", getcc);

        // A null response is replaced by an empty GetLinkParamData, so this method never returns
        // null.
        if (result != null)
            return result;
        else
            return new GetLinkParamData();
    }

    public void UpdatePaymentStatus(PaymentStatusData statusData) throws Exception {
        if (statusData == null) {
            throw new NullPointerException("statusData is null");
        }

        // This method, UpdateSoStatus and UpdatePaymentStatusAfterCCSubmit all post the same
        // PaymentStatusData type, each to a different endpoint.
        restClient.post("SetSoPaymentStatus", statusData);
    }

    public void UpdateSoStatus(PaymentStatusData paymentStatusData) throws Exception {
        if (paymentStatusData == null) {
            throw new NullPointerException("paymentStatusData is null");
        }

        restClient.post("UpdateSoStatus", paymentStatusData);
    }

    public void UpdatePaymentStatusAfterCCSubmit(PaymentStatusData paymentStatusData) throws Exception {
        if (paymentStatusData == null) {
            throw new NullPointerException("paymentStatusData is null");
        }

        restClient.post("UpdatePaymentStatusAfterSubmited", paymentStatusData);
    }

    public int GetMinimalTimeCheckPayment() throws Exception {
        // The response is read as an Integer and unboxed to int. If restClient returns null, the
        // unboxing throws NullPointerException.
        return restClient.get(Integer.class, "GetMinimalTimeCheckPayment");
    }

    public PaymentStatusData GetPaymentStatusData(String orderId) throws Exception {
        if (orderId == null) {
            throw new NullPointerException("orderId is null");
        }

        // The order id is sent as the soId query parameter, appended directly to the path.
        return restClient.get(PaymentStatusData.class, "GetSalesOrderPaymentStatus?soId=" + orderId);
    }
}
