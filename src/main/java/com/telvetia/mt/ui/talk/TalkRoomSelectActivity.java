/*
 * Lets the user pick chat rooms through an embedded TalkRoomFragment3 in check mode, then either
 * hands the selection back to the caller or opens a follow-up screen. onCreate registers with the
 * EventBus (undone in onDestroy), wires the back and complete buttons, and adds the fragment.
 * Server events then toggle whether the complete button is enabled. On complete, the
 * IS_RESPONSE_MODE extra decides between returning a result and starting a conversation or
 * schedule editor that receives the forwarded extras.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.wemeets.meettalk.yura.R;

/**
 * <pre>
 * Activity class for Chatting Room List selection page (Multi Selection)
 * 채팅방 목록 선택 페이지를 위한 Activity 클래스 (다중 선택 가능)
 * </pre>
 */
public class TalkRoomSelectActivity extends PermissionActivity implements EventListener, View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = TalkRoomSelectActivity.class.getSimpleName();

    private void setupViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.complete_btn).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.title_select_room));

        // ROOM_SELECT_TYPE defaults to 0 when absent. Types 3 and 4 hide the complete button;
        // INVISIBLE keeps its space in the title bar.
        final int roomSelectType = getIntent().getIntExtra("ROOM_SELECT_TYPE", 0);
        final boolean isResponseMode = roomSelectType == 3 || roomSelectType == 4;
        if (isResponseMode) {
            findViewById(R.id.complete_btn).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onServerEvent(int eventType, int intArg1, int intArg2, Object objArg1, Object objArg2) {
        // Event 1049904 enables the complete button unconditionally. Event 1049905 disables it
        // unless ROOM_SELECT_TYPE is 5, in which case it stays enabled. All other events are
        // ignored.
        if (eventType == 1049904) {
            findViewById(R.id.complete_btn).setEnabled(true);
        } else if (eventType == 1049905) {
            final int roomSelectType = getIntent().getIntExtra("ROOM_SELECT_TYPE", 0);
            if (roomSelectType == 5) {
                findViewById(R.id.complete_btn).setEnabled(true);
            } else {
                findViewById(R.id.complete_btn).setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment is looked up at click time from the talk_room_fragment container, where
        // initContent placed it, and both button branches use it.
        final TalkRoomFragment3 fragment3 = (TalkRoomFragment3) getSupportFragmentManager().findFragmentById(R.id.talk_room_fragment);

        if (v.getId() == R.id.back_btn) {
            // Cancels any search running in the fragment, then closes without setting a result.
            fragment3.cancelSearch();
            finish();
        } else if (v.getId() == R.id.complete_btn) {

            final Intent intent = getIntent();
            // This branch is chosen by the IS_RESPONSE_MODE boolean extra, which is separate from
            // the ROOM_SELECT_TYPE check in setupViews.
            final boolean isResponseMode = intent.getBooleanExtra("IS_RESPONSE_MODE", false);

            if (isResponseMode) {
                // The single selected room and the whole selection list are put on the original
                // Intent, so the caller also receives back every extra it sent.
                intent.putExtra("ROOM_INFO", fragment3.getSelectedRoomInfo());
                intent.putParcelableArrayListExtra("ROOM_INFOs", fragment3.getSelectedRoomInfoList());

                setResult(RESULT_OK, intent);
                finish();
                return;
            }

            // Absent extras default to initialization true, talk id 0 and, below, schedule entry
            // type 1.
            final boolean isInitialization = intent.getBooleanExtra("IS_INITIALIZATION", true);
            final int talkId = intent.getIntExtra("TALK_TID", 0);

            Intent newIntent = null;

            final short scheduleEntryType = intent.getShortExtra("SCHEDULE_ENTRY_TYPE", (short) 1);

            // A nonzero TALK_TID, or the presence of TALK_TIDS, TALK_FILE or TALK_FILE_ID, opens
            // the conversation screen; otherwise the schedule editor opens. For example, TALK_TID
            // 0 with only TALK_FILE present still goes to the conversation.
            if (talkId != 0 || getIntent().hasExtra("TALK_TIDS") || getIntent().hasExtra("TALK_FILE") || getIntent().hasExtra("TALK_FILE_ID")) {
                // Both targets are named by class-name strings, so renaming either class is not
                // caught at compile time.
                newIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
            } else {
                newIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.schedule.ScheduleEditorActivity");
                newIntent.putExtra("SCHEDULE_ENTRY_TYPE", scheduleEntryType);
            }

			// With CLEAR_TOP, if the target activity already exists in the task, the activities
			// above it are removed rather than another copy being stacked on top.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			newIntent.putExtra("IS_INITIALIZATION", isInitialization);
			newIntent.putExtra("TALK_TID", talkId);
			// Both targets receive the same extras. Any extra missing from this Intent is stored
			// as null, and the Parcelable casts select the Parcelable overload of putExtra.
			newIntent.putIntegerArrayListExtra("TALK_TIDS", getIntent().getIntegerArrayListExtra("TALK_TIDS"));
			newIntent.putExtra("TALK_FILE", (Parcelable) getIntent().getParcelableExtra("TALK_FILE"));
            newIntent.putExtra("TALK_FILE_ID", (Parcelable) getIntent().getParcelableExtra("TALK_FILE_ID"));
			newIntent.putExtra("ROOM_INFO", fragment3.getSelectedRoomInfo());
			// IS_MYTALK is taken from the same selected room that is sent as ROOM_INFO.
			newIntent.putExtra("IS_MYTALK", fragment3.getSelectedRoomInfo().isMyTalkRoom());

            startActivity(newIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.talk_room_select_activity);

        // Registration lasts until onDestroy unregisters, so server events reach the complete
        // button for the activity's whole lifetime.
        EventBus.getInstance().register(this);

        setupViews();
        initContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            // IS_CHECK_MODE is written into the activity's own Intent before its extras are copied
            // into the fragment arguments. The fragment therefore receives it, and later
            // getIntent() calls in this activity see it too.
            intent.putExtra("IS_CHECK_MODE", true);
            Fragment fragment = new TalkRoomFragment3();
            fragment.setArguments(intent.getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.talk_room_fragment, fragment).commit();
        }
    }

}
