/*
 * Shows a customer's balance history for a chosen date range: opening and closing totals, a filter
 * button labelled with the current range, and a one-column list of transactions. Data comes from
 * BalanceManager through GetCustBalanceHistoryThread, or from the saved instance state. Both paths
 * go through setData, which flips the sign of certain transaction types and copies the result into
 * the one custBalanceHistoryData object whose itemList the adapter shows. The filter button opens
 * BalanceHistoryFilterActivity, and its result replaces filterEnum and starts a new fetch. Tapping
 * a payment row opens BalanceHistoryDetailActivity.
 */
package com.fenlelio.ngemart.shop.balance.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.interfaces.BalanceHistoryFilterEnum;
import com.fenlelio.ngemart.manager.interfaces.data.CustBalanceHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.CustBalanceHistoryItemData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerView;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerViewAdapter;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.List;

/**
 * Acts as the listener for both card taps coming from the adapter and the filter button.
 */
public class BalanceHistoryActivity extends ShopActivity implements NgemartCardView.CardListener, View.OnClickListener{
    private final String TAG = "BalanceHistory";

    /**
     * Built over custBalanceHistoryData.itemList; setData refills that same list in place, and
     * notifyDataSetChanged then shows the change.
     */
    private NgemartRecyclerViewAdapter<CustBalanceHistoryItemData> adapter;

    private BalanceManager balanceManager;
    private GsonMapper gsonMapper;

    /**
     * Created once in initObject and afterwards only mutated, so the list the adapter was given
     * stays the same object.
     */
    private CustBalanceHistoryData custBalanceHistoryData;
    /**
     * Current date-range filter; its Result supplies the fetch dates and its value picks the
     * button label.
     */
    private BalanceHistoryFilterEnum filterEnum;

    private NgemartRecyclerView rvList;

    private TextView tvFirstBalance;
    private TextView tvLastBalance;

    private Button btnFilter;

    private ProgressBar loading_progress_spinner;

    /**
     * Bundle keys under which the data and filter are saved as JSON strings.
     */
    private static final String STATE_PARAM_BALANCE_DATA = "STATE_PARAM_BALANCE_DATA";
    private static final String STATE_PARAM_BALANCE_ENUM = "STATE_PARAM_BALANCE_ENUM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initObject creates the data object and filterEnum that initRecyclerView
        // and setUI read, and both exist before initData fills anything in.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_balance_history);

            initObject();
            initComponent();
            initData(savedInstanceState);
        }
        catch (Exception ex)
        {
            showErrorDialog(ex);
        }
    }

    private void initObject() throws Exception {
        balanceManager = new BalanceManager(getApplicationContext());
        gsonMapper = new GsonMapper();

        // True on every new instance because fields start null; the empty object gives setUI and
        // the adapter something to bind before any data arrives.
        if(custBalanceHistoryData == null) {
            custBalanceHistoryData = new CustBalanceHistoryData();
            //set to filter latest 3 months
            filterEnum = BalanceHistoryFilterEnum.THREE_MONTHS_BEFORE_PRESENT;
        }
    }

    private void initComponent() throws Exception{
        initToolbar();
        initTextView();
        initButton();

        loading_progress_spinner = (ProgressBar) findViewById(R.id.loading_progress_spinner);

        initRecyclerView();
        // Runs here with the empty data, so the labels are set before any fetch completes.
        setUI();
    }

    private void initButton() throws Exception {
        btnFilter = (Button) findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(this);
    }

    private void initTextView() throws Exception{
        tvFirstBalance = (TextView) findViewById(R.id.tvFirstBalance);
        tvLastBalance = (TextView) findViewById(R.id.tvLastBalance);
    }

    private void setUI() throws Exception{
        tvFirstBalance.setText(Common.GetNumberWithoutFractionFormat("Rp").format(custBalanceHistoryData.totalAmountBefore));
        tvLastBalance.setText(Common.GetNumberWithoutFractionFormat("Rp").format(custBalanceHistoryData.totalAmountCurrent));
        btnFilter.setText(getEnumDescription());
    }

    private String getEnumDescription() {
        // Values 0, 1 and 2 use localized string resources; any other value falls back to the
        // description from getResult().
        switch(filterEnum.getValue()){
            case 0:
                return getString(R.string.balance_history_filter_this_month);
            case 1:
                return getString(R.string.balance_history_filter_last_month);
            case 2:
                return getString(R.string.balance_history_filter_three_months_before_present);
            default:
                return filterEnum.getResult().getDescription();
        }
    }

    private void initRecyclerView() throws Exception{
        // One span, vertical, not reversed, so the grid behaves as a single-column list.
        GridLayoutManager lm = new GridLayoutManager(
                getApplicationContext(),
                1,
                GridLayoutManager.VERTICAL,
                false);

        rvList = (NgemartRecyclerView)findViewById(R.id.rvList);
        rvList.setHasFixedSize(true);
        rvList.SetDefaultDecoration();
        rvList.setLayoutManager(lm);

        // Each item is bound through the card_balance_history layout, and card taps reach
        // onCardClick because this activity is the listener.
        adapter = new NgemartRecyclerViewAdapter<>(this, R.layout.card_balance_history, custBalanceHistoryData.itemList);
        adapter.setHasStableIds(true);
        adapter.setRecyclerListener(this);
        rvList.setAdapter(adapter);
    }

    private void initToolbar() throws Exception {
        Toolbar toolbar = (Toolbar)findViewById(R.id.anim_toolbar);
        toolbar.setTitle("Histori Saldo");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initData(Bundle savedInstanceState) throws Exception {
        // A non-null bundle means the activity is being recreated; if it lacks the data key,
        // nothing is fetched and the list stays empty.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey(STATE_PARAM_BALANCE_DATA)) {
                // The enum key is read under the data key's check because onSaveInstanceState
                // writes both keys together.
                filterEnum = gsonMapper.read(savedInstanceState.getString(STATE_PARAM_BALANCE_ENUM), BalanceHistoryFilterEnum.class);
                CustBalanceHistoryData custBalanceHistoryData = gsonMapper.read(savedInstanceState.getString(STATE_PARAM_BALANCE_DATA), CustBalanceHistoryData.class);
                // Saved amounts already carry the reporting sign; restore the original sign since
                // setData applies it again.
                ChangeTransactionAmountSignForReporting(custBalanceHistoryData.itemList);
                setData(custBalanceHistoryData);
                setUI();
                adapter.notifyDataSetChanged();
            }
        } else {
            // On a fresh start the default three-month filter is set and a fetch starts at once.
            filterEnum = BalanceHistoryFilterEnum.THREE_MONTHS_BEFORE_PRESENT;
            GetCustBalanceHistoryThread(filterEnum.getResult());
        }
    }

    /**
     * Negates matching amounts in the incoming list, then copies the id and totals into the
     * existing object and swaps the list contents, keeping the adapter's list instance. Running it
     * twice on the same list flips the signs back.
     */
    private void setData(final CustBalanceHistoryData custBalanceHistoryData){
        ChangeTransactionAmountSignForReporting(custBalanceHistoryData.itemList);

        this.custBalanceHistoryData.custId = custBalanceHistoryData.custId;
        this.custBalanceHistoryData.totalAmountBefore = custBalanceHistoryData.totalAmountBefore;
        this.custBalanceHistoryData.totalAmountCurrent = custBalanceHistoryData.totalAmountCurrent;
        this.custBalanceHistoryData.itemList.clear();
        this.custBalanceHistoryData.itemList.addAll(custBalanceHistoryData.itemList);
    }

    private void ChangeTransactionAmountSignForReporting(final List<CustBalanceHistoryItemData> list) {
        // Negates amount for items whose transactionId is FInv or FCustPmt2, ignoring case. For
        // example, an FInv item of 25000 becomes -25000, and a second pass turns it back to 25000.
        // transactionId must not be null.
        for (CustBalanceHistoryItemData item: list){
            if (item.transactionId.toLowerCase().equals("FInv".toLowerCase())
                    || item.transactionId.toLowerCase().equals("FCustPmt2".toLowerCase())){
                item.amount *= -1;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Saving the whole list as JSON lets recreation rebuild the screen without a new
            // fetch.
            outState.putString(STATE_PARAM_BALANCE_DATA, gsonMapper.write(custBalanceHistoryData));
            outState.putString(STATE_PARAM_BALANCE_ENUM, gsonMapper.write(filterEnum));
            super.onSaveInstanceState(outState);
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Cancelled results are ignored, leaving the current filter and data untouched.
            if (resultCode != Activity.RESULT_OK)
                return;

            switch (requestCode) {
                // 2017 is the request code onClick uses to start BalanceHistoryFilterActivity.
                case 2017:
                    getDataFromActivityResult(data);
                    break;
            }
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    private void getDataFromActivityResult(final Intent data) throws Exception{
        // Without the extra, the current filter and list stay as they are.
        if(!data.hasExtra("BALANCE_ENUM_KEY"))
            return;

        // filterEnum changes before the fetch starts; the button label is refreshed only by setUI
        // in onSuccess.
        filterEnum = gsonMapper.read(data.getStringExtra("BALANCE_ENUM_KEY"), BalanceHistoryFilterEnum.class);
        GetCustBalanceHistoryThread(filterEnum.getResult());
    }

    /**
     * The parameter is the filter's Result and hides the filterEnum field inside this method. The
     * spinner is shown in onPrepare and hidden in onFinish.
     */
    private void GetCustBalanceHistoryThread(final BalanceHistoryFilterEnum.Result filterEnum){
        ThreadStart(new NgemartActivity.ThreadHandler<CustBalanceHistoryData>()
        {
            @Override
            public void onPrepare() throws Exception
            {
                loading_progress_spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public CustBalanceHistoryData onBackground() throws Exception
            {
                return balanceManager.getCustBalanceHistoryData(filterEnum.getStartDate(), filterEnum.getEndDate());
            }

            @Override
            public void onError(Exception e)
            {
                showErrorDialog(e);
            }

            @Override
            public void onSuccess(CustBalanceHistoryData custBalanceHistoryData) throws Exception
            {
                // setData comes first so that setUI and the adapter read the new totals and items.
                setData(custBalanceHistoryData);
                setUI();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish()
            {
                loading_progress_spinner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCardClick(int position, View view, Object data){
        // Reacts only to taps from the detail link or a nested payment card; taps from any other
        // view are ignored.
        if (view.getId() == R.id.clDetail || view.getId() == R.id.card_fcustpayment) {
            CustBalanceHistoryItemData item = (CustBalanceHistoryItemData) data;
            Intent intent = new Intent(this, BalanceHistoryDetailActivity.class);
            // BalanceHistoryDetailActivity reads these three extras back under the same keys and
            // casts the date extra to Date.
            intent.putExtra(BalanceHistoryDetailActivity.KEY_TRANSACTION_ID, item.refTransactionId);
            intent.putExtra(BalanceHistoryDetailActivity.KEY_DOCUMENT_ID, item.refDocId);
            intent.putExtra(BalanceHistoryDetailActivity.KEY_TRANSACTION_DATE, item.transactionDate);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v){
        try {
            if (v.getId() == R.id.btnFilter) {
                Intent intent = new Intent(this, BalanceHistoryFilterActivity.class);
                startActivityForResult(intent, 2017);
            }
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }
}
