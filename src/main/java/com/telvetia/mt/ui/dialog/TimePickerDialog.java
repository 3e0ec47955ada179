/*
 * Lets the user choose an hour and a minute in five-minute steps and hands the result, "HHmm00",
 * to the subclass via onTimeConfirmed. initViews runs from the constructor: it narrows the system
 * TimePicker's minute spinner to step indices when it can find it, then sets the start time.
 * getMinute turns the spinner's index back into minutes, so getTimeText, run only from the confirm
 * button, yields a multiple of MINUTE_STEP whenever the spinner was found.
 */
package com.telvetia.mt.ui.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import java.text.DecimalFormat;

public abstract class TimePickerDialog extends Dialog {
    /**
     * Pads to two digits, e.g. 5 becomes "05".
     */
    private final static DecimalFormat TWO_DIGIT_FORMAT = new DecimalFormat("00");
    /**
     * 60 / 5 gives 12 minute choices, indices 0 to 11.
     */
    private final static int MINUTE_STEP = 5;
    private String title;
    private TimePicker timePicker;
    /**
     * Null when the system minute spinner could not be found; the code then falls back to plain
     * minutes.
     */
    private NumberPicker minutePicker;
    private String initialTime;

    public TimePickerDialog(Context context, String title, String initialTime) {
        super(context);
        this.title = title;
        this.initialTime = initialTime;

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private int getHour() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            return timePicker.getHour();
        } else {
            return timePicker.getCurrentHour();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private int getMinute() {
        if (minutePicker != null) {
            // The spinner value is an index, so 7 maps to 35 minutes.
            return (minutePicker.getValue() * MINUTE_STEP);
        }

        int sdkVersion = Build.VERSION.SDK_INT;

        if (sdkVersion >= Build.VERSION_CODES.M) {
            return timePicker.getMinute();
        } else {
            return timePicker.getCurrentMinute();
        }
    }

    /**
     * Builds "HHmm00" with single digits padded, e.g. hour 9 and index 7 give "093500"; returns
     * null if either part is empty.
     */
    private String getTimeText() {
        String hour = String.valueOf(getHour());
        String minute = String.valueOf(getMinute());

        if (StringUtils2.isEmpty(hour) || StringUtils2.isEmpty(minute)) {
            return null;
        }

        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (minute.length() == 1) {
            minute = "0" + minute;
        }

        return hour + minute + "00";
    }

    @SuppressLint({"NewApi"})
    private void initViews() {
        int sdkVersion = Build.VERSION.SDK_INT;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setDimAmount(0.7f);

        setContentView(R.layout.dialog_time_picker);

        ((TextView) findViewById(R.id.title_name)).setText(title);
        ((Button) findViewById(R.id.confirm_btn)).setOnClickListener(confirmListener);
        ((Button) findViewById(R.id.cancel_btn)).setOnClickListener(confirmListener);

        timePicker = (TimePicker) findViewById(R.id.time_picker);

        int minuteValueSize = (60 / MINUTE_STEP);
        String[] displayedMinuteValues = new String[minuteValueSize];
        for (int i = 0; i < displayedMinuteValues.length; i++) {
            displayedMinuteValues[i] = TWO_DIGIT_FORMAT.format(i * MINUTE_STEP);
        }

        // Restrict the system minute spinner to MINUTE_STEP increments
        View minutePickerView = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        // The lookup goes by the platform's "minute" view id, so it succeeds only where the picker
        // contains that NumberPicker; otherwise minutePicker stays null.
        if (minutePickerView != null && minutePickerView instanceof NumberPicker) {
            minutePicker = (NumberPicker) minutePickerView;
            minutePicker.setMinValue(0);
            // A range of 0 to 11 with labels "00", "05" up to "55" makes each position stand for
            // one five-minute step.
            minutePicker.setMaxValue(minuteValueSize - 1);
            minutePicker.setDisplayedValues(displayedMinuteValues);
        }

        // With no initial time, the start comes from characters 8-11 of the
        // DateUtils.getDateTimeString result, read as hour and minute.
        if (initialTime == null || StringUtils2.isEmpty(initialTime)) {
            String dateTime = DateUtils.getDateTimeString(0, 0, 0, 3, 0);

            int hourOfDay = Integer.parseInt(dateTime.substring(8, 10));
            int minute = Integer.parseInt(dateTime.substring(10, 12));

            if (sdkVersion >= Build.VERSION_CODES.M) {
                timePicker.setHour(hourOfDay);
                // Passes the step index because the spinner now counts steps; 37 minutes becomes 7
                // and shows "35", rounding down.
                timePicker.setMinute(minutePicker != null ? (minute / MINUTE_STEP) : minute);
            } else {
                timePicker.setCurrentHour(hourOfDay);
                timePicker.setCurrentMinute(minutePicker != null ? (minute / MINUTE_STEP) : minute);
            }
            if (minutePicker != null) {
                minutePicker.setValue(minute / MINUTE_STEP);
            }
        } else {
            // Reads "HHmm" from the first four characters, e.g. "0930" gives 9 and 30.
            int hourOfDay = Integer.parseInt(initialTime.substring(0, 2));
            int minute = Integer.parseInt(initialTime.substring(2, 4));

            if (sdkVersion >= Build.VERSION_CODES.M) {
                timePicker.setHour(hourOfDay);
                timePicker.setMinute(minutePicker != null ? (minute / MINUTE_STEP) : minute);
            } else {
                timePicker.setCurrentHour(hourOfDay);
                timePicker.setCurrentMinute(minutePicker != null ? (minute / MINUTE_STEP) : minute);
            }

        }
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only confirm reports a time, after clearing focus so a value still being typed is
            // committed; both buttons then dismiss.
            if (v.getId() == R.id.confirm_btn) {
                if (timePicker.hasFocus()) timePicker.clearFocus();
                onTimeConfirmed(v, 0, getTimeText());
            }

            dismiss();
        }
    };

    /**
     * The id is always 0 here, and time is null only when getTimeText's empty check fails.
     */
    protected abstract void onTimeConfirmed(View v, int id, String time);
}
