/*
 * Lets the user pick a custom start day and end day with date pickers and returns them to the
 * filter screen as custom filter 3. Both days begin as the current moment in initObject, which
 * must run before initTextView formats them. Each picker callback updates its own field and keeps
 * the start no later than the end by pulling the start down to the end's day at midnight. The
 * filter button writes BalanceHistoryFilterEnum.init(3, startDate, endDate) through gsonMapper
 * under BalanceHistoryFilterActivity.BALANCE_ENUM_KEY and closes the screen.
 */
package com.fenlelio.ngemart.shop.balance.history;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.interfaces.BalanceHistoryFilterEnum;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BalanceHistoryFilterDateActivity extends ShopActivity implements View.OnClickListener {

    // ---------- OBJECTS
    private GsonMapper gsonMapper;
    private DateTime startDate;
    private DateTime endDate;
    /**
     * Day-only format for the two labels, so the time part of the stored values is never shown.
     */
    private DateTimeFormatter df = DateTimeFormat.forPattern("dd MMM yyyy");

    // ---------- CONTROLS
    private CardView crdStartDate;
    private CardView crdEndDate;

    private TextView tvStartDate;
    private TextView tvEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_balance_history_filter_date);
            initObject();
            initComponent();
            initData();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    private void initObject() throws Exception {
        gsonMapper = new GsonMapper();
        // Both values start as the current moment including the time of day, while picked values
        // are set to midnight.
        startDate = DateTime.now();
        endDate = DateTime.now();
    }

    private void initComponent() throws Exception {
        initButton();
        initTextView();
        initToolbar();

    }

    private void initTextView() throws Exception {
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvStartDate.setText(startDate.toString(df));

        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvEndDate.setText(endDate.toString(df));
    }

    private void initToolbar() throws Exception {
        Toolbar toolbar;

        // get toolbar component
        toolbar = (Toolbar) findViewById(R.id.tbBalance);
        toolbar.setTitle(getString(R.string.balance_history_filter_customize_date));

        // add toolbar to action bar and enable back button
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void initButton() throws Exception {
        Button btnPay;

        btnPay = (Button) findViewById(R.id.btnFilter);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever the fields hold now; if nothing was picked, both are the moment
                // the screen was created.
                sendResult(BalanceHistoryFilterEnum.init(3, startDate, endDate));
            }
        });

        crdStartDate = (CardView) findViewById(R.id.crdStartDate);
        // The two cards share the activity's onClick, which tells them apart by view id; the
        // filter button has its own listener.
        crdStartDate.setOnClickListener(this);
        crdEndDate = (CardView) findViewById(R.id.crdEndDate);
        crdEndDate.setOnClickListener(this);
    }



    private void sendResult(BalanceHistoryFilterEnum balanceHistoryFilterEnum) {

        try {
            Intent i;

            String balance;
            balance = gsonMapper.write(balanceHistoryFilterEnum);
            i = new Intent();
            i.putExtra(BalanceHistoryFilterActivity.BALANCE_ENUM_KEY, balance);

            setResult(RESULT_OK, i);
            DismissActivity();
        } catch (Exception e) {
            showErrorDialog(e);
        }

    }

    @Override
    public void onClick(View view) {
        try {
            DatePickerDialog.OnDateSetListener ods = null;
            // Any view other than the start card is treated as the end card; only these two cards
            // are registered with this listener.
            if (view.getId() == R.id.crdStartDate) {
                ods = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // DatePicker months run from 0 and Joda months from 1, so a pick of month
                        // 0 becomes month 1; the time is fixed at 00:00.
                        startDate = new DateTime(i, i1 + 1, i2, 0, 0);

                        // start date should not be after end date.
                        if (startDate.isAfter(endDate)) {
                            // A start after the end is replaced by the end's day at midnight; for
                            // example, start day 20 with end day 10 of the same month becomes day
                            // 10.
                            startDate = new DateTime(endDate.getYear(), endDate.getMonthOfYear(), endDate.getDayOfMonth(), 0, 0);
                        }
                        tvStartDate.setText(startDate.toString(df));
                    }
                };
            } else {
                ods = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        endDate = new DateTime(i, i1 + 1, i2, 0, 0);

                        // start date should not bigger than end date.
                        if (startDate.isAfter(endDate)) {
                            // Picking an end earlier than the start drags the start down to it.
                            // This also happens when the end is picked as today at 00:00 while the
                            // start is still the initial current moment, so the start becomes
                            // today at 00:00.
                            startDate = new DateTime(endDate.getYear(), endDate.getMonthOfYear(), endDate.getDayOfMonth(), 0, 0);
                            tvStartDate.setText(startDate.toString(df));
                        }
                        tvEndDate.setText(endDate.toString(df));
                    }
                };
            }

            // The dialog always opens on today's date, not on the value already stored.
            Calendar now = Calendar.getInstance();

            // Create new date picker with dialog mode
            DatePickerDialog dialog = new DatePickerDialog(BalanceHistoryFilterDateActivity.this, ods, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH));
            dialog.setTitle("");
            // Not cancelable, so the back key and an outside touch do not dismiss the dialog.
            dialog.setCancelable(false);
            // The upper limit is now plus one second, which makes today the latest selectable day;
            // the lower limit is the start of THREE_MONTHS_BEFORE_PRESENT's range.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000);
            dialog.getDatePicker().setMinDate(BalanceHistoryFilterEnum.THREE_MONTHS_BEFORE_PRESENT.getResult().getStartDate().getMillis());
            dialog.show();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    private void initData() throws Exception {

    }
}
