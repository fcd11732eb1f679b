/*
 * Holds an amount, a paid-by-deposit figure and a rest-of-bill figure, with a date, a customer id
 * and reference ids.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import java.util.Date;

public class CustBalanceHistoryItemDetailData {
    public String custId;
    public Date transactionDate;
    public double amount;
    public double paidByDeposit;
    public double restOfBill;
    public String refDocId;
    public String refSoId;
}
