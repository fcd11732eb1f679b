/*
 * One entry in a customer's balance history: a dated transaction with code, ids, description,
 * amount and running balance, plus reference ids. Its list holds entries of this same type, so
 * entries can nest.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustBalanceHistoryItemData {

    public static final String FINV = "FInv";
    public static final String FCUSTPMT2 = "FCustPmt2";

    public String custId;
    public Date transactionDate;
    public int transactionCode;
    public String transactionId;
    public String docId;
    public String tranDescription;
    public double amount;
    public double balance;
    public String refTransactionId;
    public String refDocId;
    public String refSoId;
    /**
     * Child entries of the same type. The list starts empty, so a tree of entries can be built
     * without null checks.
     */
    public List<CustBalanceHistoryItemData> fcustPaymentBHDIList;

    public CustBalanceHistoryItemData() {
        custId = "";
        // The transaction date defaults to the time the object is built, not to an empty value.
        transactionDate = new Date();
        transactionCode = 0;
        transactionId = "";
        docId = "";
        tranDescription = "";
        amount = 0;
        balance = 0;
        refTransactionId = "";
        refDocId = "";
        refSoId = "";
        fcustPaymentBHDIList = new ArrayList<>();
    }
}
