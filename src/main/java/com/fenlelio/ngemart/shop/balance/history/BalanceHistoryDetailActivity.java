/*
 * Shows how one balance transaction was applied to invoices: the invoice lines plus totals for
 * invoice amount, amount paid from deposit and remaining bill. The transaction id, document id and
 * date arrive as intent extras from BalanceHistoryActivity. initData fetches the lines from
 * BalanceManager, refills itemList, which the list adapter is built over, resizes the ListView to
 * fit every row and writes the totals. Tapping a row opens the order history detail for that
 * line's sales order id.
 */
package com.fenlelio.ngemart.shop.balance.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.interfaces.data.CustBalanceHistoryItemDetailData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.order.history.HistoryDetailActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.NgemartAdapterCommon;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BalanceHistoryDetailActivity extends ShopActivity implements NgemartCardView.CardListener{
    /**
     * Extra keys written by BalanceHistoryActivity.onCardClick and read in onCreate.
     */
    public static final String KEY_TRANSACTION_ID = "KEY_TRANSACTION_ID";
    public static final String KEY_DOCUMENT_ID = "KEY_DOCUMENT_ID";
    public static final String KEY_TRANSACTION_DATE = "KEY_TRANSACTION_DATE";

    private final String TAG = "BalanceHistoryDetail";

    private BalanceManager balanceManager;

    /**
     * Shared with listItemAdapter; onSuccess refills it in place, and getTotalRestOfBill sums over
     * it.
     */
    private List<CustBalanceHistoryItemDetailData> itemList;

    private NgemartAdapterCommon<CustBalanceHistoryItemDetailData> listItemAdapter;
    private String transactionId;
    private String documentId;
    private Date transactionDate;

    private TextView tvTotalInvoice;
    private TextView tvPaid;
    private TextView tvRestOfBill;
    private TextView tvTrxDate;

    private ListView listInvoice;
    private ProgressBar loading_progress_spinner;

    /**
     * Sets a fixed height that is the sum of every row's measured height plus one divider between
     * each pair of rows. For example, three rows of 120 px with 2 px dividers give 360 + 2 × 2 =
     * 364 px. With no rows, the result is minus one divider height.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, the layout is left unchanged.
        if (listAdapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an unspecified spec of size 0, so each row reports its natural
            // height.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Extras are read before initData starts the fetch that uses them. initObject must
            // precede initComponent because InitListView binds itemList, and SetIntentDataToUI
            // needs the tvTrxDate found in initComponent.
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_balance_history_detail);

            transactionId = this.getIntent().getStringExtra(KEY_TRANSACTION_ID);
            documentId = this.getIntent().getStringExtra(KEY_DOCUMENT_ID);
            // The cast requires the extra to be a Date or to be absent.
            transactionDate = (Date) this.getIntent().getSerializableExtra(KEY_TRANSACTION_DATE);

            initObject();
            initComponent();
            initData();
            SetIntentDataToUI();
            NgLytic.trackContent(this, TAG, TAG);
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    private void SetIntentDataToUI(){
        // A missing date extra gives null, which Joda treats as the current time.
        DateTime dt = new DateTime(transactionDate);
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy MMM dd");
        tvTrxDate.setText(dt.toString(formatter));
    }

    private String getShortSoId(String fSoId) throws Exception {
        if (fSoId == null) {
            throw new Exception("fsoId dan custId tidak boleh kosong");
        }
        // An id of exactly 12 characters yields an empty string; ids of 11 or fewer characters
        // come back whole.
        return fSoId.length() < 12 ? fSoId : fSoId.substring(12);
    }

    /**
     * Sums restOfBill over all lines and is recomputed each time a row is bound.
     */
    private double getTotalRestOfBill() {
        double r = 0.0;
        for (CustBalanceHistoryItemDetailData i : itemList) {
            r += i.restOfBill;
        }
        return r;
    }

    private void InitListView(){
        // Each row shows the date, the shortened sales order id and the amount. Tapping a row
        // opens HistoryDetailActivity with refSoId under the id extra.
        listItemAdapter = new NgemartAdapterCommon<>(this, R.layout.list_invoice_history_saldo, itemList, new NgemartAdapterCommon.INgemartAdapterHandler() {
            @Override
            public View onGetView(Object data, View elementView) throws Exception {
                final CustBalanceHistoryItemDetailData saldoHistoryItemData = (CustBalanceHistoryItemDetailData) data;

                TextView tvInvoiceNo = (TextView)elementView.findViewById(R.id.tvInvoiceNo);
                TextView tvAmount = (TextView)elementView.findViewById(R.id.tvAmount);

                TextView tvTransactionDate = (TextView)elementView.findViewById(R.id.tvTransactionDate);
                tvTransactionDate.setText(new DateTime(saldoHistoryItemData.transactionDate).toString(DateTimeFormat.forPattern("yyyy MMM dd")));

                // A null refSoId makes getShortSoId throw a checked Exception out of onGetView.
                tvInvoiceNo.setText(getShortSoId(saldoHistoryItemData.refSoId));

                tvAmount.setText(Common.GetNumberWithoutFractionFormat("Rp").format(saldoHistoryItemData.amount));
                // Negative amounts use the alert color; zero and positive amounts use the
                // clickable color.
                if (saldoHistoryItemData.amount < 0){
                    tvAmount.setTextColor(getResources().getColor(R.color.color_alert));
                }
                else{
                    tvAmount.setTextColor(getResources().getColor(R.color.color_clickable));
                }

                // tvRestOfBill is the summary view, so its color follows the sign of the summed
                // total.
                if (getTotalRestOfBill() < 0){
                    tvRestOfBill.setTextColor(getResources().getColor(R.color.color_alert));
                }
                else{
                    tvRestOfBill.setTextColor(getResources().getColor(R.color.color_clickable));
                }

                elementView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), HistoryDetailActivity.class);
                        intent.putExtra("id", saldoHistoryItemData.refSoId);
                        startActivity(intent);
                    }
                });

                return elementView;
            }
        });
    }

    private void initObject() throws Exception {
        balanceManager = new BalanceManager(getApplicationContext());
        // Must exist before InitListView, which builds the adapter over this list.
        itemList = new ArrayList<>();
    }

    private void initComponent() throws Exception {
        initToolbar();

        loading_progress_spinner = (ProgressBar) findViewById(R.id.loading_progress_spinner);
        listInvoice = (ListView) findViewById(R.id.lv_invoice);
        InitListView();
        listInvoice.setAdapter(listItemAdapter);

        tvTotalInvoice = (TextView) findViewById(R.id.tvTotalInvoice);
        tvPaid = (TextView) findViewById(R.id.tvPaid);
        tvRestOfBill = (TextView) findViewById(R.id.tvRestOfBill);

        tvTrxDate = (TextView) findViewById(R.id.tvTrxDate);
    }

    private void initToolbar() throws Exception {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.balance_history_title_detail_payment);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    private void initData() throws Exception {
        ThreadStart(new NgemartActivity.ThreadHandler<List<CustBalanceHistoryItemDetailData>>()
        {
            @Override
            public void onPrepare() throws Exception
            {
                loading_progress_spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public List<CustBalanceHistoryItemDetailData> onBackground() throws Exception
            {
                return balanceManager.getListOfCustBalanceHistoryItemDetailData(transactionId, documentId);
            }

            @Override
            public void onError(Exception e)
            {
                showErrorDialog(e);
            }

            @Override
            public void onSuccess(List<CustBalanceHistoryItemDetailData> custBalanceHistoryItemDataDetailList) throws Exception
            {
                // The list is refilled in place because the adapter holds it. The height is
                // recalculated after notifyDataSetChanged so the measurement sees the new rows.
                itemList.clear();
                itemList.addAll(custBalanceHistoryItemDataDetailList);
                listItemAdapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(listInvoice);
                SetDataToUi(custBalanceHistoryItemDataDetailList);
            }

            @Override
            public void onFinish()
            {
                loading_progress_spinner.setVisibility(View.GONE);
            }
        });
    }

    private void SetDataToUi(List<CustBalanceHistoryItemDetailData> custBalanceHistoryItemDataDetailList) {
        // Keeps three running sums over the fetched lines. For example, amounts 100000 and 50000,
        // deposit payments 30000 and 50000, and rest of bill 70000 and 0 give 150000, 80000 and
        // 70000. An empty list leaves all three sums at zero.
        double s = 0.0, p = 0.0, r = 0.0;
        for (CustBalanceHistoryItemDetailData i : custBalanceHistoryItemDataDetailList) {
            s += i.amount;
            p += i.paidByDeposit;
            r += i.restOfBill;
        }
        tvTotalInvoice.setText(Common.GetNumberWithoutFractionFormat("Rp").format(s));
        tvPaid.setText(Common.GetNumberWithoutFractionFormat("Rp").format(p));
        tvRestOfBill.setText(Common.GetNumberWithoutFractionFormat("Rp").format(r));
    }

    @Override
    public void onCardClick(int position, View view, Object data) {

    }
}
