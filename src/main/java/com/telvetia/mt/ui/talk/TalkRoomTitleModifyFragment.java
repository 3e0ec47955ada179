/*
 * Shows a screen for editing a talk room's name, and either hands the edited name back to the
 * caller or sends it to the server. onCreate checks the local member record, then reads the room
 * and the mode flag from the arguments. onCreateView fills the edit box from the room, and a text
 * watcher keeps a length counter in step with it. On confirm, the name is returned directly when
 * the IS_INIT_ROOM_NAME flag is set; otherwise a PPROOM099Requester is sent with the handler,
 * whose reply TitleModifyHandler processes. Either of two server events for the same room also
 * closes the screen.
 */
package com.telvetia.mt.ui.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPROOM099Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.wemeets.meettalk.yura.R;

public class TalkRoomTitleModifyFragment extends BaseFragment implements View.OnClickListener {

    static final String TAG = TalkRoomTitleModifyActivity.class.getSimpleName();

    /**
     * Room being renamed, read from the ROOM_INFO argument in onCreate. It stays null when the
     * arguments are missing or the member check fails, and the handler writes the new name into
     * its lastMessage.
     */
    TalkRoom roomInfo;

    private UserProfile userInfo;

    EditText roomNameEdit;

    InputMethodManager inputMethodManager;

    private TextView byteCountView;

    /**
     * Set from IS_INIT_ROOM_NAME in onCreate. When true, the starting text comes from
     * INIT_ROOM_NAME and confirm returns the name as an activity result instead of calling the
     * server.
     */
    private boolean isInitRoomName = false;

    public TalkRoomTitleModifyFragment() {
        // UI Thread Handler
        handler = new TitleModifyHandler(this);
    }

    // Lets the message handler read the inherited session type
    static int currentSessionType() {
        // Returns the inherited myUserId, which the handler passes as the last argument of
        // modifyRoomInfo.
        return myUserId;
    }

    // Lets the message handler post an event through the inherited event bus
    static void notifyRoomEvent(int event, int roomId, int arg, Object object1, Object object2) {
        EventBus.notifyEvent(event, roomId, arg, object1, object2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.talk_room_title_modify_fragment, container, false);

        // title setting start
        TextView title = (TextView) rootView.findViewById(R.id.title_name);
        title.setText(R.string.talk_room_name_modify);

        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        // title setting end

        if (roomInfo == null) {
            // Without a room (missing arguments or a failed member check in onCreate), only the
            // title bar and back button are wired, and the edit box and counter are never set up.
            return rootView;
        }

        // The current name is kept in lastMessage, the same field the handler overwrites after a
        // successful rename.
        String roomName = roomInfo.lastMessage;

        // A room whose type is not 3 and that has no member ids shows the no-member text instead
        // of its name.
        if (roomInfo.roomType != 3 && StringUtils2.isEmpty(roomInfo.memberIds)) {
            roomName = context.getString(R.string.talk_member_none).toString();
        }

        // Caps the shown name at 50 characters: a 60-character name keeps its first 50. The
        // INIT_ROOM_NAME value set below bypasses this cap.
        if (roomName.length() > 50) {
            roomName = roomName.substring(0, 50);
        }

        roomNameEdit = (EditText) rootView.findViewById(R.id.room_name);

        if (isInitRoomName) {
            roomName = getArguments().getString("INIT_ROOM_NAME", "");
        }

        roomNameEdit.setText(roomName);
        // The hint keeps the starting name visible after the delete button clears the field.
        roomNameEdit.setHint(roomName);
        roomNameEdit.setSelection(roomName.length());

        roomNameEdit.addTextChangedListener(textWatcher);

        byteCountView = (TextView) rootView.findViewById(R.id.room_name_byte);
        // The first counter value uses the same format and length() as the text watcher, so it
        // matches what onTextChanged shows later.
        byteCountView.setText(String.format(context.getString(R.string.talk_room_name_modify_byte),
                Integer.valueOf(roomName.length())));

        rootView.findViewById(R.id.delete_Btn).setOnClickListener(this);

        rootView.findViewById(R.id.confirm_btn).setOnClickListener(this);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onServerEvent(int event, int roomId, int arg, Object object1, Object object2) {
        super.onServerEvent(event, roomId, arg, object1, object2);

        // Only the two event codes for this same room close the screen; other events get just the
        // base handling. runOnUiThread makes the keyboard and finish calls run on the UI thread.
        if (roomInfo != null && roomInfo.roomId == roomId && (event == 1049873 || event == 1049888)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");

                    inputMethodManager.hideSoftInputFromWindow(roomNameEdit.getWindowToken(), 0);

                    // Close Activity
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_Btn) {
            roomNameEdit.setText("");
        } else if (view.getId() == R.id.confirm_btn) {
            String rName = roomNameEdit.getText().toString();

            // An empty name, or one equal to the current name, does nothing, so no request is sent
            // for an unchanged title.
            if (StringUtils2.isEmpty(rName) || rName.equals(roomInfo.lastMessage)) {
                return;
            }

            // In init mode the name goes back to the caller as the ROOM_NAME extra with RESULT_OK,
            // and no server request is made.
            if (isInitRoomName) {
                Intent intent = new Intent();
                intent.putExtra("ROOM_NAME", rName);

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return;
            }

            // The keyboard is hidden before the progress dialog appears. The reply arrives through
            // handler.
            inputMethodManager.hideSoftInputFromWindow(roomNameEdit.getWindowToken(), 0);

            dialogManager.showLoading();

            // 방제명 변경 요청
            TALKTasRequester tasRequester = new PPROOM099Requester(context, roomInfo.roomId, rName, handler);
            // makeTasRequest builds the request before sendRequest dispatches it.
            tasRequester.makeTasRequest();
            sendRequest(tasRequester);
        } else if (view.getId() == R.id.back_btn) {
            inputMethodManager.hideSoftInputFromWindow(roomNameEdit.getWindowToken(), 0);

            // Back closes with RESULT_CANCELED and no extras.
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    /**
     * Called only at the end of onCreate after the member check passes, so inputMethodManager
     * stays null on the early-return paths.
     */
    protected void setupInputMethod() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, a message dialog is shown and roomInfo stays null.
        if (getArguments() == null) {
            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing),
                    context.getResources().getString(R.string.confirm), dismissListener);
            return;
        }

        boolean ret = false;

        try {
            // If the database throws, ret stays false and userInfo may stay null, so the check
            // below treats it as a missing user.
            ret = TalkDAOFactory.isExistMember(context, myUserId);
            userInfo = TalkDAOFactory.getMemberInfo(context, myUserId);
        } catch (DbException e) {
            if (Logger.isDebugMode()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG, e.getMessage());
            }
        }

        // A missing member record, or a user id of zero or less, sends the LOGIN_INFO_ACTION
        // broadcast to MTBroadcastReceiver and shows an error dialog; the room is then never read.
        if (!ret || userInfo == null || userInfo.getId() <= 0) {
            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.LOGIN_INFO_ACTION");
            context.sendBroadcast(intent);

            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.error_userinfo_null),
                    context.getResources().getString(R.string.confirm), dismissListener);
            return;
        }

        // Read here, before onCreateView runs, so the view code sees both the room and the init
        // flag.
        roomInfo = getArguments().getParcelable("ROOM_INFO");
        isInitRoomName = getArguments().getBoolean("IS_INIT_ROOM_NAME", false);

        // 키보드 매니저 시작
        setupInputMethod();
    }

    // Room name length counter
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String roomName = s.toString();
            // Recomputes the counter from the whole text on every change; after typing a fifth
            // character it shows 5.
            byteCountView.setText(String.format(context.getString(R.string.talk_room_name_modify_byte), Integer.valueOf(roomName.length())));
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes any dialog still open, such as the loading dialog shown on confirm.
        dialogManager.dismissAll();
    }
}
