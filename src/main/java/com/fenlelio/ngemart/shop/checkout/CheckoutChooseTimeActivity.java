/*
 * Lets the customer pick a delivery date and, when the courier service supports it, a delivery
 * time during checkout, then stores the choice in the locally saved checkout data. On creation it
 * loads the saved checkout and address data and starts a fetch of the server date and the
 * customer's area data, which holds opening, closing, last-delivery and processing times. Date
 * picks are checked on a background task against the server day, the area hours and the next work
 * day, while time picks are checked directly in the listener. The listeners share selectedDateTime
 * and the selection flags, and the save button accepts only when both a date and a time were
 * accepted.
 */
package com.fenlelio.ngemart.shop.checkout;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.AreaManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.UtilityManager;
import com.fenlelio.ngemart.manager.interfaces.data.AreaData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CouriersServiceTypeCost;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class CheckoutChooseTimeActivity extends ShopActivity {
    /**
     * Intent extra key whose value is a JSON-serialized CouriersServiceTypeCost, read by
     * GetDataFromIntent to decide whether the time card is shown.
     */
    public static final String COURIER_SERVICE_TYPE_KEY = "serviceTypeKey";

    /**
     * Also passed as the content name for analytics tracking in onCreate.
     */
    private final String TAG = "CheckoutChooseTime";

    private ProgressBar progressBarLoadTime;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private TextView txt_operational_hour;
    /**
     * Server moment kept unmodified: the lower bound for date picks and the base of the
     * processing-time check in IsTimeValid.
     */
    private Calendar currentServerTime;
    private GsonMapper jsonMapper;

    private CheckoutManager checkoutManager;
    private CheckoutData checkoutData;
    private CouriersServiceTypeCost serviceTypeCost;
    private CustomerAddressData customerAddressData;
    private CustomerAddressManager customerAddressManager;
    /**
     * Date and time currently accepted; pickers work on clones and copy fields back only after
     * validation passes.
     */
    private Calendar selectedDateTime;
    private Boolean isDateSelected;
    private Boolean isTimeSelected;
    /**
     * Set true only when the area data came back non-null; the date card refuses to open the
     * picker until then, since validation reads areaData and currentServerTime.
     */
    private Boolean isOperationalHourLoaded;
    /**
     * Set by checkDateIsValid when the picked day is not a work day and has been moved to the next
     * work day, so the moved date is still accepted.
     */
    private Boolean isHolidaySelected;
    private AreaData areaData;
    private AreaManager areaManager;
    /**
     * Separate Calendar from the same server Date as currentServerTime, because checkDateIsValid
     * overwrites its time fields on every call.
     */
    private Calendar serverTime;

    /**
     * The calls run in a fixed order: InitObject creates jsonMapper, which GetDataFromIntent
     * needs, and GetDataFromIntent sets serviceTypeCost, which InitComponent reads. Any exception
     * from these steps is shown in an error dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_checkout_choose_time);
            InitToolbar();
            InitObject();
            GetDataFromIntent();
            InitComponent();

            NgLytic.trackContent(this, TAG, TAG);
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    /**
     * When the extra is present its JSON is mapped into serviceTypeCost; if serviceTypeCost stays
     * null, InitComponent leaves the time card at its layout visibility.
     */
    private void GetDataFromIntent() {
        if (getIntent() != null) {
            String serializedCouriersService = getIntent().getStringExtra(COURIER_SERVICE_TYPE_KEY);
            this.serviceTypeCost = jsonMapper.read(serializedCouriersService, CouriersServiceTypeCost.class);
        }
    }

    private void InitObject() throws Exception {
        this.selectedDateTime = Calendar.getInstance();
        this.isDateSelected = false;
        this.isHolidaySelected = false;
        this.isTimeSelected = false;
        this.checkoutManager = new CheckoutManager(getApplicationContext());
        this.customerAddressManager = new CustomerAddressManager(getApplicationContext());
        this.areaManager = new AreaManager(getApplicationContext());

        // The saved checkout data must exist, because its customerId selects the address whose
        // area id drives the operational-hour fetch.
        this.checkoutData = this.checkoutManager.GetCheckoutDataLocally();
        this.customerAddressData = this.customerAddressManager.getCustomerAddressDataLocally(this.checkoutData.customerId);

        this.txt_operational_hour = findViewById(R.id.txt_operational_hour);
        this.progressBarLoadTime = findViewById(R.id.progress_bar_load_time);
        this.progressBarLoadTime.getIndeterminateDrawable().setColorFilter(Color.parseColor("#11b387"), PorterDuff.Mode.SRC_ATOP);

        // Starts the fetch before jsonMapper is created; the fetch itself does not use the mapper.
        FetchOperationalHourDataThread();

        this.jsonMapper = new GsonMapper();
    }

    private void FetchOperationalHourDataThread()
    {
        // Network work is kept in onBackground; view changes are kept in onPrepare, onSuccess,
        // onError and onFinish.
        ThreadStart(new ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() {
                txt_operational_hour.setVisibility(View.GONE);
                progressBarLoadTime.setVisibility(View.VISIBLE);
                isOperationalHourLoaded = false;
            }

            @Override
            public Boolean onBackground() throws Exception {
                UtilityManager utilityManager = new UtilityManager(getApplicationContext());

                Date serverDate = utilityManager.GetCurrentDateOnServer();
                // Two Calendars are built from one Date so that checkDateIsValid can change
                // serverTime without moving currentServerTime.
                serverTime = DateUtil.DateToCalendar(serverDate);
                currentServerTime = DateUtil.DateToCalendar(serverDate);

                areaData = areaManager.GetAreaData(customerAddressData.custAreaId);

                return true;
            }

            @Override
            public void onError(Exception ex) {
                isOperationalHourLoaded = false;
                progressBarLoadTime.setVisibility(View.GONE);
                showErrorDialog(ex);
            }

            @Override
            public void onSuccess(Boolean response) {
                // If no area data is returned, the label is left without text but still made
                // visible in onFinish, and the date picker stays locked.
                if (areaData != null) {
                    // The shown start time is the opening hour plus the processing minutes. For
                    // example, opening "08:00", processing "60" and closing "17:00" give "09:00 -
                    // 17:00". The hour strings must have the form HH:mm, and the processing time
                    // must be whole minutes.
                    String[] openingHours = areaData.openingHour.split(":");
                    Calendar processingTime = Calendar.getInstance();
                    processingTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(openingHours[0]));
                    processingTime.set(Calendar.MINUTE, Integer.parseInt(openingHours[1]));
                    processingTime.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime));
                    Date validProcessingTime = processingTime.getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String processingTimeInString = sdf.format(validProcessingTime);
                    String operationalHourStringFormat = processingTimeInString + " - " + areaData.closingHour;

                    txt_operational_hour.setText(operationalHourStringFormat);
                    isOperationalHourLoaded = true;
                }
            }

            @Override
            public void onFinish() {
                txt_operational_hour.setVisibility(View.VISIBLE);
                progressBarLoadTime.setVisibility(View.GONE);
            }
        });
    }

    private void InitComponent() {
        CardView checkoutDateCard = findViewById(R.id.checkout_choose_date_card);
        CardView checkoutTimeCard = findViewById(R.id.checkout_choose_time_card);
        final TextView txt_checkout_date = findViewById(R.id.tvCheckoutDate);
        final TextView txtCheckoutTime = findViewById(R.id.tvCheckoutTime);
        TextView tv_TimeDlvLabel = findViewById(R.id.tv_time_dlv_label);

        if (this.serviceTypeCost != null) {
            // The time label and card are shown only for services that support a delivery time.
            if (this.serviceTypeCost.isSupportTime) {
                tv_TimeDlvLabel.setVisibility(View.VISIBLE);
                checkoutTimeCard.setVisibility(View.VISIBLE);
            } else {
                tv_TimeDlvLabel.setVisibility(View.GONE);
                checkoutTimeCard.setVisibility(View.GONE);
            }
        }

        Calendar todayCalen = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy - HH:mm", Locale.getDefault());
        String checkoutS = sdf.format(this.checkoutData.tanggalPengiriman);
        String todayS = sdf.format(this.checkoutData.updated); // last update

        // A stored delivery date that differs, to the minute, from the last-update stamp is taken
        // as an earlier choice. In that case both flags are restored and both pickers open at that
        // choice; otherwise they open at the device's current time.
        if (!checkoutS.equals(todayS)) {
            todayCalen.setTime(this.checkoutData.tanggalPengiriman);
            this.selectedDateTime.setTime(this.checkoutData.tanggalPengiriman);
            txt_checkout_date.setText(new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(this.checkoutData.tanggalPengiriman));
            isDateSelected = true;
            txtCheckoutTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(this.checkoutData.tanggalPengiriman));
            isTimeSelected = true;
        }

        DatePickerDialog.OnDateSetListener date_picker_listener = (view, year, month, dayOfMonth) ->
                ThreadStart(new ThreadHandler<String>() {
                    // Starts as a copy of selectedDateTime, so setting year, month and day keeps
                    // the hour and minute chosen earlier without touching selectedDateTime.
                    Calendar tempDate = (Calendar) selectedDateTime.clone();

                    @Override
                    public void onPrepare() {
                        progressBarLoadTime.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public String onBackground() throws Exception {
                        // Reset on each pick so that only a holiday shift made by this pick
                        // counts.
                        isHolidaySelected = false;
                        tempDate.set(year, month, dayOfMonth);

                        // A pick earlier than the server moment is replaced by the server moment
                        // itself. For example, with server time today 10:15 and an earlier time of
                        // 08:00, picking today gives today at 10:15.
                        if (tempDate.before(currentServerTime)){
                            tempDate = (Calendar) currentServerTime.clone();
                        }

                        // An empty string means the date is valid; checkDateIsValid may also move
                        // tempDate to the next work day.
                        return checkDateIsValid(tempDate);
                    }

                    @Override
                    public void onError(Exception ex) {
                        showErrorSnackBar(ex);
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (response.isEmpty()) {
                            selectedDateTime.setTime(tempDate.getTime());
                            txt_checkout_date.setText(new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(selectedDateTime.getTime()));
                            isDateSelected = true;
                        } else {
                            // Only a holiday shift is accepted despite the message; other messages
                            // leave selectedDateTime unchanged, and the label is reset to it.
                            if (isHolidaySelected) {
                                selectedDateTime.setTime(tempDate.getTime());
                                isDateSelected = true;
                            }
                            txt_checkout_date.setText(new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(selectedDateTime.getTime()));
                            ShowInfo(response);
                        }
                    }

                    @Override
                    public void onFinish() {
                        progressBarLoadTime.setVisibility(View.GONE);
                    }
                });


        TimePickerDialog.OnTimeSetListener time_picker_listener = (view, hour, minute) -> {
            // IsTimeValid overwrites the hour fields of its argument, so it gets a clone and
            // selectedDateTime changes only after the check passes.
            Calendar datetime = (Calendar) selectedDateTime.clone();
            datetime.set(Calendar.HOUR_OF_DAY, hour);
            datetime.set(Calendar.MINUTE, minute);

            try {
                if (IsTimeValid(datetime)) {
                    isTimeSelected = true;
                    // Only the hour and minute are copied back; the accepted date and the other
                    // fields stay as they were.
                    selectedDateTime.set(Calendar.HOUR_OF_DAY, hour);
                    selectedDateTime.set(Calendar.MINUTE, minute);
                    txtCheckoutTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(selectedDateTime.getTime()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        };

        datePickerDialog = new DatePickerDialog(this, date_picker_listener,
                todayCalen.get(Calendar.YEAR),
                todayCalen.get(Calendar.MONTH),
                todayCalen.get(Calendar.DAY_OF_MONTH));
        // The last argument makes the time picker use a 24-hour clock.
        timePickerDialog = new TimePickerDialog(this, time_picker_listener,
                todayCalen.get(Calendar.HOUR_OF_DAY),
                todayCalen.get(Calendar.MINUTE), true);

        checkoutDateCard.setOnClickListener(v -> {
            try{
                LogButtonClickEvent("CheckoutChooseTime_ChooseDate_Click");

                if (isOperationalHourLoaded){
                    datePickerDialog.setTitle("");
                    datePickerDialog.setCancelable(false);
                    // The earliest pickable day comes from DateUtil.GetMinDate; later checks in
                    // checkDateIsValid still apply.
                    datePickerDialog.getDatePicker().setMinDate(DateUtil.GetMinDate());
                    datePickerDialog.show();
                }else{
                    ShowInfo(getString(R.string.checkout_choose_time_empty_operational_hour_warning));
                }
            }catch (Exception ex){
                showErrorSnackBar(ex);
            }
        });

        checkoutTimeCard.setOnClickListener(v -> {
            LogButtonClickEvent("CheckoutChooseTime_ChooseTime_Click");

            // A time can only be chosen after a date, because the time checks depend on whether
            // the date is the server's current day.
            if (!isDateSelected) {
                ShowInfo(getString(R.string.checkout_choose_time_empty_date_warning));
            }else{
                timePickerDialog.setTitle("");
                timePickerDialog.setCancelable(false);
                timePickerDialog.show();
            }
        });

        Button saveTimeButton = findViewById(R.id.save_time_btn);
        saveTimeButton.setOnClickListener(v -> {
            try {
                if (isDateSelected && isTimeSelected) {
                    // The choice is written into the checkout data and saved locally before the
                    // result is returned, so the caller can reload it from local storage.
                    checkoutData.tanggalPengiriman = selectedDateTime.getTime();
                    checkoutManager.SaveCheckoutDataLocally(checkoutData);

                    Intent intent = new Intent();
                    intent.putExtra("saveAction", true);
                    setResult(Activity.RESULT_OK, intent);

                    LogButtonClickEvent("CheckoutChooseTime_SaveDate_Click");
                    this.finish();
                    this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                } else {
                    ShowInfo(getString(R.string.checkout_choose_time_empty_date_time_warning));
                }
            } catch (Exception ex) {
                showErrorDialog(ex);
            }
        });
    }

    private void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.checkout_choose_time_toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Returns an empty string when the date is acceptable, or else the warning text. A pick before
     * the server day's midnight is expired. On the server's current day, the check rejects times
     * past closing, and then times past closing minus the processing minutes. Finally it compares
     * the pick, by day, with the work day from AreaManager.
     */
    private String checkDateIsValid(Calendar clickedDate) throws Exception {
        String errorMessage = "";
        // Truncated on every call, because earlier calls leave serverTime at closing minus
        // processing.
        serverTime.set(Calendar.HOUR_OF_DAY, 0);
        serverTime.set(Calendar.MINUTE, 0);
        serverTime.set(Calendar.SECOND, 0);
        serverTime.set(Calendar.MILLISECOND, 0);
        Date clickedDateTime = clickedDate.getTime();
        if (clickedDateTime.before(serverTime.getTime())) {
            errorMessage = getString(R.string.checkout_choose_time_expired_date_warning);
            return errorMessage;
        }

        Boolean isNow = IsSameDay(clickedDate, serverTime);
        if (isNow) {
            String[] closingHours = areaData.closingHour.split(":");
            serverTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(closingHours[0]));
            serverTime.set(Calendar.MINUTE, Integer.parseInt(closingHours[1]));
            Date validClosingTime = serverTime.getTime();

            // For example, closing "21:00" and processing "90" give a closing bound of 21:00 and a
            // processing bound of 19:30. A pick at 20:00 gets the processing warning, and a pick
            // at 21:30 gets the operational-hour warning.
            serverTime.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime) * -1);
            Date validProcessingTime = serverTime.getTime();

            if (clickedDateTime.after(validClosingTime)) {
                DateTime dateTime = new DateTime(validClosingTime);
                errorMessage = MessageFormat.format(getString(R.string.checkout_choose_time_above_operational_hour_warning), dateTime.toString("HH:mm"));
                return errorMessage;
            }
            if (clickedDateTime.after(validProcessingTime)) {
                errorMessage = getString(R.string.checkout_choose_time_expired_process_hour_warning);
                return errorMessage;
            }

        }


        // compare the clicked date with the next work day
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        Date workDay = areaManager.CheckAndGetWorkDay(clickedDateTime);
        String pickedDate = sdf.format(workDay);
        String selectedDate = sdf.format(clickedDateTime);
        if (pickedDate.equals(selectedDate)) {
            return errorMessage;
        } else {
            errorMessage = MessageFormat.format(getString(R.string.checkout_choose_date_holiday),
                            sdf.format(clickedDateTime), sdf.format(workDay));
            // Moves the caller's calendar to the work day, including its time of day, so the date
            // listener can still accept the shifted date.
            clickedDate.setTime(workDay);
            isHolidaySelected = true;
            return errorMessage;
        }
    }

    /**
     * Returns false after showing a message when the time is rejected. The argument is reused as
     * scratch space, so the picked time is captured first. Before opening plus processing is
     * always rejected. On the current day the time must also be no earlier than the processing
     * bound and no later than the last delivery hour. On other days only the closing hour is
     * checked.
     */
    private Boolean IsTimeValid(Calendar inputDateTime) {
        Boolean isValid = true;
        Calendar todayCalen = (Calendar) this.currentServerTime.clone();
        Date clickedTime = inputDateTime.getTime();

        String[] openingHours = areaData.openingHour.split(":");
        inputDateTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(openingHours[0]));
        inputDateTime.set(Calendar.MINUTE, Integer.parseInt(openingHours[1]));
        inputDateTime.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime));
        Date validOpeningTime = inputDateTime.getTime();

        String[] closingHours = areaData.closingHour.split(":");
        inputDateTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(closingHours[0]));
        inputDateTime.set(Calendar.MINUTE, Integer.parseInt(closingHours[1]));
        Date validClosingTime = inputDateTime.getTime();

        Calendar todayCalenTmp = Calendar.getInstance();
        // The later of the device clock and the server time is used as now.
        if (!todayCalenTmp.before(todayCalen)) {
            todayCalen = todayCalenTmp;
        }
        // The earliest allowed time today is now plus the processing minutes less one. For
        // example, with now at 10:00 and processing "60", the bound is 10:59, so 10:30 is rejected
        // and 11:00 passes.
        todayCalen.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime) - 1);
        Date validProcessingTime = todayCalen.getTime();

        String[] lastDeliveryHour = areaData.lastDeliveryHour.split(":");
        inputDateTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(lastDeliveryHour[0]));
        inputDateTime.set(Calendar.MINUTE, Integer.parseInt(lastDeliveryHour[1]));
        Date validLastDeliveryTime = inputDateTime.getTime();

        if (clickedTime.before(validOpeningTime)) {
            DateTime openHour = new DateTime(validOpeningTime);
            ShowInfo(MessageFormat.format(getString(R.string.checkout_choose_time_below_operational_hour_warning), openHour.toString("HH:mm")));
            isValid = false;
        } else {
            // inputDateTime still holds the picked date, since only its hour and minute were
            // changed.
            Boolean isNow = IsSameDay(inputDateTime, todayCalen);
            if (isNow) {
                if (clickedTime.before(validProcessingTime)) {
                    ShowInfo(GetProcessingTimeMessage(areaData.processingTime));
                    isValid = false;
                } else {
                    if (clickedTime.after(validLastDeliveryTime)) {
                        String last_deliver_message = getString(R.string.checkout_choose_time_above_delivery_hour_warning);
                        last_deliver_message += areaData.lastDeliveryHour;
                        ShowInfo(last_deliver_message);
                        isValid = false;
                    } else {
                        // Even a time before the last delivery hour is refused when today's
                        // earliest processing time already lies past closing.
                        if (validProcessingTime.after(validClosingTime)) {
                            DateTime closeHour = new DateTime(validClosingTime);
                            ShowInfo(MessageFormat.format(getString(R.string.checkout_choose_time_above_operational_hour_warning), closeHour.toString("HH:mm")));
                            isValid = false;
                        }
                    }
                }
            } else {
                if (clickedTime.after(validClosingTime)) {
                    DateTime closeHour = new DateTime(validClosingTime);
                    ShowInfo(MessageFormat.format(getString(R.string.checkout_choose_time_above_operational_hour_warning), closeHour.toString("HH:mm")));
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Processing times under 60 minutes are shown in minutes, and longer ones in hours. For
     * example, "45" gives 45 with the minutes text, "120" gives "2", and "90" gives "1.5" using
     * the locale's decimal separator.
     */
    private String GetProcessingTimeMessage(String processingTime) {
        String msg;
        int processingTimeInt = Integer.parseInt(processingTime);
        float processingTimeHour = (float)processingTimeInt / 60;
        if (processingTimeHour < 1) {
            msg = getString(R.string.checkout_choose_time_below_processing_hour_warning1) + processingTime +
                    getString(R.string.checkout_choose_time_below_processing_hour_warning2);
        } else {
            if (mod(processingTimeInt, 60) == 0) {
                String hours = new DecimalFormat("#").format(processingTimeHour);
                msg = getString(R.string.checkout_choose_time_below_processing_hour_warning1) + hours +
                        getString(R.string.checkout_choose_time_below_processing_hour_warning3);
            } else{
                String hours = new DecimalFormat("#.#").format(processingTimeHour);
                msg = getString(R.string.checkout_choose_time_below_processing_hour_warning1) + hours +
                        getString(R.string.checkout_choose_time_below_processing_hour_warning3);
            }
        }
        return msg;
    }

    /**
     * Keeps the remainder non-negative for a positive divisor; for example, mod(-30, 60) is 30.
     */
    private int mod(int x, int y) {
        int result = x % y;
        return result < 0 ? result + y : result;
    }

    private void ShowInfo(String msg) {
        showInfoDialog(getString(R.string.dialog_title_confirmation), msg);
    }

    /**
     * Compares only the era, year and day of year, so the times of day are ignored; a null
     * argument throws IllegalArgumentException with a localized message.
     */
    private Boolean IsSameDay(Calendar previous, Calendar incoming) {
        if (previous == null || incoming == null) {
            throw new IllegalArgumentException(getString(R.string.checkout_choose_time_is_same_day_error_message));
        }
        return previous.get(Calendar.ERA) == incoming.get(Calendar.ERA) &&
                previous.get(Calendar.YEAR) == incoming.get(Calendar.YEAR) &&
                previous.get(Calendar.DAY_OF_YEAR) == incoming.get(Calendar.DAY_OF_YEAR);
    }
}
