/*
 * Lets the user switch do-not-disturb on or off and pick its start and end times. Every value is
 * read from and written to userSession, with "Y"/"N" for the switch and six-digit HHmmss strings
 * for the times. onCreateView looks up all views, fills them from the stored values, and calls
 * updateViewsEnabled. onClick then handles the back button, the switch and the two time rows. Each
 * accepted change also refreshes the do-not-disturb notice through NotificationHelper, and turning
 * the mode off cancels notification 4098.
 */
package com.telvetia.mt.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.TimePickerDialog;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

/**
 * 방해금지 설정 화면을 관리하는 Fragment Class
 */
public class SettingsAlarmDoNotDisturbFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = SettingsAlarmDoNotDisturbFragment.class.getSimpleName();
    private CheckBox mNotDisturbCheckBox;
    private TextView mStartTitle, mEndTitle, mStartText, mEndText;
    private ImageView mTimeIcon;
    private LinearLayout mStartTimeLayout, mEndTimeLayout;

    /**
     * Converts a stored HHmmss time to a 12-hour display with an AM/PM marker. For example,
     * "143000" is shown as the afternoon marker followed by "02:30".
     */
    private String formatTime(String timeString)
    {
        return DateUtils.convertFormat(timeString, "HHmmss", "aa hh:mm");
    }

    /**
     * Disables both time rows while the mode is off, so tapping them opens no picker. It also
     * grays out their titles, values and icon. When the mode is on, the rows are enabled and shown
     * in darker colors. It must run only after onCreateView has assigned every field it touches.
     */
    private void updateViewsEnabled(boolean isChecked)
    {
        if (isChecked)
        {
            mStartTimeLayout.setEnabled(true);
            mEndTimeLayout.setEnabled(true);

            mStartTitle.setTextColor(Color.parseColor("#FF232323"));
            mEndTitle.setTextColor(Color.parseColor("#FF232323"));
            mStartText.setTextColor(Color.parseColor("#FF58595B"));
            mEndText.setTextColor(Color.parseColor("#FF58595B"));

            mTimeIcon.setBackgroundResource(R.drawable.schd_icon_date);
        }
        else
        {
            mStartTimeLayout.setEnabled(false);
            mEndTimeLayout.setEnabled(false);

            mStartTitle.setTextColor(Color.parseColor("#FFB6B6B6"));
            mEndTitle.setTextColor(Color.parseColor("#FFB6B6B6"));
            mStartText.setTextColor(Color.parseColor("#FFB6B6B6"));
            mEndText.setTextColor(Color.parseColor("#FFB6B6B6"));

            mTimeIcon.setBackgroundResource(R.drawable.schd_blt_date);
        }
    }

    /**
     * Used by the back button and by the hosting activity's back key.
     */
    public void finishAndReturn()
    {
        // When this screen is the only activity in its task, finishing it alone would leave
        // nothing behind it. So MainActivity is started with CLEAR_TOP and SINGLE_TOP, and the
        // extra TO_TAB = "Settings", before this activity finishes.
        if (getActivity().isTaskRoot())
        {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("TO_TAB", "Settings");
            startActivity(intent);
            getActivity().finish();
        }
        else
        {
            // Otherwise the caller is still on the back stack. This returns RESULT_OK with the
            // intent that started this screen, then finishes.
            Intent intent = getActivity().getIntent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.back_btn)
        {
            finishAndReturn();
        }
        else if (view.getId() == R.id.checkBox)
        {
            // A CheckBox toggles before its click listener runs, so isChecked already holds the
            // new state. The stored flag, the row states and the notice are all updated to match
            // it.
            NotificationHelper notiHelper = NotificationHelper.getInstance(context);
            if (mNotDisturbCheckBox.isChecked())
            {
                userSession.setDoNotDisturb("Y");
                updateViewsEnabled(true);
                notiHelper.showDoNotDisturbNotice();
            }
            else
            {
                userSession.setDoNotDisturb("N");
                updateViewsEnabled(false);
                // Turning the mode off removes the notification with id 4098 instead of refreshing
                // the notice.
                notiHelper.cancelNotification(4098);
            }
        }
        else if (view.getId() == R.id.start_layout)
        {
            // The picker opens at the stored start time. The anonymous subclass handles the value
            // once the user confirms it.
            new TimePickerDialog(getActivity(), getString(R.string.do_not_disturb_start_time),
                    userSession.getDoNotDisturbStart())
            {
                @Override
                protected void onTimeConfirmed(View view, int whichButton, String time)
                {
                    // Start and end may not be equal. For example, if the end is "220000" and the
                    // user picks "220000" as the start, a toast is shown and neither the stored
                    // value nor the label changes.
                    if (time.equals(userSession.getDoNotDisturbEnd()))
                    {
                        Toast.makeText(context, R.string.do_not_disturb_same_time_error_msg, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    else
                        mStartText.setText(formatTime(time));

                    // Reached only when the picked time differs from the end time. It saves the
                    // new start and refreshes the notice.
                    userSession.setDoNotDisturbStart(time);
                    NotificationHelper.getInstance(context).showDoNotDisturbNotice();
                }
            }.show();
        }
        else if (view.getId() == R.id.end_layout)
        {
            new TimePickerDialog(getActivity(), getString(R.string.do_not_disturb_end_time),
                    userSession.getDoNotDisturbEnd())
            {
                @Override
                protected void onTimeConfirmed(View view, int whichButton, String time)
                {
                    // The same rule applies from the end side: a picked end equal to the stored
                    // start is rejected with the same toast.
                    if (time.equals(userSession.getDoNotDisturbStart()))
                    {
                        Toast.makeText(context, R.string.do_not_disturb_same_time_error_msg, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    else
                        mEndText.setText(formatTime(time));

                    userSession.setDoNotDisturbEnd(time);
                    NotificationHelper.getInstance(context).showDoNotDisturbNotice();
                }
            }.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.settings_alarm_do_not_disturb_fragment, container,
                false);

        TextView titleTextView = (TextView) rootView.findViewById(R.id.title_name);
        titleTextView.setText(R.string.do_not_disturb_setting);

        rootView.findViewById(R.id.back_btn).setOnClickListener(this);

        // The stored "Y"/"N" value, read through StringUtils2.isTrue, sets both the initial switch
        // state and the initial enabled state of the time rows.
        boolean flag = StringUtils2.isTrue(userSession.getDoNotDisturb());

        mNotDisturbCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox);
        mNotDisturbCheckBox.setOnClickListener(this);
        mNotDisturbCheckBox.setChecked(flag);

        mTimeIcon = (ImageView) rootView.findViewById(R.id.icon_time);

        mStartTimeLayout = (LinearLayout) rootView.findViewById(R.id.start_layout);
        mStartTimeLayout.setOnClickListener(this);
        mEndTimeLayout = (LinearLayout) rootView.findViewById(R.id.end_layout);
        mEndTimeLayout.setOnClickListener(this);

        mStartTitle = (TextView) rootView.findViewById(R.id.start_title);
        mEndTitle = (TextView) rootView.findViewById(R.id.end_title);
        mStartText = (TextView) rootView.findViewById(R.id.start_text);
        mEndText = (TextView) rootView.findViewById(R.id.end_text);

        // Both labels start from the stored HHmmss values. They change afterwards only through the
        // picker callbacks.
        mStartText.setText(formatTime(userSession.getDoNotDisturbStart()));
        mEndText.setText(formatTime(userSession.getDoNotDisturbEnd()));

        // This runs last because it uses the rows, titles, texts and icon, all of which are
        // assigned just above.
        updateViewsEnabled(flag);

        return rootView;
    }

    @Override
    protected void initViews()
    {

    }
}
