/*
 * Shows four balance-history filter choices and returns the chosen one as a string extra under
 * BALANCE_ENUM_KEY in a RESULT_OK intent, then closes. Items 0 to 2 map straight to
 * BalanceHistoryFilterEnum.init(index) and are converted with gsonMapper.write. Item 3 opens
 * BalanceHistoryFilterDateActivity for a custom range, and that screen's string result is relayed
 * unchanged. onCreate runs initObject before the list exists, so the mapper is ready before any
 * click can reach sendResult.
 */
package com.fenlelio.ngemart.shop.balance.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.interfaces.BalanceHistoryFilterEnum;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartAdapterCommon;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;

public class BalanceHistoryFilterActivity extends ShopActivity {


    // --------- KEY
    public static final String  BALANCE_ENUM_KEY            = "BALANCE_ENUM_KEY";

    // ---------- OBJECTS

    private GsonMapper gsonMapper;

    // ---------- REQUEST CODE
    public static final int     REQ_BALANCE_DATE_FILTER     = 2017;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_balance_history_filter);
            // initObject comes first so gsonMapper exists before the list can deliver a click.
            initObject();
            initComponent();
            initData();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    private void initComponent() throws Exception {
        initToolbar();
        initTextView();
        initListView();
    }

    private void initListView() throws Exception {
        ListView list;

        // prepare list view component
        list = (ListView) findViewById(R.id.lvFilter);
        list.setDividerHeight(0);

        // prepare list data
        ArrayList<Integer> data = new ArrayList<>(Arrays.asList(
                0,1,2,3
        ));

        // bind data to adapter and bind adapter to list view
        list.setAdapter(new NgemartAdapterCommon(this, R.layout.card_balance_history_filter, data, new NgemartAdapterCommon.INgemartAdapterHandler() {
            // Each row is built from its Integer index, and the index is stored as the row's tag
            // so the click listener can read it back.
            @Override
            public View onGetView(Object item, View view) throws Exception {
                View v;

                // prepare container
                v = view;

                // add listener
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer id;
                        Intent i;
                        // The tag is the index set by setTag at the end of onGetView; it is read
                        // only when the row is clicked, so setting it after the listener is
                        // attached is enough.
                        id = (Integer) view.getTag();

                        // id = 3 indicate user want to set custom filter start and end date
                        if (id == 3) {
                            // Index 3 is the custom range; its result comes back through
                            // onActivityResult rather than being sent from here.
                            i = new Intent(BalanceHistoryFilterActivity.this, BalanceHistoryFilterDateActivity.class);
                            startActivityForResult(i, REQ_BALANCE_DATE_FILTER);
                        } else {
                            // Indices 0 to 2 are converted to a filter value and returned at once,
                            // closing this screen.
                            sendResult(BalanceHistoryFilterEnum.init(id));
                        }


                    }
                });

                // bind data value to component
                TextView tvDateRange;
                TextView tvDescription;
                Integer index;
                ImageView ivChevron;

                index = (Integer) item;

                // set date range. if index = 3 (custom date), set to current date as placeholder. date range hidden for custom date
                String dateRange = ((index == 3) ? BalanceHistoryFilterEnum.init(3, DateTime.now(), DateTime.now()) : BalanceHistoryFilterEnum.init(index)).getResult().getDescription();
                // Visibility is reset to visible on every call, so a row last drawn as index 3
                // shows its range again if the adapter reuses that view.
                tvDateRange = (TextView) v.findViewById(R.id.tvDateRange);
                tvDateRange.setVisibility(View.VISIBLE);
                tvDateRange.setText(dateRange);

                // get expand icon. default hidden. only show in filter by date range
                ivChevron = (ImageView) v.findViewById(R.id.ivChevron);
                // Hidden by default for the same reason; only case 3 turns it back on.
                ivChevron.setVisibility(View.GONE);

                // set description with appropriate value
                tvDescription = (TextView) v.findViewById(R.id.tvDescription);
                // An index outside 0 to 3 matches no case and keeps whatever description text the
                // row already had.
                switch (index) {
                    case 0:
                        tvDescription.setText(getString(R.string.balance_history_filter_this_month));
                        break;
                    case 1:
                        tvDescription.setText(getString(R.string.balance_history_filter_last_month));
                        break;
                    case 2:
                        tvDescription.setText(getString(R.string.balance_history_filter_three_months_before_present));
                        break;
                    // For the custom row the placeholder range built from two copies of now is
                    // hidden and the chevron is shown instead.
                    case 3:
                        tvDescription.setText(getString(R.string.balance_history_filter_customize_date));
                        tvDateRange.setVisibility(View.GONE);
                        ivChevron.setVisibility(View.VISIBLE);
                        break;

                }

                // add tag to container
                v.setTag(item);
                // return container
                return v;
            }
        }));

    }

    private void initToolbar() throws Exception {
        Toolbar toolbar;

        // get toolbar component
        toolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        toolbar.setTitle("Filter Histori Saldo");

        // add toolbar to action bar and enable back button
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initTextView() throws Exception {

    }

    private void initObject() throws Exception {
        gsonMapper = new GsonMapper();
    }

    private void sendResult(BalanceHistoryFilterEnum balanceHistoryFilterEnum) {
        try {
            // The enum becomes a string through gsonMapper.write and goes to the string overload,
            // so direct picks and relayed custom ranges leave through one path.
            sendResult(gsonMapper.write(balanceHistoryFilterEnum));
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    private void sendResult(String balanceHistoryFilterEnum) {

        try {
            Intent i;

            i = new Intent();
            // The calling screen reads the chosen filter from this extra.
            i.putExtra(BALANCE_ENUM_KEY, balanceHistoryFilterEnum);

            setResult(RESULT_OK, i);
            // The result is set before closing, so the caller receives RESULT_OK with this intent.
            DismissActivity();
        } catch (Exception e) {
            showErrorDialog(e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Any result other than RESULT_OK, such as a cancelled date screen, leaves this screen
            // open so another choice can be made.
            if (resultCode ==  RESULT_OK) {
                switch (requestCode) {
                    case REQ_BALANCE_DATE_FILTER:
                        // Without the extra nothing is sent and this screen stays open.
                        if (data.hasExtra(BALANCE_ENUM_KEY)) {
                            String balanceHistoryFilterEnum;
                            balanceHistoryFilterEnum = data.getStringExtra(BALANCE_ENUM_KEY);

                            // An empty string is not relayed; the screen then stays open with no
                            // result set.
                            if (!balanceHistoryFilterEnum.isEmpty()) {
                                sendResult(balanceHistoryFilterEnum);
                            }

                        }
                        break;
                }
            }
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    private void initData() throws Exception {

    }
}
