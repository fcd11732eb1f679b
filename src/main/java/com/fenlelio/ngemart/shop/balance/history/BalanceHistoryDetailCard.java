/*
 * Fills one balance-history detail card from its data object: it formats the transaction time,
 * keeps only the last 13 characters of the reference id, and writes the amount, the deposit-paid
 * amount and the remaining-bill amount, colouring the remainder by its sign. Any exception while
 * filling goes to an error dialog through the hosting activity. Views set before the failure keep
 * their new text. A reference id shorter than 13 characters makes substring throw into that same
 * catch.
 */
package com.fenlelio.ngemart.shop.balance.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.manager.interfaces.data.CustBalanceHistoryItemDetailData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BalanceHistoryDetailCard extends NgemartCardView<CustBalanceHistoryItemDetailData> {

    public BalanceHistoryDetailCard(Context context) {
        super(context);
    }

    public BalanceHistoryDetailCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BalanceHistoryDetailCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(CustBalanceHistoryItemDetailData data) {
        super.setData(data);

        try {
            TextView tvTrxDate;
            DateTime trxTime;
            DateTimeFormatter dtf;

            // parse and display dateTime data
            dtf = DateTimeFormat.forPattern("dd MMM yyyy hh:mm a");
            // The pattern uses hh with a, a 12-hour clock with a marker, so a time of 14:05 is
            // shown as 02:05 PM.
            trxTime = new DateTime(data.transactionDate);
            tvTrxDate = (TextView) findViewById(R.id.tvTrxDate);
            tvTrxDate.setText(trxTime.toString(dtf));

            // trim and display invoice number
            ((TextView) findViewById(R.id.tvInvoiceNo)).setText(data.refDocId.substring(data.refDocId.length() - 13));

            // display amount of bill
            ((TextView) findViewById(R.id.tvAmount)).setText(Common.GetNumberWithoutFractionFormat("Rp").format(data.amount));

            // display amount that paid by deposit
            ((TextView) findViewById(R.id.tvPaid)).setText(Common.GetNumberWithoutFractionFormat("Rp").format(data.paidByDeposit));

            // display rest of bill with alert color when negative, clickable color otherwise
            TextView tvRestOfBill = (TextView) findViewById(R.id.tvRestOfBill);
            tvRestOfBill.setText(Common.GetNumberWithoutFractionFormat("Rp").format(data.restOfBill));
            // Only a strictly negative remainder takes the alert colour; zero and positive values
            // take the clickable colour.
            if (data.restOfBill < 0) {
                tvRestOfBill.setTextColor(getResources().getColor(R.color.color_alert));
            } else {
                tvRestOfBill.setTextColor(getResources().getColor(R.color.color_clickable));
            }

        } catch (Exception e) {
            // Every failure above ends here, so no exception leaves setData.
            getCardActivity().showErrorDialog(e);
        }
    }
}
