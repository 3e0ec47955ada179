/*
 * Shows one schedule entry passed in as a parcelable argument, asks the server for its current
 * details, and renders the date, colours, subject, room, time, place, writer and linkified
 * content. onCreate reads the arguments and loads the current user from the database.
 * onActivityCreated then calls initViews, which loads the local room record, sets up the
 * enter-room button and sends the schedule-info request. ScheduleDetailHandler receives the reply
 * and calls showSchedule. Edit and delete appear only when the schedule's owner id equals
 * myUserId, and a confirmed delete sends a second request that the handler also processes. The
 * package-visible fields scheduleInfo, talkRoomInfo, currentUser and hasTalkRoom are shared state
 * that the handler reads and overwrites.
 */
package com.telvetia.mt.ui.talk.schedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.BD_USR513Requester;
import com.telvetia.mt.protocol.talk.BD_USR514Requester;
import android.text.method.LinkMovementMethod;
import com.wemeets.meettalk.yura.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 일정 상세 Fragment
 */
public class ScheduleDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These values are also the indexes into StringUtils2.linkPatterns used by linkifyContent,
     * and ScheduleLinkSpan switches on the same index. Reordering either side sends a match to the
     * wrong action.
     */
    public static final int KIND_PHONE = 0;
    public static final int KIND_LINK = 1;
    public static final int KIND_EMAIL = 2;
    /**
     * Uses the activity's simple class name, so log lines from this fragment and from its handler
     * both appear under that name.
     */
    static final String TAG = ScheduleDetailActivity.class.getSimpleName();
    /**
     * Request code for the editor activity, matched in onActivityResult to close this screen after
     * a successful edit.
     */
    private static final int REQ_EDITOR = 5377;
    /**
     * Compared by the handler with a requester's getStatus(). On delete, STATUS_NO_SCHEDULE_DATA
     * is handled the same way as success.
     */
    static int STATUS_NO_SCHEDULE_DATA = 1;
    static int STATUS_FAIL_A = 3;
    static int STATUS_FAIL_B = 4;
    UserProfile currentUser;
    TalkRoom talkRoomInfo;
    ScheduleInfo scheduleInfo;
    private TextView timeLineText = null;
    private ImageView calendarIcon = null;
    private TextView calendarDay = null;
    private TextView calendarDayText = null;
    private TextView subjectText = null;
    private LinearLayout roomLayout = null;
    private TextView roomText = null;
    private TextView dayText = null;
    private TextView writerText = null;
    private TextView placeText = null;
    private TextView contentText = null;
    private Button updateButton = null;
    private Button deleteButton = null;
    private Button rightButton = null;
    /**
     * Set in initViews to true when the local room lookup gave a nonzero roomId. The handler uses
     * it to choose between modifyRoomInfo and addRoom.
     */
    boolean hasTalkRoom = false;
    /**
     * Read from the SCHEDULE_ENTRY_TYPE argument, defaulting to 2. Value 2 hides the room row and
     * the enter-room button, and it is the only value for which a room-delete event closes this
     * screen.
     */
    private short entryType = 2;

    public ScheduleDetailFragment() {
        // The handler holds this fragment and is stored in the inherited handler field, which is
        // what the requesters receive as their reply target.
        this.handler = new ScheduleDetailHandler(this);
    }

    // 핸들러에서 세션 타입을 읽기 위한 메서드
    static int getCurrentSessionType() {
        // Returns the inherited myUserId. The handler passes it as the last argument of every DAO
        // call it makes.
        return myUserId;
    }

    // 핸들러에서 이벤트를 전달하기 위한 메서드
    static void fireEvent(int eventType, int id, int subId, Object obj1, Object obj2) {
        // Static so that the handler can post through EventBus without holding its own bus
        // reference.
        EventBus.dispatchEvent(eventType, id, subId, obj1, obj2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_detail_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener(this);
        TextView titleName = (TextView) view.findViewById(R.id.title_name);
        titleName.setText(R.string.talk_schedule_detail_title);
        // Only back_btn and right_btn get this fragment as click listener here. The update and
        // delete buttons get it later, in showSchedule, and only for the owner.
        view.findViewById(R.id.complete_btn).setVisibility(View.GONE);

        timeLineText = (TextView) view.findViewById(R.id.time_line_text);
        calendarIcon = (ImageView) view.findViewById(R.id.calender_icon);
        calendarDay = (TextView) view.findViewById(R.id.calender_day);
        subjectText = (TextView) view.findViewById(R.id.subject_text);
        calendarDayText = (TextView) view.findViewById(R.id.calender_day_text);
        roomLayout = (LinearLayout) view.findViewById(R.id.room_layout);
        roomText = (TextView) view.findViewById(R.id.room_text);
        dayText = (TextView) view.findViewById(R.id.day_text);
        writerText = (TextView) view.findViewById(R.id.writer_text);
        placeText = (TextView) view.findViewById(R.id.place_text);
        contentText = (TextView) view.findViewById(R.id.conent_text);
        updateButton = (Button) view.findViewById(R.id.schedule_update_button);
        deleteButton = (Button) view.findViewById(R.id.schedule_delete_button);

        rightButton = (Button) view.findViewById(R.id.right_btn);
        // Whether this button is visible is decided later by updateRightButton, once the room
        // record has been loaded.
        rightButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments a message dialog is shown and scheduleInfo stays null, so initViews
        // returns at once and no request is sent.
        if (getArguments() == null) {
            dialogManager.showMessageWithListener(context.getResources().getString(R.string.talk_room_nothing),
                    context.getResources().getString(R.string.confirm), dismissListener);
            return;
        }

        // A database failure is only logged and currentUser stays null. The handler later passes
        // this value to createScheduleDeleteTalk.
        try {
            currentUser = TalkDAOFactory.getMemberInfo(context, myUserId);
        } catch (DbException e) {
            if (Logger.isDebugMode()) {
                e.printStackTrace();
            } else {
                Logger.logError(TAG, e.getMessage());
            }
        }

        // This copy only supplies the roomId for the room lookup and the input for the info
        // request. The handler replaces it with the server's copy before showSchedule runs.
        scheduleInfo = getArguments().getParcelable("SCHEDULE_INFO");
        entryType = getArguments().getShort("SCHEDULE_ENTRY_TYPE", (short) 2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so every view field is already bound when initViews touches
        // the buttons.
        initViews();
    }

    @Override
    protected void initViews() {
        if (scheduleInfo == null) {
            return;
        }
        // loadRoomInfo never returns null, so reading roomId here cannot dereference null. A
        // roomId of 0 is treated as having no local room.
        TalkRoom tmpRoomData = loadRoomInfo(scheduleInfo.roomId);
        talkRoomInfo = tmpRoomData;

        if (tmpRoomData.roomId == 0) {
            hasTalkRoom = false;
        } else {
            hasTalkRoom = true;
        }

        // Safe here because onCreateView has already bound rightButton.
        updateRightButton(talkRoomInfo);

        // The view is not filled at this point. showSchedule runs only when the handler gets a
        // successful reply to this request.
        this.requestScheduleInfo();
    }

    /**
     * Called by the handler after a successful info reply. It expects startDate in yyyyMMdd form
     * of at least 8 characters, because the day is cut out by position below.
     */
    final void showSchedule() {
        ScheduleInfo info = scheduleInfo;
        String date = info.startDate;
        String startTime = info.startTime;

        timeLineText.setText(DateUtils.formatDate(date, context.getResources().getString(R.string.talk_schedule_year_month)));

        //오늘 날짜 가져옴
        String currDate = DateUtils.getCurrentDate("yyyyMMdd");
        // Both values are yyyyMMdd read as numbers. Year, month and day occupy decreasing digit
        // positions, so an earlier day always gives a smaller number and the comparison follows
        // calendar order.
        long today = StringUtils2.toLong(currDate);
        long sdate = StringUtils2.toLong(date);

        //과거 일정
        if (sdate < today) {
            calendarIcon.setBackgroundResource(R.drawable.schd_img_calendar_past);
            calendarDay.setTextColor(ContextCompat.getColor(context, R.color.RGB_FFB6B6B6));
            calendarDayText.setTextColor(ContextCompat.getColor(context, R.color.RGB_FFB6B6B6));
            subjectText.setTextColor(ContextCompat.getColor(context, R.color.RGB_FFB6B6B6));

        } else {
            //일자 및 요일 색깔변경
            int dwek = DateUtils.getDayOfWeek(date);
            // Saturday and Sunday set the same drawable and the same colour.
            if (dwek == DateUtils.SATURDAY) {
                calendarIcon.setBackgroundResource(R.drawable.schd_img_calendar_sat);
                calendarDay.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF955941));
                calendarDayText.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF955941));
            } else if (dwek == DateUtils.SUNDAY) {
                calendarIcon.setBackgroundResource(R.drawable.schd_img_calendar_sat);
                calendarDay.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF955941));
                calendarDayText.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF955941));
            } else {
                calendarIcon.setBackgroundResource(R.drawable.schd_img_calendar);
                calendarDay.setTextColor(ContextCompat.getColor(context, R.color.meettalk_main_color));
                calendarDayText.setTextColor(ContextCompat.getColor(context, R.color.meettalk_main_color));
            }
            //과거일정이 아닌경우
            subjectText.setTextColor(ContextCompat.getColor(context, R.color.RGB_FF232323));
        }

        //DD
        calendarDay.setText(date.substring(6, 8));

        // date and startTime are joined into one string so a single resource format pattern can
        // render the day and the weekday.
        calendarDayText.setText(DateUtils.formatDate(date + startTime, context.getResources().getString(R.string.talk_schedule_day_week)));

        //제목
        subjectText.setText(scheduleInfo.subject);

        //일정이 속한 방이름 보여줌.
        if (!StringUtils2.isEmpty(scheduleInfo.roomName)) {
            roomText.setText(scheduleInfo.roomName);
        }

        //톡방에서 등록된 일정인지 일정목록에서 등록된 일정인지 판단함.

        if (entryType == 2) {
            roomLayout.setVisibility(View.GONE);
        } else {
            roomLayout.setVisibility(View.VISIBLE);
        }

        if (scheduleInfo.allDay) {
            //종일
            dayText.setText(context.getResources().getString(R.string.talk_schedule_all_day_title));
        } else {
            dayText.setText(DateUtils.formatDate(date + startTime, context.getResources().getString(R.string.talk_schedule_time_text)));
        }

        placeText.setText(scheduleInfo.place);
        // setMovementMethod is required for taps on the ClickableSpans built by linkifyContent to
        // reach their onClick.
        contentText.setText(linkifyContent(scheduleInfo.content,
                R.color.html_link_color));
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        //작성자 이름 + 직위
        writerText.setText(scheduleInfo.writerName + " " + scheduleInfo.writerPosition);


        //작성자가 현재 세션의 사용자이면 수정/삭제 버튼 표시
        if (scheduleInfo.ownerUserId == myUserId) {
            updateButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            updateButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        } else {
            updateButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

    }

    /**
     * One span per pattern match. It holds the matched text and the pattern index as kind, and
     * onClick picks the action by that kind.
     */
    private class ScheduleLinkSpan extends ClickableSpan {
        private String text = null;
        private int kind = KIND_PHONE;

        public ScheduleLinkSpan(String txt, int kind) {
            this.text = txt;
            this.kind = kind;
        }

        public void onClick(View widget) {
            final String linkText = text;

            switch (kind) {
                case KIND_PHONE:
                    Resources resources = context.getResources();
                    final String[] items = new String[]{
                            resources.getString(R.string.voice_call),
                            resources.getString(R.string.message_send),
                            resources.getString(R.string.contact_savel)};

                    // Positions 0, 1 and 2 follow the order of items: call, SMS, add contact. The
                    // matched number is shown as the dialog message.
                    dialogManager.showSelectionListWithTwoMessages(items, false, new ListDialog.ItemCallback() {
                        @Override
                        public void onItemSelected(View view, int position, Object userData) {
                            try {

                                if (position == 0) {
                                    Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + text));
                                    startActivity(call_intent);
                                } else if (position == 1) {
                                    //문자보내기
                                    Uri uri = Uri.parse("sms:" + text);
                                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                    startActivity(it);

                                } else if (position == 2) {
                                    //연락처 추가
                                    Intent intent = new Intent(Intent.ACTION_INSERT);
                                    intent.setType("vnd.android.cursor.dir/contact");
                                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, text);
                                    intent.putExtra("finishActivityOnSaveCompleted", true);
                                    startActivity(intent);
                                }

                            } catch (Exception e) {

                            }

                        }
                    }, linkText, resources.getString(R.string.cancel));


                    break;
                case KIND_LINK:
                    try {
                        String finalUrl = null;
                        if (linkText.toLowerCase().startsWith("https")) {
                            finalUrl = "https" + text.substring(5).toString();
                        } else if (linkText.toLowerCase().startsWith("http")) {
                            finalUrl = "http" + text.substring(4).toString();
                        } else {
                            finalUrl = "http://" + linkText;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                        startActivity(intent);

                    } catch (Exception e) {
                    }
                    break;
                case KIND_EMAIL:
                    try {
                        // Only the recipient is filled in, as a one-element array holding the
                        // matched address; no subject or body is set.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{text});
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void deleteSchedule() {
        dialogManager.showLoading();
        TALKTasRequester requester = new BD_USR513Requester(context, scheduleInfo, handler);
        requester.makeTasRequest();
        this.sendRequest(requester);
    }

    private void requestScheduleInfo() {
        dialogManager.showLoading();
        TALKTasRequester requester = new BD_USR514Requester(context, scheduleInfo, handler);
        requester.makeTasRequest();
        this.sendRequest(requester);
    }

    /**
     * Builds a Spannable over the text and, for every match of each link pattern, adds underline,
     * click and colour spans over the same range.
     */
    private CharSequence linkifyContent(String text, int linkTextColor) {
        // Must match the number of KIND constants and the patterns used from linkPatterns.
        final int linksCount = 3;

        Spannable.Factory spanFactory = new Spannable.Factory();
        Spannable spannable = spanFactory.newSpannable(text);

        // Runs from index 2 down to 0, so email, link and phone patterns are applied in that
        // order. Spans are only added, never removed, so a range matched by two patterns carries
        // spans from both.
        for (int i = linksCount - 1; i >= 0; i--) {

            // i serves both as the index into linkPatterns and as the kind given to the span.
            Pattern pattern = Pattern.compile(StringUtils2.linkPatterns[i]);
            // Matching runs over the Spannable itself. Adding spans does not change its
            // characters, so the match offsets stay valid.
            Matcher matcher = pattern.matcher(spannable);

            while (matcher.find()) {
                ScheduleLinkSpan clickableSpan = new ScheduleLinkSpan(matcher.group(), i);
                spannable.setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(clickableSpan, matcher.start(),
                        matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(context, linkTextColor)),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * The button is visible only when entryType is not 2 and the room has a nonzero id. INVISIBLE
     * keeps the button's space in the title bar.
     */
    private void updateRightButton(TalkRoom data) {

        if (entryType == 2) {
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            if (data.roomId == 0) {
                rightButton.setVisibility(View.INVISIBLE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns the local room for this user, or a new empty TalkRoom when the row is missing or the
     * database read throws. Callers therefore never get null.
     */
    private TalkRoom loadRoomInfo(int roomId) {
        TalkRoom room = null;
        try {
            room = TalkDAOFactory.getRoomInfo2(context, roomId, myUserId);
        } catch (DbException e) {
            if (Logger.isDebugMode()) {
                e.printStackTrace();
            } else {
                Logger.logError(TAG, e.getMessage());
            }
        }

        if (room == null) {
            room = new TalkRoom();
        }

        return room;
    }

    @Override
    public void onServerEvent(int eventType, int roomId, int talkId, Object talkRoom, Object extra) {
        super.onServerEvent(eventType, roomId, talkId, talkRoom, extra);

        // 1049876 rereads the local room and updates the button. 1049873 and 1049888 may close the
        // screen, and 1049895 runs initViews again, which sends a fresh info request.
        if (eventType == 1049876) {
            talkRoomInfo = loadRoomInfo(scheduleInfo.roomId);
            updateRightButton(talkRoomInfo);
        } else if (eventType == 1049873 || eventType == 1049888) {
            // The screen closes only for entry type 2 and only when the event's room id matches
            // this schedule's room. finish is posted to the UI thread.
            if (entryType == 2) {
                if (scheduleInfo.roomId == roomId) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Logger.logInfo(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                            getActivity().finish();
                        }
                    });
                }
            }
        } else if (eventType == 1049895) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // initViews touches views and shows the loading dialog, so it is posted to the
                    // UI thread.
                    initViews();
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful edit the result code is passed on to the hosting activity and this
        // screen closes, so the caller sees the change.
        if (requestCode == REQ_EDITOR
                && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            getActivity().finish();
        } else if (v.getId() == R.id.right_btn) {
            //방 들어가기
            Intent it = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
            it.putExtra("ROOM_INFO", talkRoomInfo);
            it.putExtra("IS_MYTALK", talkRoomInfo.isMyTalkRoom());
            startActivity(it);
            getActivity().finish();

        } else if (v.getId() == R.id.schedule_update_button) {
            //일정 수정
            Intent it = new Intent(context, ScheduleEditorActivity.class);
            it.putExtra("SCHEDULE_INFO", scheduleInfo);
            it.putExtra("SCHEDULE_ENTRY_TYPE", entryType);
            it.putExtra("ROOM_INFO", talkRoomInfo);
            // Started for result so that onActivityResult can match REQ_EDITOR.
            startActivityForResult(it, REQ_EDITOR);


        } else if (v.getId() == R.id.schedule_delete_button) {
            //일정 삭제 확인
            final DialogInterface.OnDismissListener yesListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    deleteSchedule();
                }
            };

            final DialogInterface.OnDismissListener noListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                }
            };

            dialogManager.showThreeButtonConfirm(context.getResources().getString(R.string.talk_schedule_delete_popup_title),
                    yesListener, context.getResources().getString(R.string.yes), noListener,
                    context.getResources().getString(R.string.no));
        }

    }
}
