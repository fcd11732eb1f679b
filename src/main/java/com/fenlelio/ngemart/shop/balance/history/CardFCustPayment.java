/*
 * Card view for a customer balance-history item whose setData only hands the data to
 * NgemartCardView and fills no views of its own.
 */
package com.fenlelio.ngemart.shop.balance.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.CustBalanceHistoryItemData;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

public class CardFCustPayment extends NgemartCardView<CustBalanceHistoryItemData> {

    RelativeLayout rlDetail;
    TextView tvAmount;

    public CardFCustPayment(Context context) {
        super(context);
    }

    public CardFCustPayment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardFCustPayment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public void setData(CustBalanceHistoryItemData data) {
        try {
            super.setData(data);

        } catch (Exception e) {
            // A failure in the base setData is shown as a snackbar, not as the dialog used by the
            // detail card.
            getCardActivity().showErrorSnackBar(e);
        }
    }

}
