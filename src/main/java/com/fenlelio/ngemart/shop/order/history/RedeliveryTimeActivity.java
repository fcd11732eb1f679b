/*
 * Lets a customer choose a new delivery date and time for the order whose id arrives in the "soId"
 * intent extra, then submits it. Setup runs as a chain of ThreadStart handlers: the customer
 * address list is fetched, then the order and its customer address are read locally, with a remote
 * fetch of the address when it is missing, and then the server time and area data are loaded. Only
 * after the area data arrives are the opening hours shown, a default time computed and the picker
 * and save listeners installed. Both pickers check the choice against the area's opening hours and
 * processing time before storing it in selectedDateTime. Saving sends the chosen or default time
 * and then returns to history with the refresh flag.
 */
package com.fenlelio.ngemart.shop.order.history;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.manager.AreaManager;
import com.fenlelio.ngemart.manager.BoxSOStatusManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.UndeliveredOrderManager;
import com.fenlelio.ngemart.manager.UtilityManager;
import com.fenlelio.ngemart.manager.interfaces.data.AreaData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.fragment.product.HomePictureCategoryFragment;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RedeliveryTimeActivity extends ShopActivity {
    private CardView chooseDateCard, chooseTime;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Proposed delivery time, derived from server time in setDefaultDateTime; it seeds both
     * pickers and is sent when no time was picked.
     */
    private Calendar defaultDateTime;
    private Calendar timeServer;
    /**
     * Starts as the device's current moment; the date picker overwrites year, month and day, and
     * the time picker overwrites hour and minute.
     */
    private Calendar selectedDateTime;
    private OrderHistoryManager orderHistoryManager;
    private OrderHistoryData orderHistoryData;
    private CustomerAddressManager customerAddressManager;
    private CustomerAddressData customerAddressData;
    private AreaManager areaManager;
    private AreaData areaData;
    /**
     * Set only after a choice passes validation; isDateSelected gates the time picker and
     * isTimeSelected decides which Calendar gets submitted.
     */
    private Boolean isDateSelected,isTimeSelected;
    private TextView tvRedeliveryDate;
    private TextView tvRedeliveryHours;
    private UndeliveredOrderManager undeliveredOrderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_redelivery_time);
            this.InitToolbar();
            this.InitComponent();
            this.InitObject();
        }catch (Exception e) {
            showErrorDialog(e);
        }
    }
    /**
     * Intent.getStringExtra returns null when the caller did not supply "soId".
     */
    private String getSoIdFromBundle()
    {
        Intent intent = getIntent();
        return intent.getStringExtra("soId");
    }
    /**
     * The managers must exist before the fetch chain starts, because every callback in that chain
     * reads them.
     */
    private void InitObject() throws Exception
    {
        this.undeliveredOrderManager = new UndeliveredOrderManager(this);
        this.selectedDateTime = Calendar.getInstance();
        this.isDateSelected = false;
        this.isTimeSelected = false;
        this.customerAddressManager = new CustomerAddressManager(getApplicationContext());
        this.areaManager = new AreaManager(getApplicationContext());
        this.orderHistoryManager = new OrderHistoryManager(getApplicationContext());
        FetchCustomerAddressListThread();
    }
    /**
     * Last step of the setup chain; it needs customerAddressData from an earlier step for the area
     * id.
     */
    private void FetchAreaData()
    {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() throws Exception {
            }
            @Override
            public Boolean onBackground() throws Exception {
                UtilityManager utilityManager = new UtilityManager(getApplicationContext());
                Date date = utilityManager.GetCurrentDateOnServer();
                timeServer = DateUtil.DateToCalendar(date);
                areaData = areaManager.GetAreaData(customerAddressData.custAreaId);
                return true;
            }
            @Override
            public void onError(Exception ex) {
                showErrorDialog(ex);
            }
            @Override
            public void onSuccess(Boolean result) throws Exception {
                TextView tvOperationalHour = (TextView) findViewById(R.id.tvOperationalHour);
                // When no area data is found, no default time is set and no click listeners are
                // installed, so the cards and the save button do nothing.
                if (areaData != null) {
                    String operationalHour = areaData.openingHour + " - " + areaData.closingHour;
                    tvOperationalHour.setText(operationalHour);
                    setDefaultDateTime();
                    setDateTimePickerListener();
                }
            }
            @Override
            public void onFinish() {
            }
        });
    }
    private void FetchCustomerAddressListThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<String>() {
            @Override
            public void onPrepare() throws Exception {
            }
            @Override
            public String onBackground() throws Exception {
                customerAddressManager.FetchCustomerAddressDataList();
                return "OK";
            }
            @Override
            public void onError(Exception ex) {
                showErrorDialog(ex);
            }
            @Override
            public void onSuccess(String result) throws Exception {
                // Runs after the list fetch, so the local lookup below can find the customer's
                // address when the list contained it.
                orderHistoryData = orderHistoryManager.getOrderHistoryDataLocally(getSoIdFromBundle());
                customerAddressData = customerAddressManager.getCustomerAddressDataLocally(orderHistoryData.customerId);
                if (customerAddressData == null)
                    FetchCustomerAddressData();
                else
                    FetchAreaData();
            }
            @Override
            public void onFinish() {
            }
        });
    }
    /**
     * Fallback used only when the local address lookup returned null; its success continues the
     * same chain into FetchAreaData.
     */
    private void FetchCustomerAddressData() {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() throws Exception {
            }
            @Override
            public Boolean onBackground() throws Exception {
                customerAddressData = customerAddressManager.GetCustomerAddressDataById(orderHistoryData.customerId);
                return true;
            }
            @Override
            public void onError(Exception ex) {
                showErrorDialog(ex);
            }
            @Override
            public void onSuccess(Boolean result) throws Exception {
                FetchAreaData();
            }
            @Override
            public void onFinish() {
            }
        });
    }
    /**
     * For "08:00" with ":" this returns "08"; if the delimiter is missing it returns an empty
     * string.
     */
    private static String getStringBefore(String inputString, String delimiter) {
        int position = inputString.indexOf(delimiter);

        if (position == -1) {
            return "";
        }
        return inputString.substring(0, position);
    }
    /**
     * If the server hour falls strictly inside the area hours, the default is the server time
     * itself; otherwise it is the next day at opening time. Example: opening "08:00", closing
     * "17:00", server 20:15 gives "20", which is above "17", so the default becomes tomorrow at
     * 08:00. An hour equal to the opening or closing hour also counts as outside.
     */
    private void setDefaultDateTime() {
        this.defaultDateTime = Calendar.getInstance();
        this.defaultDateTime.setTime(timeServer.getTime());
        if (isInOperationalTime(this.defaultDateTime)) {
            String date = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(this.defaultDateTime.getTime());
            String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(this.defaultDateTime.getTime());
            tvRedeliveryDate.setText(date);
            tvRedeliveryHours.setText(time);
        } else {
            String[] operationalTime = areaData.openingHour.split(":");
            if (operationalTime.length > 0) {
                this.defaultDateTime.add(Calendar.DATE, 1);
                this.defaultDateTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(operationalTime[0]));
                // Expects openingHour in "HH:mm" form, with both parts numeric.
                this.defaultDateTime.set(Calendar.MINUTE, Integer.parseInt(operationalTime[1]));
                String date = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(this.defaultDateTime.getTime());
                String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(this.defaultDateTime.getTime());
                tvRedeliveryDate.setText(date);
                tvRedeliveryHours.setText(time);
            }
        }
    }
    /**
     * Compares hours as strings, which orders them correctly only when both sides are two-digit
     * zero-padded values, as the "HH" format produces.
     */
    private boolean isInOperationalTime(Calendar c) {
        SimpleDateFormat df = new SimpleDateFormat("HH", Locale.getDefault());
        String openingHour = getStringBefore(areaData.openingHour, ":");
        String closingHour = getStringBefore(areaData.closingHour, ":");
        return ((df.format(c.getTime()).compareTo(openingHour) > 0) && (df.format(c.getTime()).compareTo(closingHour) < 0));
    }
    private void InitComponent() throws Exception {
        chooseDateCard = (CardView) findViewById(R.id.redeliveryDateCardView);
        chooseTime = (CardView) findViewById(R.id.redeliveryHoursCardView);
        tvRedeliveryDate = (TextView) findViewById(R.id.tvRedeliveryDate);
        tvRedeliveryHours = (TextView) findViewById(R.id.tvRedeliveryHours);
    }
    /**
     * Both dialogs are seeded from defaultDateTime, so this must run after setDefaultDateTime, as
     * it does in FetchAreaData.
     */
    private void setDateTimePickerListener() {
        // Listener for the date picker dialog
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            // Called when a date has been picked in the dialog
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // getInstance keeps the current time of day, so IsDateValid judges the picked date
                // at this moment's hour and minute.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                try {
                    if (IsDateValid(newDate)) {
                        isDateSelected = true;
                        // Only the date part changes; any hour and minute picked earlier are kept.
                        selectedDateTime.set(year, monthOfYear, dayOfMonth);
                        String date_str = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(selectedDateTime.getTime());
                        tvRedeliveryDate.setText(date_str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hours, int mins) {
                // Cloned because IsTimeValid overwrites the hour and minute of the Calendar it
                // receives.
                Calendar newTime = (Calendar) selectedDateTime.clone();
                newTime.set(Calendar.HOUR_OF_DAY, hours);
                newTime.set(Calendar.MINUTE, mins);
                try {
                    if (IsTimeValid(newTime)) {
                        isTimeSelected = true;
                        selectedDateTime.set(Calendar.HOUR_OF_DAY, hours);
                        selectedDateTime.set(Calendar.MINUTE, mins);
                        String time_str = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(selectedDateTime.getTime());
                        tvRedeliveryHours.setText(time_str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Initialize DatePicker dialog box
        datePickerDialog = new DatePickerDialog(RedeliveryTimeActivity.this, dateListener, defaultDateTime.get(Calendar.YEAR), defaultDateTime.get(Calendar.MONTH), defaultDateTime.get(Calendar.DAY_OF_MONTH));
        // The final true puts the time picker in 24-hour mode.
        timePickerDialog = new TimePickerDialog(this, timeListener, defaultDateTime.get(Calendar.HOUR_OF_DAY), defaultDateTime.get(Calendar.MINUTE), true);
        chooseDateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.setTitle("");
                datePickerDialog.setCancelable(false);
                datePickerDialog.getDatePicker().setMinDate(DateUtil.GetMinDate());
                datePickerDialog.show();
            }
        });
        chooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A time can be picked only after a valid date; otherwise the user gets a warning
                // toast.
                if (isDateSelected) {
                    timePickerDialog.setTitle("");
                    timePickerDialog.setCancelable(false);
                    timePickerDialog.show();
                } else {
                    String emptyDateMsg = getString(R.string.checkout_choose_time_empty_date_warning);
                    ShowToast(emptyDateMsg);
                }
            }
        });
        Button btnSave = (Button) findViewById(R.id.btnSaveRedelivery);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UpdateBoxSoStatus();
                } catch (Exception e) {
                    showErrorDialog(e);
                }
            }
        });
    }
    /**
     * Clears the shared cache, then reopens history with the refresh flag so that leaving it
     * navigates up.
     */
    private void moveBackToHistory()
    {
        HomePictureCategoryFragment.DataCache.Clear();
        HistoryActivity.StartAndRefresh(RedeliveryTimeActivity.this);
    }
    private void UpdateBoxSoStatus() throws Exception {
        ThreadStart(new NgemartActivity.ThreadHandler<String>() {
            @Override
            public void onPrepare() throws Exception {
                startProgressDialog("Menyimpan waktu untu pengiriman ulang",0);
            }
            @Override
            public String onBackground() throws Exception {
                BoxSOStatusManager boxSOStatusManager = new BoxSOStatusManager(getApplicationContext());
                String soId = getSoIdFromBundle();
                // Picking a date without a time still submits defaultDateTime, because only
                // isTimeSelected is checked here.
                Date date = isTimeSelected ? selectedDateTime.getTime() : defaultDateTime.getTime();
                undeliveredOrderManager.redeliverByCust(soId, date);
                return "OK";
            }
            @Override
            public void onError(Exception ex) {
                showErrorDialog(ex);
            }
            @Override
            public void onSuccess(String result) throws Exception {
                moveBackToHistory();
                String success = getResources().getString(R.string.redeliveryTime_status_success);
                ShowToast(success);
            }
            @Override
            public void onFinish() {
                // Closes the progress dialog opened in onPrepare.
                progressDialog.dismiss();
            }
        });
    }
    private void InitToolbar() throws Exception {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarRedeliveryTime);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    /**
     * A date is rejected when it falls before today's midnight. It is also rejected when it is
     * today and the current time is already past closing. Example: closing "17:00" and the user
     * picks today at 18:30, so the picked moment is 18:30, which is after 17:00, and it is
     * rejected with a toast.
     */
    private Boolean IsDateValid(Calendar DateTime) throws Exception {
        Boolean valid = true;
        Calendar currentDateTime = Calendar.getInstance();
        currentDateTime.set(Calendar.HOUR_OF_DAY, 0);
        currentDateTime.set(Calendar.MINUTE, 0);
        currentDateTime.set(Calendar.SECOND, 0);
        currentDateTime.set(Calendar.MILLISECOND, 0);
        Date selectedDate = DateTime.getTime();
        if (selectedDate.before(currentDateTime.getTime())) {
            String expiredDateMsg = getString(R.string.checkout_choose_time_expired_date_warning);
            ShowToast(expiredDateMsg);
            valid = false;
        } else if (IsSameDay(DateTime, currentDateTime)) {
            String[] closingTime = areaData.closingHour.split(":");
            currentDateTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(closingTime[0]));
            currentDateTime.set(Calendar.MINUTE, Integer.parseInt(closingTime[1]));
            if (selectedDate.after(currentDateTime.getTime())) {
                String expiredOperationalHourMsg = getString(R.string.checkout_choose_time_expired_operational_hour_warning);
                ShowToast(expiredOperationalHourMsg);
                valid = false;
            }
        }
        return valid;
    }
    /**
     * selectedTime is captured before the argument is reused to build the opening and closing
     * moments on the picked date. The earliest allowed time is now plus processingTime minutes,
     * and it applies only when the picked date is the same day as that moment. Example: hours
     * 08:00 to 17:00, processingTime "60" and now 14:10: today at 14:30 falls before 15:10 and is
     * rejected, while 15:30 passes.
     */
    private Boolean IsTimeValid(Calendar Time) throws Exception {
        Boolean valid = true;
        Date selectedTime = Time.getTime();
        String[] openTime = areaData.openingHour.split(":");
        Time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(openTime[0]));
        Time.set(Calendar.MINUTE, Integer.parseInt(openTime[1]));
        Date openingHour = Time.getTime();
        String[] closeTime = areaData.closingHour.split(":");
        Time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(closeTime[0]));
        Time.set(Calendar.MINUTE, Integer.parseInt(closeTime[1]));
        Date closingHour = Time.getTime();
        Calendar latestProcessingHour = Calendar.getInstance();
        latestProcessingHour.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime));
        Date processingTime = latestProcessingHour.getTime();
        if (selectedTime.before(openingHour)) {
            // MessageFormat receives the area's opening hour string as argument zero.
            String belowOperationalHourMsg = java.text.MessageFormat.format(getString(R.string.checkout_choose_time_below_operational_hour_warning), areaData.openingHour);
            ShowToast(belowOperationalHourMsg);
            valid = false;
        } else if (selectedTime.after(closingHour)) {
            String aboveOperationalHourMsg = java.text.MessageFormat.format(getString(R.string.checkout_choose_time_above_operational_hour_warning), areaData.closingHour);
            ShowToast(aboveOperationalHourMsg);
            valid = false;
        } else if (IsSameDay(Time, latestProcessingHour)) {
            if (selectedTime.before(processingTime)) {
                String belowProcessingHourMsg = getString(R.string.checkout_choose_time_below_processing_hour_warning1) + areaData.processingTime + getString(R.string.checkout_choose_time_below_processing_hour_warning2);
                ShowToast(belowProcessingHourMsg);
                valid = false;
            }
        }
        return valid;
    }
    /**
     * Centers the toast text when the standard message view is found.
     */
    private void ShowToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
        if (tv != null) tv.setGravity(Gravity.CENTER);
        toast.show();
    }
    /**
     * Two calendars match when era, year and day of year are all equal; a null argument throws
     * IllegalArgumentException.
     */
    private Boolean IsSameDay(Calendar Date1, Calendar Date2) throws Exception {
        if (Date1 == null || Date2 == null) {
            throw new IllegalArgumentException(getString(R.string.checkout_choose_time_is_same_day_error_message));
        }
        return (Date1.get(Calendar.ERA) == Date2.get(Calendar.ERA)) &&
                (Date1.get(Calendar.YEAR) == Date2.get(Calendar.YEAR)) &&
                (Date1.get(Calendar.DAY_OF_YEAR) == Date2.get(Calendar.DAY_OF_YEAR));
    }
}
