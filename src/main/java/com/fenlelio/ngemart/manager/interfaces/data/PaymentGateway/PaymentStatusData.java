/*
 * Holds one payment status record for a customer and sales order, and stamps the inherited updated
 * field at construction. getContract returns null.
 */
package com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.Date;

public class PaymentStatusData extends Data {
    public String  custId  = "";
    public String  soId = "";
    public String  payStatus = "";
    public String  payMethod = "";
    /**
     * toString calls toString on this value, so it must be non-null when the object is printed.
     */
    public Integer decAmount = 0;


    public PaymentStatusData(){
        this.updated = new Date();
    }

    @Override
    public String toString() {
        // The labels differ from the field names: soId prints as invoiceId, payStatus as status
        // and payMethod as type.
        return "PaymentStatusData{" +
                "custId='" + custId + '\'' +
                ", invoiceId='" + soId + '\'' +
                ", status='" + payStatus + '\'' +
                ", type='" + payMethod + '\'' +
                ", decAmount=" + decAmount.toString() +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
