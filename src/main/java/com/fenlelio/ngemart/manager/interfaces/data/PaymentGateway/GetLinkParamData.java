/*
 * Carries the request fields for fetching a payment link as public mutable fields with empty or
 * fixed defaults. toList flattens them into an ordered list of strings, and toString gives a
 * readable dump. Two methods return constant key strings. getContract returns null, so this type
 * hands no contract object to the Data base.
 */
package com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class GetLinkParamData extends Data implements Serializable {
    public String  cust_email  = "";
    public String  cust_id = "";
    public String  cust_msisdn = "";
    public String  cust_name = "";
    public String  merchant_id = "";
    public String  self_form = "";
    public String  threeDS = "";
    /**
     * toList calls toString on this field and on trx_date, so both must be non-null when the list
     * is built.
     */
    public Integer trx_amount = 0;
    /**
     * Defaults to the moment the object is constructed.
     */
    public Date    trx_date = new Date();
    public String  trx_failedurl = "";
    public String  trx_invoice = "";
    public String  trx_prod = "";
    public String  trx_returnurl = "";
    public String  trx_successurl = "";
    /**
     * The only field that starts with a non-empty value.
     */
    public String  trx_type = "Pay";
    public String  fin_securehash = "";
    public String  redirecturl = "";

    /**
     * Positional: fifteen values from cust_email to trx_type in declaration order, leaving out
     * fin_securehash and redirecturl. Arrays.asList gives a fixed-size list, so add or remove
     * throws UnsupportedOperationException.
     */
    public List<String> toList(){
        return Arrays.asList(
                cust_email,
                cust_id ,
                cust_msisdn,
                cust_name,
                merchant_id ,
                self_form ,
                threeDS ,
                trx_amount.toString() ,
                trx_date.toString() ,
                trx_failedurl,
                trx_invoice ,
                trx_prod ,
                trx_returnurl ,
                trx_successurl,
                trx_type
        );

    }
    public String toString(){
        return "GetLinkParamData{" +
                "cust_email='" + cust_email + '\'' +
                ", cust_id='" + cust_id + '\'' +
                ", cust_msisdn='" + cust_msisdn + '\'' +
                ", cust_name=" + cust_name +
                ", merchant_id='" + merchant_id + '\'' +
                ", self_form='" + self_form + '\'' +
                ", threeDS='" + threeDS + '\'' +
                ", trx_amount=" + trx_amount +
                ", trx_date=" + trx_date +
                ", trx_failedurl='" + trx_failedurl + '\'' +
                ", trx_invoice='" + trx_invoice + '\'' +
                ", trx_prod='" + trx_prod + '\'' +
                ", trx_returnurl='" + trx_returnurl + '\'' +
                ", trx_successurl='" + trx_successurl + '\'' +
                ", trx_type='" + trx_type + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }

    /**
     * Returns a fixed key; no field affects it.
     */
    public String getStringParam() {
        return "GET_PAYMENT_LINK_PARAMETER";
    }

    public String getStringResult() {
        return "GET_PAYMENT_RESULT";
    }


}
