/*
 * Binds one balance history item to a card: its date, a description chosen from the sales order id
 * or the transaction type, the amount and running balance coloured by sign, an optional detail
 * link, and a nested list of payment cards. Taps on the detail link and on nested cards are
 * forwarded to this card's cardListener along with the tapped item's data. Any exception while
 * binding is shown through the hosting activity's error dialog.
 */
package com.fenlelio.ngemart.shop.balance.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.manager.interfaces.data.CustBalanceHistoryItemData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class BalanceHistoryCard extends NgemartCardView<CustBalanceHistoryItemData> {
    public BalanceHistoryCard(Context context) {
        super(context);
    }

    public BalanceHistoryCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BalanceHistoryCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * BkSttlmnt is compared ignoring case, while FCustPmt2 is compared exactly.
     */
    private static final String BK_STTLMNT = "BkSttlmnt";
    private static final String FCUST_PAYMENT_2 = "FCustPmt2";

    @Override
    public void setData(final CustBalanceHistoryItemData data) {
        super.setData(data);

        try {
            TextView tv;

            tv = (TextView) findViewById(R.id.tvTanggal);
            // Formatted as year, short month name and day; a null transactionDate makes Joda use
            // the current time.
            tv.setText(new DateTime(data.transactionDate).toString(DateTimeFormat.forPattern("yyyy MMM dd")));

            tv = (TextView) findViewById(R.id.tvDescription);
            // A non-empty refSoId takes priority over the transaction type. A null refSoId also
            // takes this branch, where getShortSoId throws and the catch below shows an error
            // dialog. Otherwise, BkSttlmnt items read Isi saldo and all other items show
            // tranDescription.
            tv.setText(!"".equals(data.refSoId) ?
                    "Pembelian dengan no. Order " + getShortSoId(data.refSoId) :
                    data.transactionId.toLowerCase().equals(BK_STTLMNT.toLowerCase()) ? "Isi saldo" : data.tranDescription);

            tv = (TextView) findViewById(R.id.tvNominal);
            // Negative amounts use the alert color; zero and positive amounts use the clickable
            // color, and the balance below follows the same rule.
            if (data.amount < 0){
                tv.setTextColor(getResources().getColor(R.color.color_alert));
            }
            else {
                tv.setTextColor(getResources().getColor(R.color.color_clickable));
            }
            tv.setText(Common.GetNumberWithoutFractionFormat("Rp").format(data.amount));

            tv = (TextView) findViewById(R.id.tvBalance);
            if (data.balance < 0){
                tv.setTextColor(getResources().getColor(R.color.color_alert));
            }
            else {
                tv.setTextColor(getResources().getColor(R.color.color_clickable));
            }
            tv.setText(Common.GetNumberWithoutFractionFormat("Rp").format(data.balance));

            LinearLayout clDetail = (LinearLayout) findViewById(R.id.clDetail);
            // This is an exact, case-sensitive match, unlike the case-insensitive check in
            // BalanceHistoryActivity; the link appears only when a document id is present.
            if (data.transactionId.equals(FCUST_PAYMENT_2) && !data.docId.isEmpty()){
                clDetail.setVisibility(View.VISIBLE);
                // With no listener set, the link is visible but has no click handler.
                if (cardListener != null){
                    clDetail.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cardListener.onCardClick(getVerticalScrollbarPosition(), v, data);
                        }
                    });
                }
            }
            else{
                clDetail.setVisibility(View.GONE);
            }

            LinearLayout ll_fcustpayment = (LinearLayout) findViewById(R.id.ll_fcustpayment);
            if (data.fcustPaymentBHDIList.size() > 0) {
                ll_fcustpayment.setVisibility(View.VISIBLE);
                LinearLayout ll_fcustpayment_container = (LinearLayout) findViewById(R.id.ll_fcustpayment_container);
                // A card can be bound again to another item, so earlier nested views are removed
                // before this item's payments are added, which avoids duplicates.
                if (ll_fcustpayment_container.getChildCount() > 0) {
                    ll_fcustpayment_container.removeAllViews();
                }
                for (CustBalanceHistoryItemData fcustPayment : data.fcustPaymentBHDIList) {
                    // The cast requires the root of the card_fcustpayment layout to be a
                    // CardFCustPayment.
                    CardFCustPayment card_fcustPayment = (CardFCustPayment) inflate(getCardActivity(), R.layout.card_fcustpayment, null);
                    setCardClickListener(card_fcustPayment);
                    card_fcustPayment.setData(fcustPayment);
                    ll_fcustpayment_container.addView(card_fcustPayment);
                }
            } else {
                ll_fcustpayment.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            getCardActivity().showErrorDialog(ex);
        }
    }

    /**
     * Returns refSoId from index 12 onward; for example, a 15-character id gives its last 3
     * characters. Ids shorter than 12 characters are returned whole.
     */
    private String getShortSoId(String fSoId) throws Exception {
        // A null id throws a checked Exception, which the catch in setData shows as an error
        // dialog.
        if (fSoId == null) {
            throw new Exception("fsoId dan custId tidak boleh kosong");
        }
        return fSoId.length() < 12 ? fSoId : fSoId.substring(12);
    }

    private void setCardClickListener(CardFCustPayment card_fcustPayment) {
        // Nested card taps go to this card's cardListener, which is read at tap time, with the
        // nested item as the data.
        card_fcustPayment.setCardListener(new CardListener() {
            @Override
            public void onCardClick(int position, View view, Object data) {
                cardListener.onCardClick(getVerticalScrollbarPosition() , view, data);
            }
        });
    }
}
