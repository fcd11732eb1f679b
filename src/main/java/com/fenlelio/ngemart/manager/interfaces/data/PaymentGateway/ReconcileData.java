/*
 * Holds one reconciliation row: provider, transaction and document ids, status text, an integer
 * amount and a transaction time that defaults to construction time. reconcileStatus starts true,
 * and getContract returns null.
 */
package com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.Date;

public class ReconcileData extends Data {
    public String    providerId      = "";
    public String    trnId           = "";
    public String    docId           = "";
    public String    status          = "";
    public Integer   amount          = 0;
    public Date      dtmTrn          = new Date();
    public String    dataStatus      = "";
    public Boolean   reconcileStatus = true;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
