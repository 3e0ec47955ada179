/*
 * Lets the user type an album name, then either creates an album in a talk room or renames an
 * existing one. onCreate reads the mode, room and album from the arguments, and onCreateView
 * builds the form for that mode. The confirm button sends a BD_USR415Requester or
 * BD_USR416Requester carrying the InboxAddHandler made in the constructor, and that handler's
 * handleMessage later ends the screen. A server event for the same room also closes the screen.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.BD_USR415Requester;
import com.telvetia.mt.protocol.talk.BD_USR416Requester;
import com.telvetia.mt.ui.component.CustomEditText;
import com.wemeets.meettalk.yura.R;

public class InboxAddFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    static final String TAG = InboxAddActivity.class.getSimpleName();

    /**
     * Set in initViews from onActivityCreated; the click and server-event paths use it to hide the
     * keyboard, so they depend on that having run.
     */
    private InputMethodManager inputMethodManager;

    private TextView byteCountView;
    private CustomEditText nameInput;

    /**
     * True when the arguments ask to rename an existing album; it selects the titles, the
     * prefilled text and which requester confirm sends.
     */
    private boolean isEdit = false;
    private int roomId;
    private int albumSeq;
    private String albumName;

    public InboxAddFragment() {
        // Created here so the handler exists before any request is sent; requesters receive it and
        // report back through its handleMessage.
        handler = new InboxAddHandler(this);
    }

    @Override
    public void onServerEvent(int eventCode, int id, int subId, Object anyObject, Object dataObject) {
        super.onServerEvent(eventCode, id, subId, anyObject, dataObject);
        switch (eventCode) {
            // Both event codes are handled the same way, but only for the room this screen works
            // on and only while an activity is attached.
            case 1049873:
            case 1049888:
                if (roomId != id) {
                    return;
                } else if (activity == null) {
                    return;
                }

                // Hiding the keyboard and finishing the activity act on views, so the work is
                // posted to the UI thread rather than run on the calling thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                        activity.finish();
                    }
                });

                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_Btn:
                nameInput.setText("");
                break;
            case R.id.confirm_btn: {
                // Asks for READ_EXTERNAL_STORAGE on API 30 and above and WRITE_EXTERNAL_STORAGE
                // below; the request is only built once permission is granted, and a denial does
                // nothing.
                requestPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                        Manifest.permission.READ_EXTERNAL_STORAGE :
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        String name = nameInput.getText().toString();

                        // When StringUtils2.isEmpty reports the name empty, nothing is sent and
                        // the keyboard stays open.
                        if (StringUtils2.isEmpty(name)) {
                            return;
                        }

                        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                        nameInput.setCursorVisible(false);

                        // Edit mode sends the album sequence with the new name; create mode sends
                        // only the room and name. Both call makeTasRequest before sendRequest, and
                        // the reply reaches InboxAddHandler.
                        if (isEdit) {
                            TALKTasRequester requester = new BD_USR416Requester(context, roomId,
                                    albumSeq, name, handler);
                            requester.makeTasRequest();
                            sendRequest(requester);
                        } else {
                            TALKTasRequester requester = new BD_USR415Requester(context, roomId,
                                    name, handler);
                            requester.makeTasRequest();
                            sendRequest(requester);
                        }
                    }

                    @Override
                    public void onDenied() {

                    }
                });
                break;
            }
            case R.id.back_btn:
                inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                nameInput.setCursorVisible(false);
                activity.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments a dialog is shown and the fields keep their defaults: create mode,
        // room 0, empty album name.
        if (getArguments() == null) {
            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing), context.getResources().getString(R.string.confirm), dismissListener);
            return;
        }

        isEdit = getArguments().getBoolean("IS_INBOX_EDIT", false);
        albumSeq = getArguments().getInt("ALBUM_SEQ", 0);
        albumName = getArguments().getString("ALBUM_NANE", "");

        roomId = getArguments().getInt("ROOM_ID", 0);
        // Room ids must be positive, with -999 also let through: 0 or -5 show the dialog, while 12
        // or -999 are accepted.
        if (roomId <= 0 && roomId != -999) {
            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing), context.getResources().getString(R.string.confirm), dismissListener);
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.inbox_add_fragment, container, false);

        TextView title = (TextView) view.findViewById(R.id.title_name);
        TextView desc = (TextView) view.findViewById(R.id.album_desc_text);
        if (isEdit) {
            title.setText(R.string.album_edit);
            desc.setText(R.string.album_edit_info);
        } else {
            title.setText(R.string.album_add);
            desc.setText(R.string.album_add_info);
        }

        nameInput = (CustomEditText) view.findViewById(R.id.inbox_name);
        nameInput.setOnTouchListener(this);
        nameInput.setSelection(0);
        nameInput.setBackListener(() -> nameInput.setCursorVisible(false));
        nameInput.addTextChangedListener(nameWatcher);

        byteCountView = (TextView) view.findViewById(R.id.inbox_name_byte);
        byteCountView.setText(String.format(
                context.getString(R.string.album_name_modify_byte), 0));

        // Prefilling after the watcher is attached and byteCountView is found makes the counter
        // show the old name's length at once, such as 4 for Trip; done earlier, the watcher would
        // reach a null counter view.
        if (isEdit) {
            nameInput.setText(albumName);
        }

        view.findViewById(R.id.delete_Btn).setOnClickListener(this);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        return view;

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.inbox_name:
                        nameInput.requestFocus();
                        nameInput.setCursorVisible(true);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // Returning false leaves the event to the EditText's own handling, so focusing and showing
        // the cursor add to normal touch behaviour.
        return false;
    }

    @Override
    protected void initViews() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Field initializer, so the watcher exists before onCreateView registers it.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence chars, int start, int before, int count) {

            String temp = chars.toString();
            // Shows the character count of the current text, taken from temp.length(), in the
            // album_name_modify_byte format.
            byteCountView.setText(String.format(context.getString(R.string.album_name_modify_byte), temp.length()));

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
