/*
 * Lets the user add a new schedule or edit an existing one, then sends it to the server and
 * records the resulting talk message locally. Arguments supply the schedule (its presence selects
 * edit mode), the room and an entry type. onCreate reads them and loads a timezone table from a
 * raw CSV, onCreateView binds the views, and onActivityCreated calls initViews to fill them, so
 * that order must hold. Date, time, all-day flag and timezone index live in fields that the click
 * handlers, the date picker and the timezone picker result update. On completion the start time is
 * shifted by the chosen zone's GMT offset and passed to an add or modify requester, whose reply
 * ResultHandler turns into a stored message, a room update, events and closing the activity.
 */
package com.telvetia.mt.ui.talk.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.DateTimePickerDialog;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.model.TimezoneInfo;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.talk.BD_USR511Requester;
import com.telvetia.mt.protocol.talk.BD_USR512Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.utils.CsvReader;
import com.wemeets.meettalk.yura.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The fragment is itself the click listener for every tappable row, so onClick dispatches on the
 * view id.
 */
public class ScheduleEditorFragment extends BaseFragment implements View.OnClickListener {
    final static String TAG = ScheduleEditorActivity.class.getSimpleName();

    /**
     * Server status codes compared with requester.getStatus() in ResultHandler; the add and modify
     * past-date codes share the value 2, and 3 or 4 both select the generic failure text.
     */
    static int STATUS_OLD_DAY_ADD = 2;
    static int STATUS_OLD_DAY_MODIFY = 2;
    static int STATUS_FAIL_FIRST = 3;
    static int STATUS_FAIL_SECOND = 4;

    private TextView titleText;
    private Button completeButton;

    /**
     * Schedule being edited. When the arguments give none, initViews replaces null with a fresh
     * instance that onClick fills and sends.
     */
    private ScheduleInfo scheduleInfo;

    private LinearLayout roomLayout;
    private TextView roomText;

    private ImageView allDaySwitch;
    private TextView dayText;

    private EditText subjectEdit;
    private EditText placeEdit;

    private TextView timezoneText;
    private ImageView timezoneDivider;
    private LinearLayout timezoneLayout;

    private EditText contentEdit;

    private InputMethodManager inputMethodManager;

    /**
     * True only when the arguments carried a schedule; it decides which requester is sent, which
     * past-date checks apply and whether field changes toggle the complete button.
     */
    private boolean isEditing = false;
    /**
     * When set, date checks drop the time part and the timezone row is hidden.
     */
    private boolean isAllDay = false;
    /**
     * startDate holds yyyyMMdd and startTime HHmmss; they are joined into a 14-digit value for
     * display, comparison and the offset shift.
     */
    private String startDate = null;
    private String startTime = null;
    /**
     * Set in onCreate from roomInfo.roomId: zero gives false, any other id gives true.
     */
    boolean isRoomTalk = false;
    /**
     * Falls back to 2 when the argument is absent; value 2 hides the room row and is the only
     * value for which room events close the screen.
     */
    private short entryType = 2;

    UserProfile userInfo;
    TalkRoom roomInfo;

    /**
     * Rows of the raw timezone CSV; list positions equal each entry's index, and the index fields
     * below point into it, with -1 meaning no entry.
     */
    private ArrayList<TimezoneInfo> timezoneList = null;
    private int selectedTimezoneIndex = -1;
    /**
     * Keeps the device-matched index found by initViews, apart from the selection that the picker
     * may change.
     */
    private int defaultTimezoneIndex = -1;

    /**
     * Installs the handler that the requesters post their replies to; ResultHandler is an inner
     * class, so each fragment gets its own instance bound to its fields.
     */
    public ScheduleEditorFragment(){
        handler = new ResultHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no room or schedule to work with, so only a message is shown
        // and nothing else is set up; onActivityCreated makes the same check and skips initViews.
        if(getArguments() == null) {
            dialogManager.showMessageWithListener(context.getResources().getString(R.string.talk_room_nothing)
                    , context.getResources().getString(R.string.confirm), dismissListener);
            return;
        }

        // The profile is needed later by TalkFactory when building the talk message; a database
        // failure leaves userInfo null and is only logged.
        try {
            userInfo = TalkDAOFactory.getMemberInfo(context, myUserId);
        } catch (DbException e1) {
            if (Logger.isDebug()) {
                e1.printStackTrace();
            } else {
                Logger.log(TAG, e1.getMessage());
            }
        }

        // A schedule parcel here switches the fragment into edit mode just below.
        scheduleInfo = getArguments().getParcelable("SCHEDULE_INFO");
        roomInfo = getArguments().getParcelable("ROOM_INFO");
        entryType = getArguments().getShort("SCHEDULE_ENTRY_TYPE", (short) 2);

        if(scheduleInfo != null){
            isEditing = true;
        }

        // roomInfo is read without a null check, so callers must always pass ROOM_INFO.
        if(roomInfo.roomId == 0) {
            isRoomTalk = false;
        } else {
            isRoomTalk = true;
        }

        // The list must be loaded here, before initViews in onActivityCreated scans it.
        timezoneList = loadTimezoneList();

        // Writes each timezone entry's fields to the log, one line per field, prefixed by its
        // position.
        int size = timezoneList.size();
        for (int i = 0; i < timezoneList.size(); i++) {
            TimezoneInfo info = timezoneList.get(i);
            Logger.log(TAG, i + " : " + info.getCode());
            Logger.log(TAG, i + " : " + info.getNameKo());
            Logger.log(TAG, i + " : " + info.getNameJa());
            Logger.log(TAG, i + " : " + info.getGmtOffset());
            Logger.log(TAG, i + " : " + info.getNameEn());
            Logger.log(TAG, i + " : " + info.getRegion());
            Logger.log(TAG, i + " : " + info.getCity());
            Logger.log(TAG, i + " : " + info.getZoneIds().length);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so all views exist when initViews fills them.
        if(getArguments() == null) {
            return;
        }
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.schedule_editor_fragment, container, false);

        v.findViewById(R.id.back_btn).setOnClickListener(this);
        titleText = (TextView) v.findViewById(R.id.title_name);
        completeButton = (Button) v.findViewById(R.id.complete_btn);
        completeButton.setEnabled(false);
        completeButton.setOnClickListener(this);

        roomLayout = (LinearLayout) v.findViewById(R.id.room_layout);
        roomText = (TextView) v.findViewById(R.id.room_text);

        allDaySwitch = (ImageView) v.findViewById(R.id.btn_allday);
        allDaySwitch.setOnClickListener(this);

        v.findViewById(R.id.day_layout).setOnClickListener(this);

        dayText = (TextView) v.findViewById(R.id.day_text);

        subjectEdit = (EditText) v.findViewById(R.id.subject_edit);

        placeEdit = (EditText) v.findViewById(R.id.place_edit);

        contentEdit = (EditText) v.findViewById(R.id.conent_edit);

        timezoneLayout = (LinearLayout) v.findViewById(R.id.timezone_layout);
        timezoneDivider = (ImageView) v.findViewById(R.id.timezone_layout_divider);

        timezoneText = (TextView) v.findViewById(R.id.timezone_text);

        timezoneLayout.setOnClickListener(this);

        v.findViewById(R.id.content_space_layout).setOnClickListener(this);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing drops the entries when the fragment is destroyed; the field itself stays
        // non-null.
        if(timezoneList != null) {
            timezoneList.clear();
        }
    }

    /**
     * Reads the bundled UTF-8 CSV. The first row is a header; each further row must have at least
     * seven columns (code, English, Japanese and Korean names, GMT offset, symbol id, zone ids),
     * which are trimmed and stored in order. A short row throws an index exception that is not
     * caught here. On an IOException the rows read so far are returned, so the result can be empty
     * but is never null.
     */
    private ArrayList<TimezoneInfo> loadTimezoneList() {
        ArrayList<TimezoneInfo> list = new ArrayList<TimezoneInfo>();
        InputStream inputStream = null;

        try {
            // idx counts from 0, so each entry's index equals its position in the list.
            int idx = 0;
            inputStream = context.getResources().openRawResource(R.raw.timezonelist_utf8);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            CsvReader csvReader = new CsvReader(inputStreamReader);

            // skip header
            csvReader.readNext();
            while (true) {
                // readNext returns null at the end of input, which ends the loop.
                String[] arrayString = csvReader.readNext();

                if (arrayString == null)
                    break;

                TimezoneInfo info = new TimezoneInfo();
                info.setIndex(idx);
                info.setCode(arrayString[0].trim());
                info.setNameEn(arrayString[1].trim());
                info.setNameJa(arrayString[2].trim());
                info.setNameKo(arrayString[3].trim());
                info.setGmtOffset(arrayString[4].trim());
                info.setSymbolId(arrayString[5].trim());
                info.setZoneIds(arrayString[6].trim());
                list.add(info);
                idx++;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether reading ended normally or with an error.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Decides from a single field's text whether the complete button may be enabled. Each watcher
     * overwrites the button state with its own verdict, so the field changed last decides, even if
     * another field still differs from the saved schedule.
     */
    private class FieldTextWatcher implements TextWatcher {
        private EditText editText;

        public FieldTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            boolean enabled = false;
            // Subject: in edit mode the text must be non-empty and differ from the saved subject;
            // in add mode any non-empty text is enough. Editing a saved subject Meeting back to
            // Meeting keeps the button off, and an empty subject turns it off in both modes.
            if(editText.getId() == R.id.subject_edit) {
                if(isEditing) { // if editting the schedule
                    if(!scheduleInfo.subject.equals(value) && !StringUtils2.isEmpty(value)) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                } else {        // else the schedule is not editting
                    if(!StringUtils2.isEmpty(value)) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                }
            }
            else if (editText.getId() == R.id.place_edit) {
                // Place and content watchers are attached only in edit mode, where scheduleInfo
                // holds the saved values; any difference, including clearing the field, enables
                // the button.
                if(!scheduleInfo.place.equals(value)) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            }
            else if(editText.getId() == R.id.conent_edit) {
                if(!scheduleInfo.content.equals(value)) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            }

            setCompleteEnabled(enabled);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }


    }

    /**
     * Clickable and enabled are always set together, so the two flags never disagree.
     */
    private void setCompleteEnabled(boolean enabled) {
        if(enabled) {
            completeButton.setClickable(true);
            completeButton.setEnabled(true);
        } else {
            completeButton.setClickable(false);
            completeButton.setEnabled(false);
        }
    }

    @Override
    protected void initViews() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Add mode: a new schedule bound to the current room, starting on a whole hour.
        if(scheduleInfo == null) {
            titleText.setText(context.getResources().getString(R.string.talk_schedule_add_title));

            scheduleInfo = new ScheduleInfo();
            if(roomInfo != null) {
                scheduleInfo.roomId = roomInfo.roomId;
            }

            // The result is read as yyyyMMddHH followed by more digits: the first 8 characters
            // give the date and the next two the hour, with minutes and seconds zeroed. An hour
            // part of 14 gives a startTime of 140000.
            String time = DateUtils.getDateTimeString(0, 0,0, 3, 0);
            startDate = time.substring(0, 8);
            startTime = time.substring(8, 10) + "0000";

            dayText.setText(DateUtils.formatDate("" + Long.valueOf(startDate + startTime),
                    context.getResources().getString(R.string.talk_schedule_normal_date_format)));

            // Only the subject watcher is attached in add mode, so only a non-empty subject
            // enables the complete button.
            subjectEdit.addTextChangedListener(new FieldTextWatcher(subjectEdit));
        } else {
            // Edit mode: the start date and time come from the saved schedule.
            startDate = scheduleInfo.startDate;
            startTime = scheduleInfo.startTime;

            titleText.setText(context.getResources().getString(R.string.talk_schedule_updae_title));
            if(isEditing) {
                dayText.setText(scheduleInfo.roomName);
            }else {
                dayText.setText(roomInfo.lastMessage);
            }

            // An all-day schedule has its time forced to 000000 and its label formatted from the
            // date alone.
            if(scheduleInfo.allDay){
                isAllDay = true;
                allDaySwitch.setBackgroundResource(R.drawable.sw_on);
                startTime = "000000";
                dayText.setText(DateUtils.formatDate("" + Long.valueOf(startDate),
                        context.getResources().getString(R.string.talk_schedule_allday_date_format)));
            }else {
                isAllDay = false;
                allDaySwitch.setBackgroundResource(R.drawable.sw_off);
                dayText.setText(DateUtils.formatDate("" + Long.valueOf(startDate + startTime),
                        context.getResources().getString(R.string.talk_schedule_normal_date_format)));
            }

            // Watchers are attached before setText, so each setText fires its watcher once; every
            // value then equals the saved one, so the button stays disabled.
            subjectEdit.addTextChangedListener(new FieldTextWatcher(subjectEdit));
            subjectEdit.setText(scheduleInfo.subject);

            placeEdit.addTextChangedListener(new FieldTextWatcher(placeEdit));
            placeEdit.setText(scheduleInfo.place);

            contentEdit.addTextChangedListener(new FieldTextWatcher(contentEdit));
            contentEdit.setText(scheduleInfo.content);
        }

        // Finds the first entry whose zone ids contain the device's zone id, ignoring case; the
        // inner break leaves the id loop and the outer check stops the scan at that entry. With no
        // match the index stays -1, showTimezone changes nothing, and onClick later uses the
        // device's own offset.
        selectedTimezoneIndex = -1;
        TimeZone timezone = TimeZone.getDefault();
        String currentTimezoneId = timezone.getID();
        for(int i=0;i < timezoneList.size();i++) {
            String[] zoneIds = timezoneList.get(i).getZoneIds();
            for(String id : zoneIds) {
                if(id.equalsIgnoreCase(currentTimezoneId)) {
                    selectedTimezoneIndex = i;
                    break;
                }
            }
            if(selectedTimezoneIndex > -1) {
                break;
            }
        }

        defaultTimezoneIndex = selectedTimezoneIndex;
        showTimezone(selectedTimezoneIndex);
        // The timezone row is hidden for all-day schedules.
        setTimezoneVisible(isAllDay);

        // A room talk shows the room's last message, or a fixed text for the user's own talk room;
        // otherwise the schedule's room name is shown.
        if (isRoomTalk) { // room talk
            String text = roomInfo.lastMessage;
            if (roomInfo.isMyTalkRoom()) {
                text = context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content).toString();
            }
            roomText.setText(text);
        } else {
            roomText.setText(scheduleInfo.roomName);
        }

        if(entryType == 2) {
            roomLayout.setVisibility(View.GONE);
        }else {
            roomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All-day schedules carry no time, so the timezone row and its divider are hidden or shown
     * together.
     */
    private void setTimezoneVisible(boolean isAllDay) {
        if(isAllDay) {
            timezoneLayout.setVisibility(View.GONE);
            timezoneDivider.setVisibility(View.GONE);
        } else {
            timezoneLayout.setVisibility(View.VISIBLE);
            timezoneDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the selected timezone's name in the UI language: Japanese for ja, Korean for ko,
     * English otherwise. It reads selectedTimezoneIndex rather than its argument, so callers must
     * set that field first; the argument only guards against -1.
     */
    private void showTimezone(int index) {
        if(index > -1) {
            String code = timezoneList.get(selectedTimezoneIndex).getNameEn();
            String codeName = context.getResources().getConfiguration().locale.getLanguage();
            if("ja".equals(codeName)){
                code = timezoneList.get(selectedTimezoneIndex).getNameJa();
            } else if("ko".equals(codeName)){
                code = timezoneList.get(selectedTimezoneIndex).getNameKo();
            }

            timezoneText.setText(code);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5378 is the request code used when onClick opens the timezone picker. A missing extra
        // falls back to index 0, the first data row of the CSV.
        if (requestCode == 5378 && resultCode == Activity.RESULT_OK) {
            int selectedIndex = data.getIntExtra("SCHEDULE_TIMEZONE_SELECTED", 0);
            Logger.log(TAG, "onActivityResult : selectedIndex = " + selectedIndex + ", name = " + timezoneList.get(selectedIndex).getNameKo());
            // The field is assigned before showTimezone because that method reads the field.
            selectedTimezoneIndex = selectedIndex;
            showTimezone(selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        if( v .getId() == R.id.back_btn){
            // The keyboard is hidden before the activity finishes.
            inputMethodManager.hideSoftInputFromWindow(subjectEdit.getWindowToken(), 0);
            getActivity().finish();
        } else if( v .getId() == R.id.complete_btn){
            // An empty subject stops saving; once the message is dismissed, focus returns to the
            // subject and the keyboard is forced open.
            if (StringUtils2.isEmpty(subjectEdit.getText().toString())) {
                // 일정 제목이 입력되지 않았습니다.
                String message = context.getResources().getString(R.string.talk_schedule_subject_not_content_popup_title);
                String button_name = context.getResources().getString(R.string.confirm);
                dialogManager.showMessageWithOptions(message, button_name, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        subjectEdit.requestFocus();
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                });
                return;
            }

            // Past-date check: both sides are fixed-width digit strings turned into longs, so
            // numeric order matches time order. Timed schedules compare yyyyMMddHHmmss, all-day
            // ones only yyyyMMdd.
            if(isEditing) {
                String currentStartDateTime = startDate + startTime;
                String oldStartDateTime = null;
                String currentDate = null;
                if(!isAllDay){
                    // The old start is rebuilt from the saved millisecond time; an edit is refused
                    // if the new start is earlier than the saved start or earlier than now.
                    oldStartDateTime = DateUtils.formatDate(""+Long.valueOf(scheduleInfo.timeMillis),"yyyyMMddHHmmss");
                    currentDate =  DateUtils.formatNow("yyyyMMddHHmmss");
                } else {
                    currentStartDateTime = startDate;
                    oldStartDateTime = DateUtils.formatDate(""+Long.valueOf(scheduleInfo.timeMillis),"yyyyMMdd");
                    currentDate =  DateUtils.formatNow("yyyyMMdd");
                }
                // 기존에 있는 날짜와 비교하여 과거 날짜로 시도시 날짜 오류를 띄움
                if(StringUtils2.toLong(currentStartDateTime) < StringUtils2.toLong(oldStartDateTime) || StringUtils2.toLong(currentStartDateTime) < StringUtils2.toLong(currentDate)){
                    inputMethodManager.hideSoftInputFromWindow(subjectEdit.getWindowToken(), 0);
                    dialogManager.showMessage(context.getResources().getString(R.string.talk_schedule_old_day_popup_title)
                            , context.getResources().getString(R.string.confirm));
                    return;
                }
            } else {
                // Add mode only refuses a start earlier than now; an all-day schedule for today
                // passes, because equal dates are not smaller.
                String currentStartDateTime = startDate + startTime;
                String currentDate = null;
                if(!isAllDay){
                    currentDate =  DateUtils.formatNow("yyyyMMddHHmmss");
                } else {
                    currentStartDateTime = startDate;
                    currentDate =  DateUtils.formatNow("yyyyMMdd");
                }
                if(StringUtils2.toLong(currentStartDateTime) < StringUtils2.toLong(currentDate)){
                    inputMethodManager.hideSoftInputFromWindow(subjectEdit.getWindowToken(), 0);
                    dialogManager.showMessage(context.getResources().getString(R.string.talk_schedule_old_day_popup_title)
                            , context.getResources().getString(R.string.confirm));
                    return;
                }
            }

            // The loading indicator is shown only after validation passes; ResultHandler dismisses
            // it when a reply arrives.
            if (dialogManager != null) {
                dialogManager.showLoading();
            }

            // Form values are copied into scheduleInfo, with an empty place or content stored as
            // an empty string.
            scheduleInfo.startDate = startDate;
            scheduleInfo.startTime = startTime;
            scheduleInfo.subject = subjectEdit.getText().toString();
            scheduleInfo.content = StringUtils2.isEmpty(contentEdit.getText().toString()) ? "" : contentEdit.getText().toString();
            scheduleInfo.place = StringUtils2.isEmpty(placeEdit.getText().toString()) ? "" : placeEdit.getText().toString();
            scheduleInfo.allDay = isAllDay;

            // startTime is appended here whether or not the schedule is all day.
            String currentStartDateTime = startDate + startTime;
            // selectedTimezoneIndex is set either by the device zone match in initViews or by the
            // picker result. When it is -1, the device's current offset is used instead.
            String symbolId = selectedTimezoneIndex > -1 ? timezoneList.get(selectedTimezoneIndex).getSymbolId() : "";
            // Without a matched or picked entry, the offset string comes from the device's own
            // zone id and the symbol id stays empty.
            String currentGMTTime = selectedTimezoneIndex > -1 ? timezoneList.get(selectedTimezoneIndex).getGmtOffset() : DateUtils.getGmtTime(TimeZone.getDefault().getID());
            Logger.log(TAG, "***** currentGMTTime = " + currentGMTTime + ", symbolId = " + symbolId);
            // A non-empty symbol id takes precedence: the offset string is recomputed from it by
            // DateUtils instead of using the CSV offset column.
            if(!StringUtils2.isEmpty(symbolId)) {
                currentGMTTime = DateUtils.getGmtTime(symbolId);
            }
            Logger.log(TAG, "***** currentGMTTime = " + currentGMTTime);

            // The offset string is cut after its first three characters and then split into a sign
            // and hh:mm. For GMT+09:00 the sign is +, the hour 9 and the minute 0.
            String timezoneTime = currentGMTTime.substring(3);
            String symbol = timezoneTime.substring(0, 1);

            String replaceTime = timezoneTime.substring(1);

            String[] times = replaceTime.split("\\:");
            // Without a colon the split gives one part and no shift is applied.
            if(times.length > 1) {
                int hour = StringUtils2.toInt(times[0]);
                int minute = StringUtils2.toInt(times[1]);

                if(symbol.equals("-"))
                    hour *= -1;

                // The offset is negated before addTimeOffset, and the minutes take the hour's
                // sign. GMT+09:00 gives -9 and 0; GMT-05:30 gives -5, then 5, with 30 minutes;
                // GMT+05:30 gives -5 and -30.
                hour *= -1;
                if(hour < 0) {
                    minute *= -1;
                }
                Logger.log(TAG, "***** before currentStartDateTime = " + currentStartDateTime + ", hour = " + hour + ", minute = " + minute);
                currentStartDateTime = DateUtils.addTimeOffset(currentStartDateTime, hour, minute);
                Logger.log(TAG, "***** after currentStartDateTime = " + currentStartDateTime);
            }
            // A longer result is cut to 14 characters, so the substrings below are exactly
            // yyyyMMdd and HHmmss.
            if(currentStartDateTime.length() > 14) {
                currentStartDateTime = currentStartDateTime.substring(0, 14);
            }

            String applyDate = currentStartDateTime.substring(0, 8);
            String applyTime = currentStartDateTime.substring(8, 14);

            // Edit sends the modify requester and add sends the add requester. Both get the
            // shifted date and time, build their request and are sent, and the reply reaches
            // ResultHandler through handler.
            if(isEditing) {
                BD_USR512Requester requester = new BD_USR512Requester(context, scheduleInfo, handler);
                requester.setTimezoneApplyDateTime(applyDate, applyTime);
                requester.makeTasRequest();
                sendRequest(requester);
            } else {
                BD_USR511Requester requester = new BD_USR511Requester(context, scheduleInfo, handler);
                requester.setTimezoneApplyDateTime(applyDate, applyTime);
                requester.makeTasRequest();
                sendRequest(requester);
            }
        } else if( v .getId() == R.id.btn_allday){
            // Toggles the flag, the switch image and the date format; the date text is redrawn
            // only once a start date exists.
            if(!isAllDay) {
                isAllDay = true;
                allDaySwitch.setBackgroundResource(R.drawable.sw_on);
                if(startDate != null){
                    dayText.setText(""+ DateUtils.formatDate(""+Long.valueOf(startDate + startTime),
                            context.getResources().getString(R.string.talk_schedule_allday_date_format)));
                }
            }else {
                isAllDay = false;
                allDaySwitch.setBackgroundResource(R.drawable.sw_off);
                if(startDate != null){
                    dayText.setText(""+ DateUtils.formatDate(""+Long.valueOf(startDate + startTime),
                            context.getResources().getString(R.string.talk_schedule_normal_date_format)));
                }
            }
            setTimezoneVisible(isAllDay);

            // In edit mode the button is enabled only when the flag differs from the saved one; in
            // add mode the toggle leaves the button as it was.
            if(isEditing) {
                if(scheduleInfo.allDay == isAllDay) {
                    setCompleteEnabled(false);
                } else {
                    setCompleteEnabled(true);
                }
            }
        } else if( v .getId() == R.id.day_layout){
            String title = getString(R.string.talk_schedule_day_title);
            try {
                // The picker starts at the current date and time and receives !isAllDay as its
                // flag. Any exception while creating or showing it is only printed.
                new DateTimePickerDialog(getActivity(), title, new String[]{startDate, startTime}, !isAllDay) {
                    @Override
                    protected void onConfirm(View view, int type, Object object) {
                        String result[] = (String[]) object;

                        // In edit mode the picked value is compared with the saved one before the
                        // fields are overwritten, and the button is enabled only if they differ.
                        if(isEditing) {
                            String before = scheduleInfo.startDate + scheduleInfo.startTime;
                            String after = result[0] + result[1];
                            if(before.equals(after)) {
                                setCompleteEnabled(false);
                            } else {
                                setCompleteEnabled(true);
                            }
                        }

                        // The picked values become the new start, and the label is redrawn in the
                        // all-day or timed format.
                        startDate = result[0];
                        startTime = result[1];

                        if(isAllDay){
                            dayText.setText(DateUtils.formatDate("" + Long.valueOf(startDate + startTime),
                                    context.getResources().getString(R.string.talk_schedule_allday_date_format)));
                        }else {
                            dayText.setText(DateUtils.formatDate("" + Long.valueOf(startDate + startTime),
                                    context.getResources().getString(R.string.talk_schedule_normal_date_format)));
                        }
                    }
                }.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if( v .getId() == R.id.timezone_layout){
            // Opens the timezone picker with the schedule and the full list; the chosen index
            // comes back in onActivityResult under the same request code.
            Intent scheduleTimezoneActivity = new Intent(context, ScheduleTimezoneActivity.class);
            scheduleTimezoneActivity.putExtra("SCHEDULE_INFO", scheduleInfo);
            scheduleTimezoneActivity.putExtra("SCHEDULE_TIMEZONE_INFO", timezoneList);
            startActivityForResult(scheduleTimezoneActivity, 5378);
        }else if(v.getId() == R.id.content_space_layout) {
            // Tapping the content space area focuses the content field and forces the keyboard
            // open.
            contentEdit.requestFocus();
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void onServerEvent(int event, int roomId, int talkId, Object data, Object extra) {
        super.onServerEvent(event, roomId, talkId, data, extra);

        // Events 1049873 and 1049888 close the screen, but only when entryType is 2 and the
        // event's room id equals the current room. Event 1049895 rebuilds the views. Both run on
        // the UI thread because they touch views.
        if(event == 1049873 || event == 1049888){
            if(entryType == 2) {
                if(roomInfo != null && roomInfo.roomId == roomId) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                            inputMethodManager.hideSoftInputFromWindow(subjectEdit.getWindowToken(), 0);
                            getActivity().finish();
                        }
                    });
                }
            }
        }else if(event == 1049895) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The schedule is reloaded from the original arguments and the view is
                    // rebuilt. If the arguments have no schedule, initViews takes the add path.
                    scheduleInfo = getArguments().getParcelable("SCHEDULE_INFO");

                    initViews();
                }
            });
        }
    }

    /**
     * Receives requester replies: what 12385 carries the add result and 12386 the modify result.
     * Any other object in msg.obj is cast to ErrorResult and only logged.
     */
    class ResultHandler extends MessageHandler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 12385:
                    if (!(msg.obj instanceof BD_USR511Requester)) {
                        Logger.log(TAG, "....schedule add requester is error!!!");

                        if (msg.obj != null) {
                            ErrorResult errorResult = (ErrorResult) msg.obj;
                            Logger.log(TAG, errorResult.getErrorMsg());
                        }
                    } else {
                        BD_USR511Requester requester = (BD_USR511Requester) msg.obj;
                        // On success, the server's schedule drives a new schedule-register talk
                        // message, timestamped with the current time parsed from a 17-digit
                        // yyyyMMddHHmmssSSS string, which fits in a long.
                        if (requester.isSuccess()) {
                            ScheduleInfo scheduleInfo = requester.getScheduleInfo();
                            TalkMessage talkMessage = new TalkFactory(context).createScheduleRegisterTalk(userInfo
                                    , scheduleInfo, StringUtils2.toLong(DateUtils.formatNowMillis("yyyyMMddHHmmssSSS")), requester.getTalkId());
                            Gson gson = new Gson();
                            // roomInfo takes its room id, unread count and members from the
                            // server's schedule, and its latest-message fields from the new
                            // message, whose talk info is stored as Gson JSON.
                            roomInfo.roomId = scheduleInfo.roomId;
                            roomInfo.unreadCount = scheduleInfo.unreadCount;
                            roomInfo.memberIds = scheduleInfo.memberIds;

                            roomInfo.meetingFlag = talkMessage.status;
                            roomInfo.messageLimit = talkMessage.size;
                            roomInfo.contentType = talkMessage.type;
                            roomInfo.content = gson.toJson(talkMessage.talkInfo);
                            roomInfo.updateTime = talkMessage.timestamp;
                            roomInfo.lastTime = talkMessage.timestamp;
                            roomInfo.updateDisplayText(context);
                            roomInfo.updateTimeText(context);

                            try {
                                // The message is saved and the room updated in the database. When
                                // the schedule is not in a room talk, a broadcast to
                                // MTBroadcastReceiver also carries the room, the message and a
                                // reorder flag.
                                TalkDAOFactory.addMessage(context, talkMessage, myUserId);

                                if (isRoomTalk) {
                                    TalkDAOFactory.modifyRoomInfo(context, roomInfo, roomInfo.roomId, myUserId);
                                } else {
                                    TalkDAOFactory.modifyRoomInfo(context, roomInfo, roomInfo.roomId, myUserId);

                                    Intent intent = new Intent(context, MTBroadcastReceiver.class);
                                    intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                                    intent.putExtra("ROOM_INFO", roomInfo);
                                    intent.putExtra("TALK_INFO", talkMessage);
                                    intent.putExtra("IS_LIST_CHANGE_ORDER", true);
                                    context.sendBroadcast(intent);
                                }

                                // The three events are posted only after the database writes
                                // succeed; a DbException skips them and is logged, and the
                                // activity still finishes.
                                EventBus.post(1049876, roomInfo.roomId, talkMessage.talkId, roomInfo, talkMessage);
                                EventBus.post(65664, roomInfo.roomId, 0, null, null);
                                EventBus.post(4, talkMessage.seqNo, talkMessage.talkId, roomInfo, talkMessage);

                            } catch (DbException e) {
                                if (Logger.isDebug()) {
                                    e.printStackTrace();
                                } else {
                                    Logger.log(TAG, e.getMessage());
                                }
                            }

                            getActivity().finish();
                        } else {
                            // On failure the server's message is shown unless the status is a
                            // known one: 2 gives the past-date text, 3 or 4 the add-failure text.
                            String errorMessage = requester.getErrorMsg();
                            if (requester.getStatus() == STATUS_OLD_DAY_ADD) {
                                errorMessage = context.getResources().getString(R.string.talk_schedule_old_day_popup_title);
                            } else if (requester.getStatus() == STATUS_FAIL_FIRST || requester.getStatus() == STATUS_FAIL_SECOND) {
                                errorMessage = context.getResources().getString(R.string.error_bd_usr511_fail_popup_title);
                            }
                            dialogManager.showMessage(errorMessage, context.getResources().getString(R.string.confirm));

                            Logger.log(TAG, errorMessage);
                        }
                    }
                    break;

                case 12386:
                    if (!(msg.obj instanceof BD_USR512Requester)) {
                        Logger.log(TAG, "....schedule modify requester is error!!!");

                        if (msg.obj != null) {
                            ErrorResult errorResult = (ErrorResult) msg.obj;
                            Logger.log(TAG, errorResult.getErrorMsg());
                        }
                    } else {
                        BD_USR512Requester requester = (BD_USR512Requester) msg.obj;
                        if (requester.isSuccess()) {
                            // Modify success follows the add path with a modify talk message, also
                            // sets the room's last message to the schedule's room name, and sets
                            // RESULT_OK before finishing.
                            ScheduleInfo scheduleInfo = requester.getScheduleInfo();
                            TalkMessage talkMessage = new TalkFactory(context).createScheduleModifyTalk(userInfo
                                    , scheduleInfo, StringUtils2.toLong(DateUtils.formatNowMillis("yyyyMMddHHmmssSSS")), requester.getTalkId());
                            Gson gson = new Gson();
                            roomInfo.roomId = scheduleInfo.roomId;
                            roomInfo.lastMessage = scheduleInfo.roomName;
                            roomInfo.unreadCount = scheduleInfo.unreadCount;
                            roomInfo.memberIds = scheduleInfo.memberIds;
                            // If the room has no attachment, one profile is built for each
                            // comma-separated member id and the first of them becomes the
                            // attachment.
                            String[] memberIds = roomInfo.memberIds.split(",");
                            if(roomInfo.attachment == null){
                                List<UserProfile> memberProfile = new ArrayList<UserProfile>();
                                for(int i = 0; i < memberIds.length;i++){
                                    UserProfile profile = new UserProfile();
                                    profile.setId(StringUtils2.toInt(memberIds[i]));
                                    memberProfile.add(profile);
                                }
                                roomInfo.attachment = memberProfile.get(0);
                            }

                            roomInfo.meetingFlag = talkMessage.status;
                            roomInfo.messageLimit = talkMessage.size;
                            roomInfo.contentType = talkMessage.type;
                            roomInfo.content = gson.toJson(talkMessage.talkInfo);
                            roomInfo.updateTime = talkMessage.timestamp;
                            roomInfo.lastTime = talkMessage.timestamp;
                            roomInfo.updateDisplayText(context);
                            roomInfo.updateTimeText(context);


                            try {
                                TalkDAOFactory.addMessage(context, talkMessage, myUserId);

                                if(isRoomTalk) {
                                    TalkDAOFactory.modifyRoomInfo(context, roomInfo, roomInfo.roomId, myUserId);
                                } else {
                                    TalkDAOFactory.modifyRoomInfo(context, roomInfo, roomInfo.roomId, myUserId);

                                    Intent intent = new Intent(context, MTBroadcastReceiver.class);
                                    intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                                    intent.putExtra("ROOM_INFO", roomInfo);
                                    intent.putExtra("TALK_INFO", talkMessage);
                                    intent.putExtra("IS_LIST_CHANGE_ORDER", true);
                                    context.sendBroadcast(intent);
                                }

                                EventBus.post(1049876, roomInfo.roomId, talkMessage.talkId, roomInfo, talkMessage);
                                EventBus.post(65664, roomInfo.roomId, 0, null, null);
                                EventBus.post(4, talkMessage.seqNo, talkMessage.talkId, roomInfo, talkMessage);
                            } catch (DbException e) {
                                if (Logger.isDebug()) {
                                    e.printStackTrace();
                                } else {
                                    Logger.log(TAG, e.getMessage());
                                }
                            }

                            // complete and return
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            // Failure handling matches the add path, using the modify-failure text
                            // for status 3 or 4.
                            String errorMessage = requester.getErrorMsg();
                            if(requester.getStatus() == STATUS_OLD_DAY_MODIFY) {
                                errorMessage = context.getResources().getString(R.string.talk_schedule_old_day_popup_title);
                            } else if (requester.getStatus() == STATUS_FAIL_FIRST || requester.getStatus() == STATUS_FAIL_SECOND) {
                                errorMessage = context.getResources().getString(R.string.error_bd_usr512_fail_popup_title);
                            }
                            dialogManager.showMessage(errorMessage, context.getResources().getString(R.string.confirm));

                            Logger.log(TAG, errorMessage);
                        }
                    }
                    break;
            }

            // Dismissed after every message, success or error, including what values not handled
            // above.
            if(dialogManager != null) {
                dialogManager.dismissLoading();
            }

        }
    }
}
