/*
 * Shows the management menu for one talk room and carries out the chosen action. onCreate reads
 * the room, host flag and sending flag from the arguments. onActivityCreated passes the room type
 * to TalkManagementLoader, and onLoadFinished hands the built action list to the adapter.
 * onItemClick either opens another screen with the room or runs a dialog flow: the time machine
 * (processTimeMachine) or leaving the room. Two flags are shared state. returnToChatRoom decides
 * whether the back key and back button reopen the conversation or just finish. isSending, which
 * server events clear, blocks leaving the room.
 */
package com.telvetia.mt.ui.talk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.service.TalkSyncManager;
import com.telvetia.mt.ui.notice.RoomNoticeActivity;
import com.telvetia.mt.ui.talk.adapter.ManagementListAdapter;
import com.telvetia.mt.ui.talk.menu.RoomTalkAction;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own loader callback, list click listener, click listener and key listener, so all
 * menu wiring lives in this one class.
 */
public class TalkConversationManagementFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks<List<RoomTalkAction>>, AdapterView.OnItemClickListener,
        View.OnClickListener, View.OnKeyListener {

    private static final String TAG = TalkConversationManagementActivity.class.getSimpleName();
    private final static int MENU_NOTICE_INDEX = 0;
    private final static int MENU_ROOM_NAME_INDEX = 1;
    private final static int MENU_MEMBER_INFO_INDEX = 2;
    private final static int MENU_TIME_MACHINE_INDEX = 3;

    private final static int MENU_DELETE_INDEX = 2;
    private final static int MENU_RETRIEVE_INDEX = 4;
    private final static int MENU_EXIT_INDEX = 0;

    private ManagementListAdapter adapter;
    private TalkRoom roomInfo;
    /**
     * Read from the IS_HOST argument and handed to the loader under the HOST_YN key.
     */
    private boolean isHost = false;
    /**
     * While true, choosing ROOM_EXIT only shows a toast. It starts from the IS_SENDING argument
     * and is cleared by server events 1049877 and 1049878, or by 1049879 for this room.
     */
    private boolean isSending = false;
    private ListView listView = null;

    /**
     * Set after a successful time machine run or after leaving the room. When true, the back key
     * and the back button start TalkConversationActivity with roomInfo instead of finishing the
     * host activity.
     */
    public boolean returnToChatRoom = false;

    /**
     * Calls enterTalkRoom on a background task, and every callback switches to the UI thread
     * before touching dialogs. On failure, the message shows the error code, and dismissing it
     * leaves the user on this screen, where the time machine can be chosen again.
     */
    private void processTimeMachine() {
        // The loading dialog opened here is dismissed at the start of both the failure and the
        // success callback.
        dialogManager.showLoading();
        new BackgroundTask().setTask(new BackgroundTask.Task() {

            @Override
            public Object call() {
                TalkSyncManager mTalkSyncManager = new TalkSyncManager(getActivity());
                mTalkSyncManager.enterTalkRoom(roomInfo, new ResultCallback<Integer>() {
                    @Override
                    public void onFailure(final int errorCode) {
                        Logger.d(TAG, "processTimeMachine, onFail = " + errorCode);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogManager.dismissLoading();
                                String message = getString(R.string.time_machine_fail) + "(" + errorCode + ")";
                                dialogManager.showConfirm(message, new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final Integer result) {
                        Logger.d(TAG, "processTimeMachine, onSuccess");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogManager.dismissLoading();
                                // A result of 0 shows the completion toast and reopens the
                                // conversation. A result of 1 shows the empty-history message. Any
                                // other value only dismisses the loading dialog.
                                if (result == 0) {

                                    Toast toast = new Toast(context);
                                    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View toastLayout = inflater.inflate(R.layout.custom_mytalk_toast, null);
                                    TextView tvMessage = (TextView)toastLayout.findViewById(R.id.tv_message);
                                    tvMessage.setText(R.string.time_machine_complete);
                                    toast.setView(toastLayout);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();

                                    // Set before leaving, so that a later back press from this
                                    // screen returns to the chat room rather than finishing.
                                    returnToChatRoom = true;
                                    Intent actIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
                                    actIntent.putExtra("IS_MYTALK", roomInfo.isMyTalkRoom());
                                    actIntent.putExtra("ROOM_INFO", roomInfo);
                                    startActivity(actIntent);
                                } else if (result == 1) {
                                    dialogManager.showMessage(getString(R.string.time_machine_empty),
                                                            getString(R.string.confirm));
                                }
                            }
                        });
                    }
                });

                // The task's own return value is not used; the outcome arrives only through the
                // ResultCallback.
                return null;
            }
        }).execute();
    }

    @Override
    public Loader<List<RoomTalkAction>> onCreateLoader(int arg0, Bundle arg1) {
        // The bundle here is the one built in onActivityCreated, so the loader's ROOMTYPE and
        // HOST_YN keys must match it.
        return new TalkManagementLoader(activity, arg1);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) on both branches; every other key goes to the
        // base class.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (returnToChatRoom) {
                Intent actIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
                actIntent.putExtra("IS_MYTALK", roomInfo.isMyTalkRoom());
                actIntent.putExtra("ROOM_INFO", roomInfo);
                startActivity(actIntent);
            } else {
                activity.finish();
            }
            return true;
        }

        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onServerEvent(int serverApi, int arg0, int arg1, Object arg2, Object arg3) {
        // The base class handles the event first; the switch below adds this screen's reactions.
        super.onServerEvent(serverApi, arg0, arg1, arg2, arg3);

        switch (serverApi) {
        // Event 1049888 finishes the host activity if the fragment is still attached.
        case 1049888:
            if (activity == null) {
                return;
            }
            activity.finish();
            return;
        case 1049873:
            // room deleted
            if (roomInfo != null && roomInfo.roomId == arg0) {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.i(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        activity.finish();
                    }
                });
            }
            break;
        case 1049879:
            // For event 1049879, arg2 carries a TalkRoom, and isSending is cleared only when its
            // id matches the current room.
            TalkRoom pushRoomObj = (TalkRoom)arg2;
            if (pushRoomObj.roomId == roomInfo.roomId) {
                isSending = false;
            }
            break;
        // Both events clear isSending whatever room they concern.
        case 1049877:
        case 1049878:
            isSending = false;
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<RoomTalkAction>> arg0) {
        // The adapter is cleared so it stops showing the list the reset loader owned.
        adapter.setItems(null);
    }

    @Override
    public void onLoadFinished(Loader<List<RoomTalkAction>> arg0, List<RoomTalkAction> arg1) {
        adapter.setItems(arg1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // loadArguments is an empty hook here. roomInfo must already be set by onCreate, because
        // its roomType is read next.
        if (isAdded()) {
            loadArguments();

            Bundle bundle = new Bundle();
            bundle.putShort("ROOMTYPE", roomInfo.roomType);
            bundle.putBoolean("HOST_YN", isHost);
            // initLoader with id 0 reuses an existing loader of that id, for example after a
            // configuration change, instead of building a new one.
            getLoaderManager().initLoader(0, bundle, this);
        } else {
            adapter.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4865 is the request code used when opening TalkRoomTitleModifyActivity. The returned
        // room replaces roomInfo, so later intents and the exit broadcast carry the edited room.
        if (requestCode == 4865 && resultCode == Activity.RESULT_OK) {
            roomInfo = data.getParcelableExtra("ROOM_INFO");
        }
    }

    protected void loadArguments() {
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.back_btn:
            // The same rule as the back key: reopen the conversation after the time machine or
            // exit, otherwise just finish.
            if (returnToChatRoom) {
                Intent actIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");
                actIntent.putExtra("IS_MYTALK", roomInfo.isMyTalkRoom());
                actIntent.putExtra("ROOM_INFO", roomInfo);
                startActivity(actIntent);
            } else {
                activity.finish();
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, roomInfo stays null and both flags stay false.
        if (getArguments() != null) {
            roomInfo = getArguments().getParcelable("ROOM_INFO");
            isHost = getArguments().getBoolean("IS_HOST", false);
            isSending = getArguments().getBoolean("IS_SENDING", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.talk_conversation_management_fragment, container, false);

        /**
         * 이전 버튼 click event
         */
        View leftBtn = rootView.findViewById(R.id.back_btn);
        leftBtn.setOnClickListener(this);

        /**
         * 타이틀 영역 UI 초기화
         */
        TextView titleName = (TextView)rootView.findViewById(R.id.title_name);
        titleName.setText(R.string.talk_room_management);

        // The adapter is created here, before onActivityCreated starts the loader whose callbacks
        // call setItems on it.
        adapter = new ManagementListAdapter(activity);
        listView = (ListView)rootView.findViewById(R.id.room_manage_list);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly to the list the loader delivered through onLoadFinished.
        RoomTalkAction action = adapter.getItem(position);
        switch (action) {
        case NOTICE_LIST:
            RoomNoticeActivity.startWithRoom(getActivity(), roomInfo);
            break;
        case ROOM_NAME_MODIFY:
            Intent intent =
                    new Intent(context, TalkRoomTitleModifyActivity.class);
            intent.putExtra("ROOM_INFO", roomInfo);
            // The result comes back in onActivityResult under the same request code, 4865.
            startActivityForResult(intent, 4865);
            break;
        case ROOM_MEMBER_INFO:
            Intent actIntent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkRoomMembersActivity");
            actIntent.putExtra("ROOM_INFO", roomInfo);
            startActivity(actIntent);
            break;
        case TALK_TIME_MACHINE:
            String run = getString(R.string.time_machine_run);
            String exp = getString(R.string.time_machine_exp);
            SpannableStringBuilder ssb = new SpannableStringBuilder(run + exp);
            // Only the explanation part is coloured: the span runs from the end of the run text to
            // the end. For example, a 6-character run and a 20-character explanation colour
            // characters 6 to 26.
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.meettalk_main_color)), run.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The time machine starts from the dismiss listener of this confirm dialog, not from a
            // separate confirm callback.
            dialogManager.showSpannableConfirm(ssb, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    processTimeMachine();
                }
            });
            break;
        case TALK_DELETE:
            Intent talkDeleteIntent =
                    new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationDeleteActivity");
            talkDeleteIntent.putExtra("ROOM_INFO", roomInfo);
            startActivity(talkDeleteIntent);
            break;
        case TALK_RETRIEVE:
            Intent talkRetrieveIntent =
                    new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationRetrieveActivity");
            talkRetrieveIntent.putExtra("ROOM_INFO", roomInfo);
            startActivity(talkRetrieveIntent);
            break;
        case ROOM_EXIT:
            // Leaving while a message is still being sent is refused with a toast, and nothing
            // else happens.
            if (isSending) {
                Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT).show();
                return;
            }

            if (activity == null) {
                return;
            }
            // A negative room id other than -999 finishes right away with RESULT_OK, with no
            // dialog and no broadcast. For example, -5 finishes here, while -999 or 12 goes to the
            // confirmation dialog.
            if (roomInfo.roomId < 0 && roomInfo.roomId != -999) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                String dialog_msg =
                        context.getResources().getString(R.string.talk_exit_dialog_message);
                String dialog_exp =
                        context.getResources().getString(R.string.talk_exit_dialog_expatiation_message);

                if (roomInfo.messageCount == BaseFragment.myUserId) {
                    dialog_msg =
                            context.getResources()
                            .getString(R.string.talk_delete_dialog_message);
                    dialog_exp =
                            context.getResources().getString(R.string.talk_exit_dialog_expatiation_message);
                }

                // The first listener performs the exit. The second listener, passed as the other
                // dismiss path, does nothing, so that path leaves the user on this screen.
                dialogManager.showConfirmWithTitle(dialog_msg, dialog_exp, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The exit itself is delegated to MTBroadcastReceiver through an explicit
                        // broadcast that carries the room and asks for the exit-room protocol to
                        // be sent.
                        Intent intent = new Intent(context, MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_EXIT_ACTION");
                        intent.putExtra("ROOM_INFO", roomInfo);
                        intent.putExtra("IS_SEND_EXIT_ROOM_PROTOCOL", true);
                        context.sendBroadcast(intent);

                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        // Set after finish is requested, so a back press reaching this fragment
                        // before it is destroyed still routes to the chat room.
                        returnToChatRoom = true;
                    }
                }, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }

            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the back key is handled: it clears the adapter and consumes the
        // event. The key-down returns false.
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            adapter.clear();
            return true;
        }

        return false;
    }

    /**
     * Builds the room's action list off the main thread and caches it in items. A restart delivers
     * the cached list and reloads only when there is no list or the content changed.
     */
    public static class TalkManagementLoader extends AsyncTaskLoader<List<RoomTalkAction>> {

        Context context;
        List<RoomTalkAction> items;
        short roomType = 0;
        boolean isHost = false;

        public TalkManagementLoader(Context context, Bundle args) {
            super(context);
            this.context = context;
            // If the bundle lacks the keys, roomType defaults to 10 and isHost to false. The list
            // built below depends only on roomType.
            roomType = args.getShort("ROOMTYPE", (short) 10);
            isHost = args.getBoolean("HOST_YN", false);
        }

        /**
         * Room type 30 yields ROOM_NAME_MODIFY and ROOM_EXIT. Any other type, for example the
         * default 10, yields ROOM_NAME_MODIFY, NOTICE_LIST, TALK_DELETE, TALK_RETRIEVE and
         * ROOM_EXIT.
         */
        private ArrayList<RoomTalkAction> buildMenuItems(short roomType) {
            ArrayList<RoomTalkAction> items = new ArrayList<>();
            items.add(RoomTalkAction.ROOM_NAME_MODIFY);
            if (roomType != 30) {
                items.add(RoomTalkAction.NOTICE_LIST);
                items.add(RoomTalkAction.TALK_DELETE);
                items.add(RoomTalkAction.TALK_RETRIEVE);
                items.add(RoomTalkAction.ROOM_EXIT);
            } else {
                items.add(RoomTalkAction.ROOM_EXIT);
            }
            return items;
        }

        @Override
        public void deliverResult(List<RoomTalkAction> data) {
            // A result that arrives after reset is released and not cached or delivered.
            if (isReset() && data != null) {
                releaseResources(data);
                return;
            }

            // The new list replaces the cache before delivery. The old one is released only
            // afterwards, so it is not dropped while still displayed.
            List<RoomTalkAction> oldItems = items;
            items = data;

            // Delivery to the callbacks happens only while started; a stopped loader just keeps
            // the cache.
            if (isStarted()) {
                super.deliverResult(data);
            }

            if (oldItems != null) {
                releaseResources(oldItems);
            }
        }

        @Override
        public List<RoomTalkAction> loadInBackground() {
            // Runs on the loader's worker thread, and the result reaches deliverResult.
            return buildMenuItems(roomType);
        }

        @Override
        public void onCanceled(List<RoomTalkAction> data) {
            super.onCanceled(data);

            // Results of a cancelled load are released and never cached.
            releaseResources(data);
        }

        @Override
        protected void onReset() {
            super.onReset();

            // Loading is stopped before the cache is cleared, so the next start finds items null
            // and forces a fresh load.
            onStopLoading();

            if (items != null) {
                releaseResources(items);
                items = null;
            }
        }

        @Override
        protected void onStartLoading() {
            if (items != null) {
                deliverResult(items);
            }

            // takeContentChanged also resets the changed flag, so a single change triggers a
            // single reload.
            if (takeContentChanged() || items == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        /**
         * An empty hook; the lists hold only enum constants.
         */
        protected void releaseResources(List<RoomTalkAction> data) {

        }
    }
}
