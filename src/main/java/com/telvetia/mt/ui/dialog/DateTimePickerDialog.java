/*
 * Lets the user pick a date and, optionally, a time, then hands the result to the subclass through
 * onConfirm as a two-string array. The constructor builds the views at once, so the pickers exist
 * for the chainable setMaxDate and setMinDate calls that may follow. Initial values come from
 * initialDateTime, or, when that is missing or either entry is empty, from the string
 * DateUtils.getDateTimeString returns, read as yyyyMMddHHmm. Both buttons share one listener; only
 * confirm reads the pickers, and both close the dialog.
 */
package com.telvetia.mt.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateTimePickerDialog extends Dialog {
    private String title;
    private boolean showTime;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Expected as {date "yyyyMMdd", time starting "HHmm"}; only the first four characters of the
     * time are read.
     */
    private String[] initialDateTime;
    private String maxDate = null;
    private String minDate = null;
    private boolean pendingDismiss;

    public DateTimePickerDialog(Context context, String title, String[] initialDateTime, boolean bShowTime) {
        super(context);
        this.title = title;
        this.initialDateTime = initialDateTime;
        this.showTime = bShowTime;
        initViews();
    }

    @SuppressLint({"SimpleDateFormat", "NewApi"})
    private void initViews() {
        int sdkVersion = Build.VERSION.SDK_INT;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setDimAmount(0.7f);

        setContentView(R.layout.dialog_date_time_picker);

        ((TextView) findViewById(R.id.title_name)).setText(title);
        ((Button) findViewById(R.id.confirm_btn)).setOnClickListener(confirmListener);
        ((Button) findViewById(R.id.cancel_btn)).setOnClickListener(confirmListener);

        this.datePicker = (DatePicker) findViewById(R.id.date_picker);
        this.timePicker = (TimePicker) findViewById(R.id.time_picker);

        // Hiding the time picker does not stop it being initialised or read, so the returned time
        // is still filled in.
        if(!showTime) timePicker.setVisibility(View.GONE);

        // A null array or an empty entry falls back to the generated default; a present but
        // shorter or non-numeric entry makes substring or parseInt throw.
        if (initialDateTime == null || StringUtils2.isEmpty(initialDateTime[0]) || StringUtils2.isEmpty(initialDateTime[1])) {

            String dateTime = DateUtils.getDateTimeString(0, 0, 0, 3, 0);
            int year = Integer.parseInt(dateTime.substring(0, 4));
            int montOfYear = Integer.parseInt(dateTime.substring(4, 6));
            int dayOfMonth = Integer.parseInt(dateTime.substring(6, 8));
            int hourOfDay = Integer.parseInt(dateTime.substring(8, 10));
            int minute = Integer.parseInt(dateTime.substring(10, 12));

            // DatePicker months are zero-based, so "03" in the string becomes 2 here.
            datePicker.init(year, (montOfYear - 1), dayOfMonth, null);
            // setHour and setMinute exist only from API 23 (M); older devices use the deprecated
            // setCurrentHour and setCurrentMinute.
            if (sdkVersion >= Build.VERSION_CODES.M) {
                timePicker.setHour(hourOfDay);
                timePicker.setMinute(minute);
            } else {
                timePicker.setCurrentHour(hourOfDay);
                timePicker.setCurrentMinute(minute);
            }
        } else {
            // Characters 0-3 are the year, 4-5 the month and 6-7 the day; the time string gives
            // the hour from 0-1 and the minute from 2-3, e.g. "0930" gives 9 and 30.
            int year = Integer.parseInt(initialDateTime[0].substring(0, 4));
            int montOfYear = Integer.parseInt(initialDateTime[0].substring(4, 6));
            int dayOfMonth = Integer.parseInt(initialDateTime[0].substring(6, 8));
            int hourOfDay = Integer.parseInt(initialDateTime[1].substring(0, 2));
            int minute = Integer.parseInt(initialDateTime[1].substring(2, 4));

            datePicker.init(year, (montOfYear - 1), dayOfMonth, null);
            if (sdkVersion >= Build.VERSION_CODES.M) {
                timePicker.setHour(hourOfDay);
                timePicker.setMinute(minute);
            } else {
                timePicker.setCurrentHour(hourOfDay);
                timePicker.setCurrentMinute(minute);
            }
        }
    }

    /**
     * Rebuilds the picker state as {"yyyyMMdd", "HHmmss"} with seconds fixed to "00", zero-padding
     * single-digit parts; e.g. month index 2, day 5 and 9:07 give month "03", day "05" and time
     * "090700". Returns null if any part is empty.
     */
    private String[] getDateTime() {
        int sdkVersion = Build.VERSION.SDK_INT;

        String year = String.valueOf(datePicker.getYear());
        // Adds one to turn the zero-based month back into a calendar month.
        String montOfYear = String.valueOf((datePicker.getMonth() + 1));
        String dayofMonth = String.valueOf(datePicker.getDayOfMonth());
        String hourOfDay = null;
        String minute = null;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            hourOfDay = String.valueOf(timePicker.getHour());
            minute = String.valueOf(timePicker.getMinute());
        } else {
            hourOfDay = String.valueOf(timePicker.getCurrentHour());
            minute = String.valueOf(timePicker.getCurrentMinute());
        }

        if (StringUtils2.isEmpty(year) || StringUtils2.isEmpty(montOfYear) || StringUtils2.isEmpty(dayofMonth)
                || StringUtils2.isEmpty(hourOfDay) || StringUtils2.isEmpty(minute)) {
            return null;
        }

        if (montOfYear.length() == 1) {
            montOfYear = "0" + montOfYear;
        }
        if (dayofMonth.length() == 1) {
            dayofMonth = "0" + dayofMonth;
        }
        if (hourOfDay.length() == 1) {
            hourOfDay = "0" + hourOfDay;
        }
        if (minute.length() == 1) {
            minute = "0" + minute;
        }

        return new String[]{year + montOfYear + dayofMonth, hourOfDay + minute + "00"};
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.confirm_btn) {
                // Clearing focus makes a picker commit a value still being typed into its text
                // field before it is read.
                if (datePicker.hasFocus()) datePicker.clearFocus();
                if (timePicker.hasFocus()) timePicker.clearFocus();
                // The id argument is always 0 here, and the date arrives as an Object holding the
                // String[] from getDateTime.
                onConfirm(v, 0, getDateTime());
            }
            // Runs for both confirm and cancel, so cancel closes without calling onConfirm.
            dismiss();
        }
    };

    protected abstract void onConfirm(View v, int id, Object date);

    /**
     * Parses a "yyyyMMdd" string in the default time zone and sets it as the picker's latest
     * selectable date; null or empty leaves the limit as is, and an unparsable value prints the
     * stack trace and also leaves it. Returns this so calls can be chained after construction.
     */
    public DateTimePickerDialog setMaxDate(String maxDate) {
        this.maxDate = maxDate;

        if (!TextUtils.isEmpty(maxDate)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

            try {
                Date date = format.parse(maxDate);
                datePicker.setMaxDate(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Same as setMaxDate, but for the earliest selectable date.
     */
    public DateTimePickerDialog setMinDate(String minDate) {
        this.minDate = minDate;

        if (!TextUtils.isEmpty(minDate)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

            try {
                Date date = format.parse(minDate);
                datePicker.setMinDate(date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
